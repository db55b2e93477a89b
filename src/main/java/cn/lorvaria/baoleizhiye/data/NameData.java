/*
 * Keeps a name, a type and an int icon from its constructor; icon has no getter.
 */
package cn.lorvaria.baoleizhiye.data;

public class NameData {
	private String name;
	private int type;
	private int icon;

	public NameData(String name, int type, int icon) {
		this.name = name;
		this.type = type;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
