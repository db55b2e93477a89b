/*
 * Bean for a server entry with getters for every field, including ip, port and the imgurls array.
 * Setters exist only for aid, title, litpic, players, type, version and pubdate. The remaining
 * fields are never written by the shown code and keep their null or 0 default unless filled from
 * JSON. OnlineCollectAdapter reads aid, litpic, title, type and version.
 */
package cn.lorvaria.baoleizhiye.data;

public class OnlineData {
	private String aid;
	private String title;
	private String shorttitle;
	private String litpic;
	/**
	 * players is a String, so counts arrive and are stored as text.
	 */
	private String players;
	/**
	 * support is an int with no setter.
	 */
	private int support;
	private String type;
	private String version;
	private String status;
	private String ip;
	private String port;
	private String pubdate;
	private String servicedesc;
	private String[] imgurls;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPlayers() {
		return players;
	}

	public int getSupport() {
		return support;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getStatus() {
		return status;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getServicedesc() {
		return servicedesc;
	}

	public String[] getImgurls() {
		return imgurls;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setPlayers(String players) {
		this.players = players;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
}
