package com.tormedex.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON array of objects into beans.
 */
public final class JsonList {

    /** Makes one bean from one object of the array. */
    public interface Parser<T> {
        T parse(JSONObject item);
    }

    private JsonList() {
    }

    /**
     * The beans of the array's objects in order (entries that are not objects are skipped); null without an array.
     */
    public static <T> ArrayList<T> parse(JSONArray array, Parser<T> parser) {
        if (array == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(parser.parse(item));
            }
        }
        return list;
    }
}
