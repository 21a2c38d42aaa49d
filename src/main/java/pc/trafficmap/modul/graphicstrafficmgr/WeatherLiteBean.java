package pc.trafficmap.modul.graphicstrafficmgr;

/**
 * 简要天气 (the "weatherinfo" JSON object of graphics_traffic and triptips). No caller reads a
 * member yet, so it has no fields.
 */
public class WeatherLiteBean {

}
