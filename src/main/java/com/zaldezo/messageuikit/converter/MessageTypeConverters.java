package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.Message;

import java.lang.reflect.Type;

/**
 * The type Some object type converters.
 */
public class MessageTypeConverters {
    /**
     * To some object list some object.
     *
     * @param data the data
     * @return the some object
     */
    @TypeConverter
    public Message stringToSomeObjectList(String data) {
        // SQL NULL reads back as null.
        if (data == null) {
            return null;
        }
        Type listType = new TypeToken<Message>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From some object list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(Message someObjects) {
        // Serializes every non-transient field of the Message as JSON. Null becomes the text
        // "null", which is read back as null above.
        return new Gson().toJson(someObjects);
    }
}
