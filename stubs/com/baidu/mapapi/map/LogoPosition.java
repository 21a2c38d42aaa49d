/* Stand-in for the Baidu map SDK's LogoPosition (the SDK is not served): where the SDK would put
 * its logo. The stand-in MapView draws no logo. */
package com.baidu.mapapi.map;

public enum LogoPosition {
	logoPostionleftTop
}
