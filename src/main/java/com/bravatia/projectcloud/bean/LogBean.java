/*
 * Adds the text, place, pictures and both parties of a log entry to what BaseUser carries; all
 * nine extra fields are strings, stored unchecked and null until set.
 */
package com.bravatia.projectcloud.bean;

/**
 * A log or a reply to one, as url_getUserLogList and url_getLogInfo give it. name is the writer's
 * name, uid the writer's id, jname/jid the receiver's; pic is a comma-separated list of uploaded file
 * names; isRead is the list entry's "status" ("2" shows the entry in red).
 */
public class LogBean extends BaseUser {
	private String title;
	private String addtime;
	/**
	 * isRead is a string, so code testing it compares text, for example "2".equals(isRead), rather
	 * than a boolean; null means it was never set.
	 */
	private String isRead;
	private String content;
	private String address;
	/**
	 * pic holds every file name in one string; splitting it on commas is left to callers, and a
	 * null or empty value has to be checked before that.
	 */
	private String pic;
	private String jname;
	private String uid;
	private String jid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getJname() {
		return jname;
	}

	public void setJname(String jname) {
		this.jname = jname;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
}
