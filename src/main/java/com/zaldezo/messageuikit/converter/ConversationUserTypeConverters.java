package com.zaldezo.messageuikit.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldezo.messageuikit.data.ConversationUser;

import java.lang.reflect.Type;

/**
 * The type Some object type converters.
 */
public class ConversationUserTypeConverters {
    /**
     * To some object list some object.
     *
     * @param data the data
     * @return the some object
     */
    @TypeConverter
    public ConversationUser stringToSomeObjectList(String data) {
        // SQL NULL maps to null. Malformed JSON text makes Gson throw JsonSyntaxException out of
        // the Room read.
        if (data == null) {
            return null;
        }
        Type listType = new TypeToken<ConversationUser>() {}.getType();

        return new Gson().fromJson(data, listType);
    }

    /**
     * From some object list string.
     *
     * @param someObjects the some objects
     * @return the string
     */
    @TypeConverter
    public String someObjectListToString(ConversationUser someObjects) {
        // Null is stored as the text "null", which the reader turns back into null.
        return new Gson().toJson(someObjects);
    }
}
