/*
 * Immutable banner entry filled by its constructor. Only aid, title and litpic can be read back,
 * and BannerAdapter uses all three.
 */
package cn.lorvaria.baoleizhiye.data;

public class BannerData {
	private String aid;
	private String title;
	private String description;
	private String litpic;
	private String pubdate;
	private int index;

	public BannerData(String aid, String title, String description, String litpic, String pubdate, int index) {
		this.aid = aid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.pubdate = pubdate;
		this.index = index;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
