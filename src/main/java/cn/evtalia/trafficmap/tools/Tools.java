/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package cn.evtalia.trafficmap.tools;

public class Tools {
}
