package c.l.e.home.weather;

import java.io.Serializable;

import common.JsonName;

public class Now implements Serializable {

    @JsonName("tmp")
    public String temperature;

    @JsonName("cond")
    public More more;

    /**
     * More is non-static, so every instance is tied to an enclosing Now.
     */
    public class More implements Serializable {

        @JsonName("txt")
        public String info;

    }

}
