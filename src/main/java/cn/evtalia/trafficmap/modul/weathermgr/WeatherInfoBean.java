/*
 * Holds one weather record as strings: three parallel groups of temperature, weather text, weather
 * type and direction, plus single readings, index texts, a name and an id. Each group's weather
 * type is turned into an image resource ID by WeatherService.WeatherType on first request, and the
 * result is cached in an int field that starts at -1.
 */
package cn.evtalia.trafficmap.modul.weathermgr;

import cn.evtalia.trafficmap.protocol.weathermgr.WeatherService;

public class WeatherInfoBean {
    private String weather_date;
    /**
     * The first, second and third groups run in parallel: each has a temperature, weather, weather
     * type and direction field, and a group's weather type feeds only its own image-resource
     * getter.
     */
    private String first_temperature;
    private String second_temperature;
    private String third_temperature;
    private String first_weather;
    private String second_weather;
    private String third_weather;
    private String first_weather_type;
    private String second_weather_type;
    private String third_weather_type;
    private String first_direction;
    private String second_direction;
    private String third_direction;
    /**
     * From here to quality the fields have no group prefix and are stored and returned as given,
     * with no parsing.
     */
    private String emperature;
    private String humidity;
    private String ultraviol;
    private String desc;
    private String dress;
    private String cold;
    private String exercise;
    private String car_wash;
    private String air_cure;
    private String journey;
    private String traffic_case;
    private String comfort;
    private String name;
    private String direction;
    private String pressure;
    private String quality;
    /**
     * Boxed Integer, so it is null until set.
     */
    private Integer id;
    /**
     * -1 marks an ID not yet looked up; any negative value makes the getter look it up again, so
     * the lookup repeats until it yields 0 or more.
     */
    private int firstWeatherImgResource = -1;
    private int secondWeatherImgResource = -1;
    private int thirdWeatherImgResource = -1;
    
    
    
    
    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getWeather_date() {
        return weather_date;
    }
    public void setWeather_date(String weather_date) {
        this.weather_date = weather_date;
    }
    public String getFirst_temperature() {
        return first_temperature;
    }
    public void setFirst_temperature(String first_temperature) {
        this.first_temperature = first_temperature;
    }
    public String getSecond_temperature() {
        return second_temperature;
    }
    public void setSecond_temperature(String second_temperature) {
        this.second_temperature = second_temperature;
    }
    public String getThird_temperature() {
        return third_temperature;
    }
    public void setThird_temperature(String third_temperature) {
        this.third_temperature = third_temperature;
    }

    public String getFirst_weather() {
        return first_weather;
    }
    public void setFirst_weather(String first_weather) {
        this.first_weather = first_weather;
    }
    public String getSecond_weather() {
        return second_weather;
    }
    public void setSecond_weather(String second_weather) {
        this.second_weather = second_weather;
    }
    public String getThird_weather() {
        return third_weather;
    }
    public void setThird_weather(String third_weather) {
        this.third_weather = third_weather;
    }
    public String getFirst_weather_type() {
        return first_weather_type;
    }
    /**
     * Does not reset firstWeatherImgResource, so the type should be set before
     * getFirstWeatherImgResource is first called.
     */
    public void setFirst_weather_type(String first_weather_type) {
        this.first_weather_type = first_weather_type;
    }
    public String getSecond_weather_type() {
        return second_weather_type;
    }
    /**
     * Like setFirst_weather_type, this leaves the cached second image ID untouched.
     */
    public void setSecond_weather_type(String second_weather_type) {
        this.second_weather_type = second_weather_type;
    }
    public String getThird_weather_type() {
        return third_weather_type;
    }
    /**
     * Like the other two type setters, this leaves the cached third image ID untouched.
     */
    public void setThird_weather_type(String third_weather_type) {
        this.third_weather_type = third_weather_type;
    }
    public String getFirst_direction() {
        return first_direction;
    }
    public void setFirst_direction(String first_direction) {
        this.first_direction = first_direction;
    }
    public String getSecond_direction() {
        return second_direction;
    }
    public void setSecond_direction(String second_direction) {
        this.second_direction = second_direction;
    }
    public String getThird_direction() {
        return third_direction;
    }
    public void setThird_direction(String third_direction) {
        this.third_direction = third_direction;
    }
    public String getEmperature() {
        return emperature;
    }
    public void setEmperature(String emperature) {
        this.emperature = emperature;
    }
    public String getDirection() {
        return direction;
    }
    public void setDirection(String direction) {
        this.direction = direction;
    }
    public String getHumidity() {
        return humidity;
    }
    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }
    
    public String getPressure() {
        return pressure;
    }
    public void setPressure(String pressure) {
        this.pressure = pressure;
    }
    public String getQuality() {
        return quality;
    }
    public void setQuality(String quality) {
        this.quality = quality;
    }
    public String getUltraviol() {
        return ultraviol;
    }
    public void setUltraviol(String ultraviol) {
        this.ultraviol = ultraviol;
    }
    public String getDress() {
        return dress;
    }
    public void setDress(String dress) {
        this.dress = dress;
    }
    public String getCold() {
        return cold;
    }
    public void setCold(String cold) {
        this.cold = cold;
    }
    public String getExercise() {
        return exercise;
    }
    public void setExercise(String exercise) {
        this.exercise = exercise;
    }
    public String getCar_wash() {
        return car_wash;
    }
    public void setCar_wash(String car_wash) {
        this.car_wash = car_wash;
    }
    public String getAir_cure() {
        return air_cure;
    }
    public void setAir_cure(String air_cure) {
        this.air_cure = air_cure;
    }
    public String getJourney() {
        return journey;
    }
    public void setJourney(String journey) {
        this.journey = journey;
    }
    public String getTraffic_case() {
        return traffic_case;
    }
    public void setTraffic_case(String traffic_case) {
        this.traffic_case = traffic_case;
    }
    public String getComfort() {
        return comfort;
    }
    public void setComfort(String comfort) {
        this.comfort = comfort;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    /**
     * Looks up first_weather_type through WeatherType.getWeatherValueOf and keeps its
     * weatherResourceID. Once a non-negative ID is stored, later changes to first_weather_type do
     * not change what this returns.
     */
    public int getFirstWeatherImgResource() {
        if(firstWeatherImgResource < 0) {
            firstWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(first_weather_type).weatherResourceID(); 
        }
        return firstWeatherImgResource;
    }
    /**
     * Same caching as getFirstWeatherImgResource, keyed on second_weather_type.
     */
    public int getSecondWeatherImgResource() {
        if(secondWeatherImgResource < 0) {
            secondWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(second_weather_type).weatherResourceID();
        }
        return secondWeatherImgResource;
    }
    /**
     * Same again for third_weather_type; the three caches are independent, so each is resolved
     * only when its own getter is first called.
     */
    public int getThirdWeatherImgResource() {
        if(thirdWeatherImgResource < 0) {
            thirdWeatherImgResource = WeatherService.WeatherType.getWeatherValueOf(third_weather_type).weatherResourceID();
        }
        return thirdWeatherImgResource;
    }
    
    
    
}
