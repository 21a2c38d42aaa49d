package com.pelbevan.icloud.drawer;

/**
 * Whether a road is drawn for one direction or for both.
 */
public enum RoadType {
	SINGLE,//单向
	DOUBLE//双向
}
