package app.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to model objects with Gson.
 */
public class JsonParser {

    private final Gson gson = new Gson();

    /**
     * Null when the text is not JSON of that shape.
     */
    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger.e("JsonParser", "fromJson " + type.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }
}
