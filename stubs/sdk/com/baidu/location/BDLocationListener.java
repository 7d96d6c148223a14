// Stand-in for the Baidu location SDK: the listener that LocationClient hands each fix to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
