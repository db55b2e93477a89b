/*
 * Holds an emoji's id, name and sort order. Entries compare by order alone, so sorting puts lower
 * order values first. The display text is the name between DEFAULT_PREFIX and DEFAULT_SUFFIX, and
 * it is built once and cached.
 */
package cn.lorvaria.baoleizhiye.emoji;

/**
 * 表情Entry。
 * 
 */
public class EmojiEntry implements Comparable {
	/** 表情字符串前缀  */
	public static final String DEFAULT_PREFIX = "";
	/** 表情字符串后缀   */
	public static final String DEFAULT_SUFFIX = "";
	/** 表情名称 */
	private String name;
	private int id;
	/** 排列顺序，值越小，排列越靠前 */
	private int order;
	/** 表情字符串缓存 */
	private String cachedText;

	@Override
	public int compareTo(Object another) {
		// The cast means comparing with any object that is not an EmojiEntry throws
		// ClassCastException.
		return compareOrder((EmojiEntry) another);
	}
	
	public EmojiEntry() {
		
	}
	
	public EmojiEntry(int id,String name,int order) {
		this.id = id;
		this.name = name;
		setOrder(order);
	}
	
	/**
	 * Order stays at 0 here, so these entries sort before any entry with a positive order.
	 */
	public EmojiEntry(int id,String name){
		this.id = id;
		this.name = name;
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

	public void setName(String name) {
		this.name = name;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 排列顺序
	 */
	public int compareOrder(EmojiEntry entry) {
		// Returns only -1, 0 or 1; for example, order 3 against order 5 gives -1.
		return order > entry.getOrder() ? 1 : order == entry.getOrder() ? 0 : -1;
	}

	/**
	 * 获取表情的表示字符串
	 */
	public String getDisplayText() {
		// The text is built on the first call only, so a later setName does not change what is
		// returned; a null name gives the text "null".
		if (cachedText == null) {
			cachedText = new StringBuffer(DEFAULT_PREFIX).append(name).append(DEFAULT_SUFFIX).toString();
		}

		return cachedText;
	}
}
