package c.l.e.home.weather;

import java.io.Serializable;

/**
 * The air quality part of Weather. Nothing reads its values yet.
 */
public class AQI implements Serializable {

}
