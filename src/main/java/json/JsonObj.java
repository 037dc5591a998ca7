package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A JSON object: read a member, set a string member, write it back as text.
 */
public class JsonObj {

    private final JsonObject object;

    JsonObj(JsonObject object) {
        this.object = object;
    }

    /**
     * The member, or null when there is none.
     */
    public JsonElement get(String key) {
        return object.get(key);
    }

    public void put(String key, String value) {
        object.addProperty(key, value);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
