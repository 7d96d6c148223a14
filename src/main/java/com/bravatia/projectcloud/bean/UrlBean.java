/*
 * Holds the latest version's number, remark and download address as strings; num is text, so
 * comparing it with the installed version needs parsing or an exact string match.
 */
package com.bravatia.projectcloud.bean;

/**
 * 版本信息，由 GetverParser 填充（url_getVer 的 info）。
 */
public class UrlBean {
	/**
	 * 安卓版本号（num_andro）
	 */
	private String num;
	/**
	 * 版本说明
	 */
	private String remark;
	/**
	 * 软件下载地址
	 */
	private String href;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
