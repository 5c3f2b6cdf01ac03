/*
 * Room data access for the conversation table: upsert, read all rows newest-activity-first, and
 * delete one row or every row.
 */
package com.zaldezo.messageuikit.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zaldezo.messageuikit.data.Conversation

@Dao
abstract class ConversationDao {
    /**
     * REPLACE overwrites any row sharing this conversation's primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertConversation(conversation: Conversation)

    @Query("Select * from conversation order by last_activity_at desc")
    abstract fun getConversations(): MutableList<Conversation>

    @Delete
    abstract fun deleteConversation(conversation: Conversation)

    @Query("Delete from conversation")
    abstract fun deleteAllConversation()
}
