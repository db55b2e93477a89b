/*
 * Mutable record of a name, a dianname, x, y and z float coordinates and a long time value, all
 * filled through setters. id can be set but has no getter, so it is never read back through this
 * class.
 */
package cn.lorvaria.baoleizhiye.data;

public class ChuanSongData {
	private int id;
	private float x;
	private float y;
	private float z;
	private long time;
	private String name;
	private String dianname;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getDianname() {
		return dianname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDianname(String dianname) {
		this.dianname = dianname;
	}
}
