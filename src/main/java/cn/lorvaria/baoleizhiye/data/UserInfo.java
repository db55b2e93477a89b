/*
 * Holds a user's fields from a single constructor call. Only username can be read back, through
 * getUsername.
 */
package cn.lorvaria.baoleizhiye.data;

public class UserInfo {
	private int uid;
	private String username;
	private String email;
	private String facial;
	private String gender;
	private String birthday;
	private String address;

	public UserInfo(int uid, String username, String email, String facial, String gender, String birthday, String address) {
		this.uid = uid;
		this.username = username;
		this.email = email;
		this.facial = facial;
		this.gender = gender;
		this.birthday = birthday;
		this.address = address;
	}

	public String getUsername() {
		return username;
	}
}
