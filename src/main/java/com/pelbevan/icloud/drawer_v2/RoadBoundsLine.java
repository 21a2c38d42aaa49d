/*
 * Holds three doubles, a, b and dragess, with no behaviour.
 */
package com.pelbevan.icloud.drawer_v2;

class RoadBoundsLine {
	double a;
	double b;
	double dragess;

}
