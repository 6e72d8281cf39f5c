/*
 * Lets greenDAO keep a List<String> in one column as a Gson JSON array string, parsed back on
 * read; null stays null in both directions.
 */
package com.norradex.inforino.core.database;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a list of image URLs (MenuItem.images) in one column as a JSON array. */
public class ImageListConverter implements PropertyConverter<List<String>, String> {

    /**
     * The TypeToken keeps the erased element type String, so Gson parses back a List<String>.
     */
    private static final Type LIST_TYPE = new TypeToken<List<String>>() {}.getType();

    private final Gson mGson = new Gson();

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return mGson.fromJson(databaseValue, LIST_TYPE);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return mGson.toJson(entityProperty, LIST_TYPE);
    }
}
