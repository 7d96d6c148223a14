package com.bravatia.projectcloud.bean;

/**
 * An option (advantage, scale) a profile can tick, and whether it is ticked.
 */
public class ComFeature extends BaseUser {
	private boolean isTrue;

	public boolean getisTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}
}
