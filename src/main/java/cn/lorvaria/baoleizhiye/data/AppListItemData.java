/*
 * Serializable value object for one row of an app list: server-side fields (name, icon address,
 * version, size, grade, category, package name and the like) plus client-side state and progress
 * that only setters change. Either constructor fills the server fields, while state and process
 * keep their declared defaults until set. Several fields have two accessor pairs under different
 * names that read and write the same field.
 */
package cn.lorvaria.baoleizhiye.data;

import java.io.Serializable;

/**
 * 应用列表Item数据
 */
public class AppListItemData implements Serializable {
	/**
	 * Fixed at 1, so Java serialization keeps accepting streams written before compatible field
	 * changes; altering it makes earlier serialized instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;// APP名字
	private String shorttitle;// 应用短标题
	private String imageUrl;// 图标地址
	/**
	 * The declared defaults on version, size and grade apply only with the no-arg constructor; the
	 * full constructor overwrites them, with null if that is what it is given.
	 */
	private String version = "0";// 版本
	private float size = 0;// 大小
	private int grade = 0;// 评分
	private int classId;// 类别id
	private String token;// 标识
	private String packageName;// 包名
	private int versionCode;// 数字版本
	/**
	 * The boolean zt and ka here and the int zts and kas below are separate fields with their own
	 * accessors; setting one never changes the other.
	 */
	private boolean zt;
	private boolean ka;
	private String typename;
	private String remark;
	private int did;
	private int type;
	private int zts;
	private int kas;
	private String zq;
	private String wlink;
	public String getZq() {
		return zq;
	}

	public void setZq(String zq) {
		this.zq = zq;
	}

	private String litpic;
	/**
	 * Neither constructor sets state or process, so a fresh object reports -1 and 0 until setState
	 * and setProcess are called.
	 */
	private int state = -1;// 状态
	private long process = 0;// 进度
	
	public AppListItemData() {
		
	}

	/**
	 * Sets 18 fields from its arguments; type, zts, kas, litpic, state and process keep their
	 * defaults.
	 */
	public AppListItemData(int id,String name,String shorttitle,String imageUrl,String version,float size,int grade,int classId,String token,String packageName,int versionCode,boolean zt,boolean ka,String typename,String remark,int did,String zq,String wlink) {
		this.id = id;
		this.name = name;
		this.shorttitle = shorttitle;
		this.imageUrl = imageUrl;
		this.version = version;
		this.size = size;
		this.grade = grade;
		this.classId = classId;
		this.token = token;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.zt = zt;
		this.ka = ka;
		this.typename = typename;
		this.remark = remark;
		this.did = did;
		this.zq = zq;
		this.wlink = wlink;
	}
	
	public String getWlink() {
		return wlink;
	}

	public void setWlink(String wlink) {
		this.wlink = wlink;
	}

	public long getProcess() {
		return process;
	}

	public void setProcess(long process) {
		this.process = process;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getZts() {
		return zts;
	}

	public void setZts(int zts) {
		this.zts = zts;
	}

	public int getKas() {
		return kas;
	}

	public void setKas(int kas) {
		this.kas = kas;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public void setShorttitle(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public boolean isZt() {
		return zt;
	}

	public void setZt(boolean zt) {
		this.zt = zt;
	}

	public boolean isKa() {
		return ka;
	}

	public void setKa(boolean ka) {
		this.ka = ka;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * getShortName and setShortName are a second pair on shorttitle, so a value set through
	 * setShorttitle is read back here, and the other way round.
	 */
	public String getShortName() {
		return shorttitle;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Second accessor pair on versionCode; getVerionCode and getVersionCode always return the same
	 * number.
	 */
	public int getVerionCode() {
		return versionCode;
	}

	public void setVerionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setShortName(String shorttitle) {
		this.shorttitle = shorttitle;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * getZT/setZT share the zt field with isZt/setZt, and getKA/setKA below share ka with
	 * isKa/setKa.
	 */
	public boolean getZT() {
		return zt;
	}
	
	public void setZT(boolean zt) {
		this.zt = zt;
	}
	
	public boolean getKA() {
		return ka;
	}
	
	public void setKA(boolean ka) {
		this.ka = ka;
	}

	
}
