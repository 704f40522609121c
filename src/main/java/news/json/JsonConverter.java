/*
 * Converts objects to and from JSON with one Gson instance shared by all converters; fromJson
 * takes a Type, so generic targets can be read.
 */
package news.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonConverter {

    private static final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
