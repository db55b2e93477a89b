/*
 * Carries one article row used by the list adapters, which read aid, title and litpic for display
 * and for starting NewsDetailActivity. Objects come either from Gson through the no-argument
 * constructor or from the thirteen-argument constructor in code. Accessor names do not always
 * match the field names, but Gson maps JSON keys to the fields themselves, so renaming a field
 * changes which key it reads.
 */
package cn.lorvaria.baoleizhiye.data;

/**
 * Field names are the JSON keys of the article lists, so Gson fills them directly.
 */
public class NewsRaiders {
	private String aid;
	private String title;
	/**
	 * The field is named shorttitle to match its JSON key, while its accessors are getShortTitle
	 * and setShortTitle.
	 */
	private String shorttitle;
	/**
	 * Read and written as getDesc and setDesc, but Gson fills it from the description key.
	 */
	private String description;
	private String pubdate;
	private String litpic;
	private String arcurl;
	private String downios;
	private String writer;
	private String typename;
	/**
	 * size has a getter but no setter, so only Gson or the long constructor can set it.
	 */
	private String size;
	private String version;
	/**
	 * click likewise has no setter and is filled only by Gson or the long constructor.
	 */
	private int click;
	private String number;
	private String url;
	private int flag;
	private int typeflag;
	private int color;
	private int restype;

	/**
	 * Needed for Gson's default construction and for callers that set fields one at a time.
	 */
	public NewsRaiders() {
	}

	/**
	 * Leaves number, url, flag, typeflag, color and restype unset, so they stay null or 0 until a
	 * setter runs.
	 */
	public NewsRaiders(String aid, String title, String shorttitle, String description, String pubdate, String litpic, String arcurl, String downios, String writer, String typename, String size, String version, int click) {
		this.aid = aid;
		this.title = title;
		this.shorttitle = shorttitle;
		this.description = description;
		this.pubdate = pubdate;
		this.litpic = litpic;
		this.arcurl = arcurl;
		this.downios = downios;
		this.writer = writer;
		this.typename = typename;
		this.size = size;
		this.version = version;
		this.click = click;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getShortTitle() {
		return shorttitle;
	}

	public String getDesc() {
		return description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getDownios() {
		return downios;
	}

	public String getWriter() {
		return writer;
	}

	public String getTypename() {
		return typename;
	}

	public String getSize() {
		return size;
	}

	public String getVersion() {
		return version;
	}

	public int getClick() {
		return click;
	}

	public String getNumber() {
		return number;
	}

	public String getUrl() {
		return url;
	}

	public int getFlag() {
		return flag;
	}

	public int getTypeflag() {
		return typeflag;
	}

	public int getColor() {
		return color;
	}

	public int getRestype() {
		return restype;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortTitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public void setDesc(String description) {
		this.description = description;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setDownios(String downios) {
		this.downios = downios;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setTypeflag(int typeflag) {
		this.typeflag = typeflag;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setRestype(int restype) {
		this.restype = restype;
	}
}
