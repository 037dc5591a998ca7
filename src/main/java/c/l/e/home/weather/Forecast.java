/*
 * One day of a forecast list as Gson fills it: a date string, a max/min temperature pair read from
 * "tmp", and daytime condition text from "cond".
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Forecast implements Serializable {

    public String date;

    @SerializedName("tmp")
    public Temperature temperature;

    @SerializedName("cond")
    public More more;

    public class Temperature implements Serializable {

        public String max;

        public String min;

    }

    public class More implements Serializable {

        @SerializedName("txt_d")
        public String info;

    }

}
