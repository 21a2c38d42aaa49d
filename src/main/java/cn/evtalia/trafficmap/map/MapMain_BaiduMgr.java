/*
 * Declares an empty class with no fields or methods.
 */
package cn.evtalia.trafficmap.map;

public class MapMain_BaiduMgr {}
