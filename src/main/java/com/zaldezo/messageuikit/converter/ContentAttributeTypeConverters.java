package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.ContentAttribute;

import java.lang.reflect.Type;

/**
 * The type Some object type converters.
 */
public class ContentAttributeTypeConverters {
    /**
     * To some object list some object.
     *
     * @param data the data
     * @return the some object
     */
    @TypeConverter
    public ContentAttribute stringToSomeObjectList(String data) {
        // A SQL NULL column reads back as null.
        if (data == null) {
            return null;
        }
        Type listType = new TypeToken<ContentAttribute>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From some object list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ContentAttribute someObjects) {
        // Gson writes a null object as the text "null", which the reader above parses back to
        // null, so null survives the round trip.
        return new Gson().toJson(someObjects);
    }
}
