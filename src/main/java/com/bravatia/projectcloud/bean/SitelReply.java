/*
 * Holds one reply as five strings: name, jname, addtime, content and pic. None is parsed, so
 * addtime must be converted before it is shown as a date, and a null or empty pic should be
 * checked before a picture is loaded.
 */
package com.bravatia.projectcloud.bean;

/**
 * A reply on a notice: who wrote it, when, the text and its picture.
 */
public class SitelReply {
	private String name;
	private String jname;
	private String addtime;
	private String content;
	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJname() {
		return jname;
	}

	public void setJname(String jname) {
		this.jname = jname;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
