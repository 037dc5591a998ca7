/*
 * Root of the weather JSON as Gson maps it. It gathers status, location, air quality, current
 * conditions, the "daily_forecast" list and suggestions.
 */
package c.l.e.home.weather;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Weather implements Serializable {

    public String status;

    public Basic basic;

    public AQI aqi;

    public Now now;

    @SerializedName("daily_forecast")
    public List<Forecast> forecastList;

    public Suggestion suggestion;

}
