/*
 * Plain bean with a getter and setter for every field. aid is an int here, unlike the String aid
 * of NewsRaiders, so CollectListAdapter converts it before passing it on. pubdate stays a String
 * and CommonUtil formats it for display.
 */
package cn.lorvaria.baoleizhiye.data;

public class CollectData {
	private int aid;
	private String title;
	private String shortTitle;
	private String desc;
	private String pubdate;
	private String litpic;
	private String arcurl;

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getDesc() {
		return desc;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getArcurl() {
		return arcurl;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setArcurl(String arcurl) {
		this.arcurl = arcurl;
	}
}
