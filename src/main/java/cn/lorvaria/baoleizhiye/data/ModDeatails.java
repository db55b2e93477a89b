/*
 * Read-only holder of a body string and an imgurls array, with getters only.
 */
package cn.lorvaria.baoleizhiye.data;

public class ModDeatails {
	private String body;
	private String[] imgurls;

	public String getBody() {
		return body;
	}

	public String[] getImgurls() {
		return imgurls;
	}
}
