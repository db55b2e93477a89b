/*
 * Mutable holder with two constructors. The long one fills every field except authorid, including
 * floor and the image URL list. The seven-argument one sets only tid, subject, dateline, author,
 * authoricon, views and replies, leaving the rest null or 0. authorid can be set only through its
 * setter, and no getters exist.
 */
package cn.lorvaria.baoleizhiye.data;

import java.util.List;

public class BbsData {
	private int pid;
	private int tid;
	private int first;
	private String subject;
	private String dateline;
	private String author;
	private int authorid;
	private String authoricon;
	private String views;
	private String replies;
	private String message;
	private int floor;
	private List<BbsImageUrl> imageUrls;

	/**
	 * Lets callers create an empty object and fill it one field at a time through the setters.
	 */
	public BbsData() {
	}

	public BbsData(int pid, int tid, int first, String subject, String dateline, String author, String authoricon, String views, String replies, String message, int floor, List<BbsImageUrl> imageUrls) {
		this.pid = pid;
		this.tid = tid;
		this.first = first;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
		this.message = message;
		this.floor = floor;
		this.imageUrls = imageUrls;
	}

	public BbsData(int tid, String subject, String dateline, String author, String authoricon, String views, String replies) {
		this.tid = tid;
		this.subject = subject;
		this.dateline = dateline;
		this.author = author;
		this.authoricon = authoricon;
		this.views = views;
		this.replies = replies;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuthoricon(String authoricon) {
		this.authoricon = authoricon;
	}
}
