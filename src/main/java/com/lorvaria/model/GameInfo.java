/*
 * A value holder for a user profile. The constructor sets all seven fields, and getters return the
 * username, email, avatar URL, gender and birthday as given.
 */
package com.lorvaria.model;

/**
 * Holds the user profile of UserApi.parseUserInfo; iconUrl is the avatar.
 */
public class GameInfo {
	private Integer id;
	private String username;
	private String email;
	private String iconUrl;
	private String gender;
	private String birthday;
	private String address;

	public GameInfo(Integer id, String username, String email, String iconUrl, String gender, String birthday, String address) {
		this.id = id;
		this.username = username;
		this.email = email;
		this.iconUrl = iconUrl;
		this.gender = gender;
		this.birthday = birthday;
		this.address = address;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}
}
