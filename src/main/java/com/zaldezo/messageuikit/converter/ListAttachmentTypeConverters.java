package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.Attachment;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type Some object list type converters.
 */
public class ListAttachmentTypeConverters {
    /**
     * To some object list list.
     *
     * @param data the data
     * @return the list
     */
    @TypeConverter
    public ArrayList<Attachment> stringToSomeObjectList(String data) {
        // Only SQL NULL becomes an empty list. Stored text "null" still parses to null.
        if (data == null) {
            return new ArrayList<>();
        }
        // The anonymous subclass keeps the Attachment element type at runtime, so Gson builds
        // Attachment objects instead of maps.
        Type listType = new TypeToken<ArrayList<Attachment>>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ArrayList<Attachment> someObjects) {
        return new Gson().toJson(someObjects);
    }
}
