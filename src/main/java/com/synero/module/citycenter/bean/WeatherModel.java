/*
 * Groups one city's weather into the current conditions, a list of forecast days and air quality.
 * Every part type implements Serializable, so the model can travel as a single Serializable
 * object.
 */
package com.synero.module.citycenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个城市的天气：实况、预报和空气质量
 */
public class WeatherModel implements Serializable {

    private NowBean now;
    private List<FutureWeatherData> future;
    private AirBean air;

    public NowBean getNow() {
        return now;
    }

    public List<FutureWeatherData> getFuture() {
        return future;
    }

    public AirBean getAir() {
        return air;
    }

    /**
     * Carries weatherstate and code as FutureWeatherData does, plus the city id and name; the
     * temperature is a string like the rest.
     */
    public static class NowBean implements Serializable {
        private String cityid;
        private String cityname;
        private String temperature;
        private String weatherstate;
        private String code;

        public String getCityid() {
            return cityid;
        }

        public String getCityname() {
            return cityname;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeatherstate() {
            return weatherstate;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * pm25 and quality stay the strings the server sends; nothing converts them to numbers.
     */
    public static class AirBean implements Serializable {
        private String pm25;
        private String quality;

        public String getPm25() {
            return pm25;
        }

        public String getQuality() {
            return quality;
        }
    }
}
