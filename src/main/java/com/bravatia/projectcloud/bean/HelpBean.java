/*
 * Holds one help entry as a title and a content string; both start null and are stored exactly as
 * set, with no checks.
 */
package com.bravatia.projectcloud.bean;

/**
 * 一条使用帮助，由 HelpListParser 填充（url_getHelpList 的 list）。
 */
public class HelpBean {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
