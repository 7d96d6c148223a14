/*
 * Holds a version's number, update time, remark and download address as strings; unlike UrlBean it
 * also keeps addtime, and num is text that needs parsing before any numeric comparison.
 */
package com.bravatia.projectcloud.bean;

/**
 * 版本信息：版本号、更新时间、更新说明、下载地址
 */
public class VerInfo {
	private String num;
	private String addtime;
	private String remark;
	private String href;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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
