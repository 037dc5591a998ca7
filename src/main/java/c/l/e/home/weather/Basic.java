/*
 * Gson-mapped holder for the location block of a weather response: the city name, an id, and a
 * nested update record, all kept as strings.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Basic implements Serializable {

    @SerializedName("city")
    public String cityName;

    @SerializedName("id")
    public String weatherId;

    public Update update;

    public class Update implements Serializable {

        @SerializedName("loc")
        public String updateTime;

    }

}
