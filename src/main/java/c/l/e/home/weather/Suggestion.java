package c.l.e.home.weather;

import java.io.Serializable;

import common.JsonName;

public class Suggestion implements Serializable {

    @JsonName("comf")
    public Comfort comfort;

    @JsonName("cw")
    public CarWash carWash;

    public Sport sport;

    /**
     * Each of these non-static inner classes holds one info text and needs an enclosing Suggestion
     * to exist.
     */
    public class Comfort implements Serializable {

        @JsonName("txt")
        public String info;

    }

    public class CarWash implements Serializable {

        @JsonName("txt")
        public String info;

    }

    public class Sport implements Serializable {

        @JsonName("txt")
        public String info;

    }

}
