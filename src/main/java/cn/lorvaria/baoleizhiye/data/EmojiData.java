/*
 * Pairs a code string with an imgurl string, both set and read through plain accessors.
 */
package cn.lorvaria.baoleizhiye.data;

public class EmojiData {
	private String code;
	private String imgurl;

	public String getCode() {
		return code;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
