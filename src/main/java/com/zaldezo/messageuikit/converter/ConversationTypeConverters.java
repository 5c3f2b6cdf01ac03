package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.Conversation;

import java.lang.reflect.Type;

/**
 * The type Some object type converters.
 */
public class ConversationTypeConverters {
    /**
     * To some object list some object.
     *
     * @param data the data
     * @return the some object
     */
    @TypeConverter
    public Conversation stringToSomeObjectList(String data) {
        // A SQL NULL column reads back as null rather than an empty Conversation.
        if (data == null) {
            return null;
        }
        Type listType = new TypeToken<Conversation>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From some object list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(Conversation someObjects) {
        // Stores the whole object as JSON text. A null Conversation becomes the string "null",
        // which reads back as null.
        return new Gson().toJson(someObjects);
    }
}
