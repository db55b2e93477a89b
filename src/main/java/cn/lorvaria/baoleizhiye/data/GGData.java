/*
 * Bean that MainApplication.loadStartAd fills with Gson from the response data. It is then saved
 * through AdverDao, and its status and litpic are copied into preferences as statusad and
 * startadver. It is Serializable with a fixed serialVersionUID of 1L.
 */
package cn.lorvaria.baoleizhiye.data;

import java.io.Serializable;

public class GGData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aid;
	private String url;
	private String litpic;
	private String name;
	private String token;
	private int status;

	public int getAid() {
		return aid;
	}

	public String getUrl() {
		return url;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	public int getStatus() {
		return status;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
