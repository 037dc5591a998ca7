package app.common;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;

import common.JsonName;

/**
 * JSON to model objects with Gson. A field marked @JsonName is read from that key.
 */
public class JsonParser {

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JsonName name = f.getAnnotation(JsonName.class);
            return name != null ? name.value() : f.getName();
        }
    }).create();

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
