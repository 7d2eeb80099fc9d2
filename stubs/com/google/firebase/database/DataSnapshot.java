// Stand-in for the Firebase Realtime Database client and server: it serves the local JSON file
// database.json (stubs/, on the class path) instead of a remote database.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object node;

    DataSnapshot(Object node) {
        this.node = node;
    }

    /** The node as plain Java: arrays as ArrayList, objects as Map, null where there is none. */
    public Object getValue() {
        return toJava(node);
    }

    /** A new T filled through its setters from the object node's keys, null where there is none. */
    public <T> T getValue(Class<T> type) {
        // A leaf node gives null here whatever the class asked for, unlike Firebase, which
        // converts a string or number leaf to that class.
        if (!(node instanceof JSONObject)) {
            return null;
        }
        try {
            T value = type.getDeclaredConstructor().newInstance();
            JSONObject object = (JSONObject) node;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        // Passes the value unconverted and only through setters, unlike Firebase,
                        // which converts values and also fills public fields.
                        method.invoke(value, toJava(object.get(key)));
                    }
                }
            }
            return value;
        } catch (Exception e) {
            throw new RuntimeException("Cannot map the node onto " + type.getName(), e);
        }
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
