/*
 * Static Gson helpers that parse JSON text or readers into arrays or objects and read typed
 * members of a JsonObject without throwing. A parse failure, a null object, a missing key or a
 * member of the wrong type gives null for arrays and objects and a default value for primitives
 * and strings.
 */
package com.rendara.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Map;

public class JsonHelper {
    public static JsonArray getAsArray(String json) {
        // Returns null when the text is malformed or its top-level value is not an array.
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getAsBoolean(JsonObject object, String key) {
        // The default is false; the int and long forms default to 0, and getAsString defaults to
        // "".
        return getAsBoolean(object, key, false);
    }

    public static int getAsInt(JsonObject object, String key) {
        return getAsInt(object, key, 0);
    }

    public static String getAsJson(Map<String, String> object) {
        // Serializes the map as a JSON object of string members using a newly built Gson.
        return new GsonBuilder().create().toJson(object);
    }

    public static long getAsLong(JsonObject object, String key) {
        return getAsLong(object, key, 0);
    }

    public static JsonObject getAsObject(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAsString(JsonObject object, String key) {
        return getAsString(object, key, "");
    }

    public static JsonArray getAsArray(Reader json) {
        try {
            return JsonParser.parseReader(json).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getAsBoolean(JsonObject object, String key, boolean def){
        // has is true for a member set to JSON null; getAsBoolean then throws and the catch
        // returns def.
        if(object == null || !object.has(key)){
            return def;
        }
        try {
            return object.get(key).getAsBoolean();
        }
        catch (Exception e){
            return def;
        }
    }

    public static int getAsInt(JsonObject object, String key, int def){
        if(object == null || !object.has(key)){
            return def;
        }
        try {
            // A non-numeric string, an object or an array member throws here and gives def.
            return object.get(key).getAsInt();
        }
        catch (Exception e){
            return def;
        }
    }

    public static long getAsLong(JsonObject object, String key, long def){
        if(object == null || !object.has(key)){
            return def;
        }
        try {
            return object.get(key).getAsLong();
        }catch (Exception e){
            return def;
        }
    }

    public static JsonObject getAsObject(Reader json) {
        try {
            return JsonParser.parseReader(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAsString(JsonObject object, String key, String def){
        // For a number member getAsString returns its text form, so 5 gives "5".
        if(object == null || !object.has(key)){
            return def;
        }
        try {
            return object.get(key).getAsString();
        }
        catch (Exception e){
            return def;
        }
    }

    public static JsonArray getAsArray(JsonObject object, String key){
        if(object == null || !object.has(key)){
            return null;
        }
        try {
            // Returns null when the key is missing or holds something other than an array.
            return object.get(key).getAsJsonArray();
        }
        catch (Exception e){
            return null;
        }
    }

    public static JsonObject getAsObject(JsonObject object, String key){
        if(object == null || !object.has(key)){
            return null;
        }
        try {
            return object.get(key).getAsJsonObject();
        }
        catch (Exception e){
            return null;
        }
    }
}
