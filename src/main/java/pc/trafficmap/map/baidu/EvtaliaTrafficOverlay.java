/*
 * Declares an empty class with no fields or methods of its own.
 */
package pc.trafficmap.map.baidu;

public class EvtaliaTrafficOverlay {
}
