/*
 * Serializable holder for one image path string, set by the constructor and replaceable through
 * setPathurl.
 */
package cn.lorvaria.baoleizhiye.data;

import java.io.Serializable;

public class BbsImageUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pathurl;

	public BbsImageUrl(String url) {
		this.pathurl = url;
	}

	public String getPathurl() {
		return pathurl;
	}

	public void setPathurl(String pathurl) {
		this.pathurl = pathurl;
	}

}
