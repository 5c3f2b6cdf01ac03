package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.Message;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The type Some object list type converters.
 */
public class ListMessageTypeConverters {
    /**
     * To some object list list.
     *
     * @param data the data
     * @return the list
     */
    @TypeConverter
    public ArrayList<Message> stringToSomeObjectList(String data) {
        // Only SQL NULL yields an empty list. The stored text "null" parses to null, so callers
        // may still see null.
        if (data == null) {
            return new ArrayList<>();
        }
        // The token carries the Message element type so each element is built as a Message.
        Type listType = new TypeToken<ArrayList<Message>>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ArrayList<Message> someObjects) {
        return new Gson().toJson(someObjects);
    }
}
