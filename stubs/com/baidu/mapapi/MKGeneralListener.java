/* Stand-in for the Baidu map SDK's 2.x MKGeneralListener (the SDK is not served): the manager's
 * network and permission state callbacks. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
