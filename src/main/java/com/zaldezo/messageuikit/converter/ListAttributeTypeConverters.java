package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.Attribute;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type Some object list type converters.
 */
public class ListAttributeTypeConverters {
    /**
     * To some object list list.
     *
     * @param data the data
     * @return the list
     */
    @TypeConverter
    public ArrayList<Attribute> stringToSomeObjectList(String data) {
        // A SQL NULL column reads as an empty, mutable list rather than null.
        if (data == null) {
            return new ArrayList<>();
        }
        // Capturing ArrayList<Attribute> in the token lets Gson create Attribute elements. With
        // ArrayList.class alone it would produce map elements.
        Type listType = new TypeToken<ArrayList<Attribute>>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ArrayList<Attribute> someObjects) {
        return new Gson().toJson(someObjects);
    }
}
