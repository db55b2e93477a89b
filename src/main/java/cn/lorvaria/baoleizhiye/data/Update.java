/*
 * Holds update details for the app and for a separate db package, filled by parse from an XML
 * stream. parse walks the pull parser's events, starts an Update at an android element and copies
 * the text of known child tags into it through the setters. The getters and setters are plain
 * field access.
 */
package cn.lorvaria.baoleizhiye.data;

import android.util.Xml;

import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Update implements Serializable {
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;
	private String downmakerUrl;
	private int dbVersionCode;
	private String dbVersionName;
	private String dbDownloadUrl;
	private String dbUpdateLog;
	
	
	public static final String   NODE_ROOT              = "dotaartifact";

	/**
	 * Encoding handed to setInput when the stream is attached to the parser.
	 */
	public static final String   UTF8                   = "UTF-8";

	/**
	 * Returns null when no android element appears; tag names match case-insensitively, and
	 * unknown tags are skipped.
	 */
	public static Update parse(InputStream is) throws IOException {
		Update update = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(is, UTF8);
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				// getName is null for text and document events, but it is only read in the
				// START_TAG branch.
				String tag = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Each android start tag makes a fresh Update, so with two such elements only
					// the values under the last one are returned.
					if (tag.equalsIgnoreCase("android")) {
						update = new Update();
					}
					else if (update != null ) {
						if (tag.equalsIgnoreCase("versionCode")) {
							// nextText consumes the element's text and its end tag, so the
							// parser.next() at the bottom of the loop moves past that element.
							update.setVersionCode(CommonUtil.parseInt(parser.nextText(), 0));
						}
						else if (tag.equalsIgnoreCase("versionName")) {
							update.setVersionName(parser.nextText());
						}
						else if (tag.equalsIgnoreCase("downloadUrl")) {
							update.setDownloadUrl(parser.nextText());
						}
						else if (tag.equalsIgnoreCase("updateLog")) {
							update.setUpdateLog(parser.nextText());
						}
						else if (tag.equalsIgnoreCase("dbversionCode")) {
							update.setDbVersionCode(CommonUtil.parseInt(parser.nextText(), 0));
						}
						else if (tag.equalsIgnoreCase("dbversionName")) {
							update.setDbVersionName(parser.nextText());
						}
						else if (tag.equalsIgnoreCase("dbdownloadUrl")) {
							update.setDbDownloadUrl(parser.nextText());
						}
						else if (tag.equalsIgnoreCase("dbupdateLog")) {
							update.setDbUpdateLog(parser.nextText());
						}
					}
				break;

				default:
					break;
				}
				eventType = parser.next();
			}
		} 
		catch (XmlPullParserException ex) {
			// Malformed XML is printed and swallowed; the caller gets whatever was filled in
			// before the error, or null.
			ex.printStackTrace();
		}
		finally {
			// The stream is closed on every exit, so callers must not read it again; a failing
			// close throws IOException out of parse.
			if (is != null) {
				is.close();
			}
		}
		return update;
	}

	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getUpdateLog() {
		return updateLog;
	}
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	/**
	 * parse never fills downmakerUrl; it stays null unless this setter is called.
	 */
	public String getDownmakerUrl() {
		return downmakerUrl;
	}

	public void setDownmakerUrl(String downmakerUrl) {
		this.downmakerUrl = downmakerUrl;
	}

	public int getDbVersionCode() {
		return dbVersionCode;
	}

	public void setDbVersionCode(int dbVersionCode) {
		this.dbVersionCode = dbVersionCode;
	}

	public String getDbVersionName() {
		return dbVersionName;
	}

	public void setDbVersionName(String dbVersionName) {
		this.dbVersionName = dbVersionName;
	}

	public String getDbDownloadUrl() {
		return dbDownloadUrl;
	}

	public void setDbDownloadUrl(String dbDownloadUrl) {
		this.dbDownloadUrl = dbDownloadUrl;
	}

	public String getDbUpdateLog() {
		return dbUpdateLog;
	}

	public void setDbUpdateLog(String dbUpdateLog) {
		this.dbUpdateLog = dbUpdateLog;
	}
	
}
