/*
 * Holds a list of conversation messages, each ConversationMessage carrying server fields (IDs,
 * GUID, text, attachment URLs, sender name, title and role, UTC time string) alongside client-side
 * fields: a messageStatus taken from the StatusMessage codes and a clientSaveTime. Messages hash
 * by conversationMessageID and compare by that ID plus, when either side has one, a
 * case-insensitive GUID. Two messages that share an ID but differ in GUID therefore land in the
 * same hash bucket yet are not equal.
 */
package com.zaldezo.base.entity.response.message;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessageListResponse extends ResultResponse {
    /**
     * Empty by default so callers can loop over it without a null check unless the setter assigns
     * null.
     */
    private List<ConversationMessage> conversationMessageList = new ArrayList<ConversationMessage>();

    public List<ConversationMessage> getConversationMessageList() {
        return conversationMessageList;
    }

    public void setConversationMessageList(List<ConversationMessage> conversationMessageList) {
        this.conversationMessageList = conversationMessageList;
    }

    /**
     * Extends ResultResponse like the outer class, so each message carries whatever that base type
     * defines in addition to its own fields.
     */
    public static class ConversationMessage extends ResultResponse {

        /**
         * Status codes for messageStatus, kept as plain ints; nothing in this class checks that a
         * stored status is one of them.
         */
        public interface StatusMessage {
            int LOCAL = 0;
            int SENDING = 1;
            int SENT = 2;
            int READ = 3;
            int FAIL = 4;
        }

        private long conversationMessageID;
        private String conversationMessageGUID;
        private String messageText;
        private long userID;
        private String attachmentGUID;
        private long conversationID;
        private String attachmentUrl;
        private String attachmentThumbUrl;
        private String roleType;
        private String utcTime;
        private String firstName;
        private String lastName;
        private String imageURL;
        /**
         * A message whose status was never set reads 0, which is the same value as LOCAL.
         */
        private int messageStatus;
        /**
         * Nothing in this class sets it; it stays 0 unless a caller assigns it.
         */
        private long clientSaveTime;
        private String userTitle;

        public String getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getUtcTime() {
            return utcTime;
        }

        public void setUtcTime(String utcTime) {
            this.utcTime = utcTime;
        }

        public String getAttachmentThumbUrl() {
            return attachmentThumbUrl;
        }

        public void setAttachmentThumbUrl(String attachmentThumbUr) {
            this.attachmentThumbUrl = attachmentThumbUr;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public long getConversationMessageID() {
            return conversationMessageID;
        }

        public void setConversationMessageID(long conversationMessageID) {
            this.conversationMessageID = conversationMessageID;
        }

        public String getConversationMessageGUID() {
            return conversationMessageGUID;
        }

        public void setConversationMessageGUID(String conversationMessageGUID) {
            this.conversationMessageGUID = conversationMessageGUID;
        }

        public String getMessageText() {
            return messageText;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }

        public long getUserID() {
            return userID;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public String getAttachmentGUID() {
            return attachmentGUID;
        }

        public void setAttachmentGUID(String attachmentGUID) {
            this.attachmentGUID = attachmentGUID;
        }

        public long getConversationID() {
            return conversationID;
        }

        public void setConversationID(long conversationID) {
            this.conversationID = conversationID;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public long getClientSaveTime() {
            return clientSaveTime;
        }

        public void setClientSaveTime(long clientSaveTime) {
            this.clientSaveTime = clientSaveTime;
        }

        @Override
        public int hashCode() {
            // Same folding as Long.hashCode; it stays consistent with equals because equal
            // messages always share conversationMessageID, and the GUID is left out of the hash.
            return (int) (conversationMessageID ^ (conversationMessageID >>> 32));
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof ConversationMessage) {
                ConversationMessage conversationMessage = (ConversationMessage) o;
                // isSame is false whenever the ID is -2131182223, so a message with that ID equals
                // no message, not even the same instance.
                boolean isSame = conversationMessageID == conversationMessage.conversationMessageID && conversationMessageID != -2131182223;
                // When either side has a GUID, both GUIDs must be present and match ignoring case.
                // Without a GUID on either side the ID alone decides.
                if (conversationMessageGUID != null || conversationMessage.conversationMessageGUID != null) {
                    // Example: IDs 7 and 7 with GUIDs "ab12" and "AB12" give true; "ab12" against
                    // null gives false, and so does null against "ab12", since the first check
                    // fails on this side.
                    return conversationMessageGUID != null && conversationMessageGUID.equalsIgnoreCase(conversationMessage.conversationMessageGUID) && isSame;
                } else {
                    // Both GUIDs null: IDs 7 and 7 are equal, 7 and 8 are not.
                    return isSame;
                }
            } else {
                // Any other argument, null included, is handed to the equals inherited from
                // ResultResponse.
                return super.equals(o);
            }
        }
    }
}
