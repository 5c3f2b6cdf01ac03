/*
 * Room data access for the message table: upsert, per-conversation reads in id order, lookup and
 * deletion by uuid, and a full wipe.
 */
package com.zaldezo.messageuikit.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaldezo.messageuikit.data.Message

@Dao
abstract class MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMessage(message: Message)


    /**
     * Returns an empty list, not null, when the conversation has no messages.
     */
    @Query("Select * from message where conversationId =:conversationId order by id")
    abstract fun getMessage(conversationId: Long): MutableList<Message>

    /**
     * Failed sends of one conversation: stored rows keep delivery_status -1 (not delivered).
     */
    @Query("Select * from message where conversationId =:conversationId and delivery_status = -1 order by id")
    abstract fun getFailedMessage(conversationId: Long): MutableList<Message>

    /**
     * Null when no row has this uuid; with several matches only the first row is returned.
     */
    @Query("Select * from message where uuid =:uuid")
    abstract fun getMessageByUUID(uuid: String): Message?

    @Query("Delete from message where uuid =:uuid")
    abstract fun deleteMessage(uuid: String)

    @Query("Delete from message")
    abstract fun deleteAllMessage()


}
