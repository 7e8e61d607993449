/*
 * Lets greenDAO store a Map of strings to strings in one text column by converting it to and from
 * a JSON object with Gson.
 */
package com.quadarix.bobbleapp.database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a string map as a JSON object. */
public class StringMapConverter implements PropertyConverter<Map<String, String>, String> {

    /**
     * One shared instance, since a Gson object can be reused across calls and threads.
     */
    private static final Gson GSON = new Gson();

    @Override
    public Map<String, String> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the String-to-String type arguments, which Map.class alone
        // would lose. A null column value yields null.
        return GSON.fromJson(databaseValue, new TypeToken<Map<String, String>>() {}.getType());
    }

    @Override
    public String convertToDatabaseValue(Map<String, String> entityProperty) {
        // A null map is written as the text null, not as SQL NULL.
        return GSON.toJson(entityProperty);
    }
}
