package c.l.e.home.weather;

import java.io.Serializable;

import common.JsonName;

public class Forecast implements Serializable {

    public String date;

    @JsonName("tmp")
    public Temperature temperature;

    @JsonName("cond")
    public More more;

    /**
     * Temperature and More are non-static inner classes, so each instance keeps a reference to its
     * Forecast.
     */
    public class Temperature implements Serializable {

        public String max;

        public String min;

    }

    public class More implements Serializable {

        @JsonName("txt_d")
        public String info;

    }

}
