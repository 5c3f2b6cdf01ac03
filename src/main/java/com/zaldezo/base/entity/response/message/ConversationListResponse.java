/*
 * Carries a list of conversation summaries, each Conversation holding the last message's ID, text,
 * attachment GUID, sender ID and UTC time string, plus the related users, a seen-to time string
 * and an unread count. Conversations compare and hash by conversationID alone, so lists and
 * hash-based collections treat two summaries of the same conversation as one item whatever their
 * other fields hold.
 */
package com.zaldezo.base.entity.response.message;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

public class ConversationListResponse extends ResultResponse {

    /**
     * Starts as an empty list so a response without this key can still be iterated; the setter can
     * still replace it with null.
     */
    private List<Conversation> conversationList = new ArrayList<Conversation>();

    public List<Conversation> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<Conversation> conversationList) {
        this.conversationList = conversationList;
    }

    public static class Conversation {
        private long conversationID;
        private long lastConversationMessageID;
        private String lastAttachmentGUID;
        private String lastMessage;
        private String lastMessageTimeUTC;
        private long lastUserID;
        private String timeSeenTo;
        /**
         * Also starts empty, with the same null caveat through setRelatedUsers.
         */
        private List<RelatedUser> relatedUsers = new ArrayList<>();
        private int unreadCount;

        public long getConversationID() {
            return conversationID;
        }

        public void setConversationID(long conversationID) {
            this.conversationID = conversationID;
        }

        public long getLastConversationMessageID() {
            return lastConversationMessageID;
        }

        public void setLastConversationMessageID(long lastConversationMessageID) {
            this.lastConversationMessageID = lastConversationMessageID;
        }

        public String getLastAttachmentGUID() {
            return lastAttachmentGUID;
        }

        public void setLastAttachmentGUID(String lastAttachmentGUID) {
            this.lastAttachmentGUID = lastAttachmentGUID;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public String getLastMessageTimeUTC() {
            return lastMessageTimeUTC;
        }

        public void setLastMessageTimeUTC(String lastMessageTimeUTC) {
            this.lastMessageTimeUTC = lastMessageTimeUTC;
        }

        public long getLastUserID() {
            return lastUserID;
        }

        public void setLastUserID(long lastUserID) {
            this.lastUserID = lastUserID;
        }

        public String getTimeSeenTo() {
            return timeSeenTo;
        }

        public void setTimeSeenTo(String timeSeenTo) {
            this.timeSeenTo = timeSeenTo;
        }

        public List<RelatedUser> getRelatedUsers() {
            return relatedUsers;
        }

        public void setRelatedUsers(List<RelatedUser> relatedUsers) {
            this.relatedUsers = relatedUsers;
        }

        /**
         * Equality is by conversationID only; lastMessage, unreadCount and the rest are ignored,
         * so a stale and a fresh summary of conversation 12 are equal. A null or non-Conversation
         * argument falls back to Object identity, which is false for null, and any exception in
         * the try block is swallowed and ends in the same fallback.
         */
        @Override
        public boolean equals(Object obj) {
            try {
                if (obj != null && Conversation.class.isAssignableFrom(obj.getClass())) {
                    Conversation conversation = (Conversation) obj;
                    return conversationID == conversation.conversationID;
                }

            } catch (Exception e) {
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit ID into an int the same way Long.hashCode does, which keeps it
            // consistent with equals. ID 5 hashes to 5, while ID 4294967297 (2^32+1) gives
            // (2^32+1)^1 = 2^32, which truncates to 0, the same hash as ID 0.
            return (int) (conversationID ^ (conversationID >>> 32));
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }
}
