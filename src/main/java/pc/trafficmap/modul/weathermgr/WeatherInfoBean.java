/*
 * Carries one location's weather record as plain strings: three forecast slots (first, second,
 * third), each with temperature, weather text, weather type and direction, plus current readings
 * and a set of advice strings. The three image getters turn a slot's weather type into an int
 * resource id through WeatherService.WeatherType. Each keeps the id in a field that starts at -1,
 * so the lookup runs on the first call and the stored id is reused afterwards.
 */
package pc.trafficmap.modul.weathermgr;

import pc.trafficmap.protocol.weathermgr.WeatherService;

public class WeatherInfoBean {

    /**
     * Boxed Integer, so it stays null until set, unlike the int image fields below.
     */
    private Integer id;
    private String name;
    private String weather_date;
    /**
     * The first_, second_ and third_ fields form three parallel slots that are set and read
     * independently of one another.
     */
    private String first_temperature;
    private String second_temperature;
    private String third_temperature;
    private String first_weather;
    private String second_weather;
    private String third_weather;
    /**
     * Only these three type strings are read by logic in this class, each by its matching image
     * getter. Every other field is stored and returned unchanged.
     */
    private String first_weather_type;
    private String second_weather_type;
    private String third_weather_type;
    private String first_direction;
    private String second_direction;
    private String third_direction;
    private String emperature;
    private String direction;
    private String humidity;
    private String pressure;
    private String quality;
    private String ultraviol;
    private String dress;
    private String cold;
    private String exercise;
    private String car_wash;
    private String air_cure;
    private String journey;
    private String traffic_case;
    private String comfort;
    private String desc;
    /**
     * -1 marks the id as not yet looked up. Any negative value makes the getter look it up again,
     * and a value of zero or more is kept from then on.
     */
    private int firstWeatherImgResource = -1;
    private int secondWeatherImgResource = -1;
    private int thirdWeatherImgResource = -1;

    public Integer getId() {
        return id;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public String getWeather_date() {
        return weather_date;
    }

    public void setWeather_date( String weather_date ) {
        this.weather_date = weather_date;
    }

    public String getFirst_temperature() {
        return first_temperature;
    }

    public void setFirst_temperature( String first_temperature ) {
        this.first_temperature = first_temperature;
    }

    public String getSecond_temperature() {
        return second_temperature;
    }

    public void setSecond_temperature( String second_temperature ) {
        this.second_temperature = second_temperature;
    }

    public String getThird_temperature() {
        return third_temperature;
    }

    public void setThird_temperature( String third_temperature ) {
        this.third_temperature = third_temperature;
    }

    public String getFirst_weather() {
        return first_weather;
    }

    public void setFirst_weather( String first_weather ) {
        this.first_weather = first_weather;
    }

    public String getSecond_weather() {
        return second_weather;
    }

    public void setSecond_weather( String second_weather ) {
        this.second_weather = second_weather;
    }

    public String getThird_weather() {
        return third_weather;
    }

    public void setThird_weather( String third_weather ) {
        this.third_weather = third_weather;
    }

    public String getFirst_weather_type() {
        return first_weather_type;
    }

    /**
     * Once getFirstWeatherImgResource has stored a non-negative id, changing the type here leaves
     * that stored id in place, because the getter only looks up while the field is negative.
     */
    public void setFirst_weather_type( String first_weather_type ) {
        this.first_weather_type = first_weather_type;
    }

    public String getSecond_weather_type() {
        return second_weather_type;
    }

    /**
     * The same rule as setFirst_weather_type holds for the second image id.
     */
    public void setSecond_weather_type( String second_weather_type ) {
        this.second_weather_type = second_weather_type;
    }

    public String getThird_weather_type() {
        return third_weather_type;
    }

    /**
     * The same rule as setFirst_weather_type holds for the third image id.
     */
    public void setThird_weather_type( String third_weather_type ) {
        this.third_weather_type = third_weather_type;
    }

    public String getFirst_direction() {
        return first_direction;
    }

    public void setFirst_direction( String first_direction ) {
        this.first_direction = first_direction;
    }

    public String getSecond_direction() {
        return second_direction;
    }

    public void setSecond_direction( String second_direction ) {
        this.second_direction = second_direction;
    }

    public String getThird_direction() {
        return third_direction;
    }

    public void setThird_direction( String third_direction ) {
        this.third_direction = third_direction;
    }

    public String getEmperature() {
        return emperature;
    }

    public void setEmperature( String emperature ) {
        this.emperature = emperature;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection( String direction ) {
        this.direction = direction;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity( String humidity ) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure( String pressure ) {
        this.pressure = pressure;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality( String quality ) {
        this.quality = quality;
    }

    public String getUltraviol() {
        return ultraviol;
    }

    public void setUltraviol( String ultraviol ) {
        this.ultraviol = ultraviol;
    }

    public String getDress() {
        return dress;
    }

    public void setDress( String dress ) {
        this.dress = dress;
    }

    public String getCold() {
        return cold;
    }

    public void setCold( String cold ) {
        this.cold = cold;
    }

    public String getExercise() {
        return exercise;
    }

    public void setExercise( String exercise ) {
        this.exercise = exercise;
    }

    public String getCar_wash() {
        return car_wash;
    }

    public void setCar_wash( String car_wash ) {
        this.car_wash = car_wash;
    }

    public String getAir_cure() {
        return air_cure;
    }

    public void setAir_cure( String air_cure ) {
        this.air_cure = air_cure;
    }

    public String getJourney() {
        return journey;
    }

    public void setJourney( String journey ) {
        this.journey = journey;
    }

    public String getTraffic_case() {
        return traffic_case;
    }

    public void setTraffic_case( String traffic_case ) {
        this.traffic_case = traffic_case;
    }

    public String getComfort() {
        return comfort;
    }

    public void setComfort( String comfort ) {
        this.comfort = comfort;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc( String desc ) {
        this.desc = desc;
    }

    /**
     * Gets the id by passing first_weather_type to WeatherService.WeatherType.getWeatherValueOf
     * and calling weatherResourceID on the result. If that id is negative, the field stays
     * negative and the lookup repeats on the next call.
     */
    public int getFirstWeatherImgResource() {
        if( firstWeatherImgResource < 0 ) {
            // What getWeatherValueOf returns for a null or unlisted type string is decided inside
            // WeatherService.WeatherType. This line calls weatherResourceID on that result
            // directly.
            firstWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(first_weather_type).weatherResourceID();
        }
        return firstWeatherImgResource;
    }

    /**
     * Same lazy lookup as the first slot, reading second_weather_type into
     * secondWeatherImgResource.
     */
    public int getSecondWeatherImgResource() {
        if( secondWeatherImgResource < 0 ) {
            secondWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(second_weather_type).weatherResourceID();
        }
        return secondWeatherImgResource;
    }

    /**
     * Same lazy lookup as the first slot, reading third_weather_type into thirdWeatherImgResource.
     */
    public int getThirdWeatherImgResource() {
        if( thirdWeatherImgResource < 0 ) {
            thirdWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(third_weather_type).weatherResourceID();
        }
        return thirdWeatherImgResource;
    }

}
