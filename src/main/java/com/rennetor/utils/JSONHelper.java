/*
 * Static Gson wrappers that turn JSON text into an instance of a given class and turn objects back
 * into JSON.
 */
package com.rennetor.utils;

import com.google.gson.Gson;

public class JSONHelper {

    public static Object Deserialize(String jsonVal, Class<?> c) {
        Gson gson = new Gson();
        return gson.fromJson(jsonVal, c);
    }

    public static String Serialize(Object o) {
        Gson gson = new Gson();
        return gson.toJson(o);
    }

}
