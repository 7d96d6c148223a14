// Stand-in for the Baidu location SDK's request options. Only "need address" changes what the stand-in answers;
// the others are accepted and kept.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only Hight_Accuracy is defined here; the SDK's enum also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;
	boolean openGps, locationNotify, needDescribe, needPoiList, ignoreKillProcess, ignoreCacheException,
			enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setIsNeedAddress(boolean on) {
		needAddress = on;
	}

	public void setOpenGps(boolean on) {
		openGps = on;
	}

	public void setLocationNotify(boolean on) {
		locationNotify = on;
	}

	public void setIsNeedLocationDescribe(boolean on) {
		needDescribe = on;
	}

	public void setIsNeedLocationPoiList(boolean on) {
		needPoiList = on;
	}

	public void setIgnoreKillProcess(boolean on) {
		ignoreKillProcess = on;
	}

	public void SetIgnoreCacheException(boolean on) {
		ignoreCacheException = on;
	}

	public void setEnableSimulateGps(boolean on) {
		enableSimulateGps = on;
	}
}
