package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Parses text into a JsonObj: build() gives null unless the text is a JSON object.
 */
public class JsonBuilder {

    private JsonElement element;

    public JsonBuilder parse(String text) {
        try {
            element = new JsonParser().parse(text);
        } catch (Exception e) {
            element = null;
        }
        return this;
    }

    public JsonObj build() {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return new JsonObj(element.getAsJsonObject());
    }
}
