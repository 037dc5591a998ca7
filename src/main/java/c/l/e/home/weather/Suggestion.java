/*
 * Gson holder for three advice texts: comfort from "comf", car washing from "cw" and sport from
 * "sport". Each is an inner object whose "txt" value fills its info string.
 */
package c.l.e.home.weather;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Suggestion implements Serializable {

    @SerializedName("comf")
    public Comfort comfort;

    @SerializedName("cw")
    public CarWash carWash;

    public Sport sport;

    public class Comfort implements Serializable {

        @SerializedName("txt")
        public String info;

    }

    public class CarWash implements Serializable {

        @SerializedName("txt")
        public String info;

    }

    public class Sport implements Serializable {

        @SerializedName("txt")
        public String info;

    }

}
