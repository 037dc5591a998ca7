/*
 * Gson holder for current conditions: the temperature string from "tmp" and the condition text
 * from "txt" under "cond".
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Now implements Serializable {

    @SerializedName("tmp")
    public String temperature;

    @SerializedName("cond")
    public More more;

    public class More implements Serializable {

        @SerializedName("txt")
        public String info;

    }

}
