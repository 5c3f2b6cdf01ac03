package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type Some object list type converters.
 */
public class ListLongTypeConverters {
    /**
     * To some object list list.
     *
     * @param data the data
     * @return the list
     */
    @TypeConverter
    public ArrayList<Long> stringToSomeObjectList(String data) {
        // A null column value gives an empty list rather than null.
        if (data == null) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<ArrayList<Long>>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ArrayList<Long> someObjects) {
        // Writes the list as a JSON array, e.g. [1, 2] becomes the text "[1,2]". A null list
        // becomes "null".
        return new Gson().toJson(someObjects);
    }
}
