/*
 * A BaseUser with a tick flag that starts false; setTrue() flips it on each tap, while
 * setTrue(boolean) sets it outright.
 */
package com.bravatia.projectcloud.bean;

/**
 * A company feature (getComFeatureParser) that a profile ticks in a grid.
 */
public class ComFeature extends BaseUser {
	private boolean isTrue;

	public boolean getisTrue() {
		return isTrue;
	}

	/** Flips the tick. */
	public void setTrue() {
		isTrue = !isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}
}
