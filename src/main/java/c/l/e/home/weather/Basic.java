package c.l.e.home.weather;

import java.io.Serializable;

import common.JsonName;

/**
 * Update is a non-static inner class, so each instance needs an enclosing Basic.
 */
public class Basic implements Serializable {

    @JsonName("city")
    public String cityName;

    @JsonName("id")
    public String weatherId;

    public Update update;

    public class Update implements Serializable {

        @JsonName("loc")
        public String updateTime;

    }

}
