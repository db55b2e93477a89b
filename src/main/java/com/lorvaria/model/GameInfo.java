package com.lorvaria.model;

/**
 * Holds the user profile of UserApi.parseUserInfo: title = username, url = email, iconUrl = avatar,
 * description = gender, version = birthday.
 */
public class GameInfo {
	private Integer id;
	private String title;
	private String url;
	private String iconUrl;
	private String description;
	private String version;
	private String address;

	public GameInfo(Integer id, String title, String url, String iconUrl, String description, String version, String address) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.iconUrl = iconUrl;
		this.description = description;
		this.version = version;
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getVersion() {
		return version;
	}
}
