/*
 * Parses one weather answer with the app's JsonParser, writes the resulting Weather with
 * ObjectOutputStream into a byte array, and reads a copy back with ObjectInputStream. The asserts
 * then read one value from each nested part of the copy. The test passes only if the JSON mapping
 * fills every part and every object the Weather reaches survives serialization.
 */
package c.l.e.home.weather;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.common.JsonParser;

import static org.junit.Assert.assertEquals;

/** A weather answer, read as the app reads JSON, goes whole through Java serialization (as an extra). */
public class WeatherTest {

    @Test
    public void aFilledWeatherSerializesWithEveryPart() throws Exception {
        // The JSON keys differ from the fields the asserts read: loc for updateTime, cond for
        // more, txt_d for info, cw for carWash, daily_forecast for forecastList. So a wrong
        // mapping fails here as well.
        Weather weather = new JsonParser().fromJson("{\"status\":\"ok\",\"basic\":{\"city\":\"北京\",\"update\":{\"loc\":\"2026-12-17 08:00\"}},"
                + "\"now\":{\"tmp\":\"3\",\"cond\":{\"txt\":\"晴\"}},\"daily_forecast\":[{\"date\":\"2026-12-17\",\"tmp\":{\"max\":\"5\",\"min\":\"-4\"},"
                + "\"cond\":{\"txt_d\":\"多云\"}}],\"suggestion\":{\"comf\":{\"txt\":\"较舒适\"},\"cw\":{\"txt\":\"适宜\"},\"sport\":{\"txt\":\"较适宜\"}}}", Weather.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered block data, so every byte is in the array before
        // toByteArray is called.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Throws NotSerializableException if Weather or any object it reaches is not
            // Serializable.
            out.writeObject(weather);
        }
        Weather copy = (Weather) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // Each assert reaches a different nested part, so a part lost in either step shows up as a
        // null or a mismatch.
        assertEquals("2026-12-17 08:00", copy.basic.update.updateTime);
        assertEquals("-4", copy.forecastList.get(0).temperature.min);
        assertEquals("多云", copy.forecastList.get(0).more.info);
        assertEquals("晴", copy.now.more.info);
        assertEquals("适宜", copy.suggestion.carWash.info);
        assertEquals("较适宜", copy.suggestion.sport.info);
    }
}
