/*
 * Declares the Room database over two tables, Message and Conversation, and hands out one DAO per
 * table. Room generates the concrete subclass, and the converters listed on it apply to every
 * entity and DAO in this database.
 */
package com.zaldezo.messageuikit

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zaldezo.messageuikit.converter.ContentAttributeTypeConverters
import com.zaldezo.messageuikit.converter.ConversationMetaTypeConverters
import com.zaldezo.messageuikit.converter.ConversationTypeConverters
import com.zaldezo.messageuikit.converter.ConversationUserTypeConverters
import com.zaldezo.messageuikit.converter.CustomAttributeTypeConverters
import com.zaldezo.messageuikit.converter.DimensionTypeConverters
import com.zaldezo.messageuikit.converter.ListAttachmentTypeConverters
import com.zaldezo.messageuikit.converter.ListAttributeTypeConverters
import com.zaldezo.messageuikit.converter.ListMessageTypeConverters
import com.zaldezo.messageuikit.converter.MessageTypeConverters
import com.zaldezo.messageuikit.dao.ConversationDao
import com.zaldezo.messageuikit.dao.MessageDao
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.Message

/**
 * Local chat cache ("patientmessage.db", built in CommonRepository): messages that failed to send
 * and conversations. Nested objects are stored as JSON text through the converters.
 */
@Database(entities = [Message::class, Conversation::class], version = 1, exportSchema = false)
@TypeConverters(
    ContentAttributeTypeConverters::class,
    ConversationTypeConverters::class,
    ConversationUserTypeConverters::class,
    ConversationMetaTypeConverters::class,
    CustomAttributeTypeConverters::class,
    DimensionTypeConverters::class,
    ListAttachmentTypeConverters::class,
    ListAttributeTypeConverters::class,
    ListMessageTypeConverters::class,
    MessageTypeConverters::class
)
/**
 * At version 1, any change to either entity's columns needs a higher version here and a matching
 * migration; otherwise Room refuses to open a database file made with the old schema. With
 * exportSchema false, no schema file is written for later comparison.
 */
abstract class PatientMessageDB : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun conversationDao(): ConversationDao
}
