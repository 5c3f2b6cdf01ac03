package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.CustomAttributes;

import java.lang.reflect.Type;

/**
 * The type Some object type converters.
 */
public class CustomAttributeTypeConverters {
    /**
     * To some object list some object.
     *
     * @param data the data
     * @return the some object
     */
    @TypeConverter
    public CustomAttributes stringToSomeObjectList(String data) {
        if (data == null) {
            return null;
        }
        // For a non-generic class this type equals CustomAttributes.class, so Gson parses exactly
        // as fromJson(data, CustomAttributes.class) would.
        Type listType = new TypeToken<CustomAttributes>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From some object list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(CustomAttributes someObjects) {
        // Paired with the reader above so Room can keep CustomAttributes columns as JSON text.
        // Null is written as "null".
        return new Gson().toJson(someObjects);
    }
}
