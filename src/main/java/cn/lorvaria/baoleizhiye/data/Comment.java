/*
 * Holds an id, author, dateline and comment text that are set once by the constructor; there are
 * no getters or setters.
 */
package cn.lorvaria.baoleizhiye.data;

public class Comment {
	private int id;
	private String author;
	private String dateline;
	private String comment;

	public Comment(int id, String author, String dateline, String comment) {
		this.id = id;
		this.author = author;
		this.dateline = dateline;
		this.comment = comment;
	}
}
