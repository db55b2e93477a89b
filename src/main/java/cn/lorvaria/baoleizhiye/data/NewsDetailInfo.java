/*
 * Mutable holder of aid, title, url, pubdate and a list of strings. aid and url can be set but
 * have no getters, so only title, pubdate and the list are read back.
 */
package cn.lorvaria.baoleizhiye.data;

import java.util.List;

public class NewsDetailInfo {
	private String aid;
	private String title;
	private String url;
	private String pubdate;
	private List<String> list;

	public String getTitle() {
		return title;
	}

	public String getPubdate() {
		return pubdate;
	}

	public List<String> getList() {
		return list;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
