/*
 * Declares an empty class with no fields or methods.
 */
package cn.evtalia.trafficmap.map.baidu;

public class EvtaliaTrafficOverlay{}
