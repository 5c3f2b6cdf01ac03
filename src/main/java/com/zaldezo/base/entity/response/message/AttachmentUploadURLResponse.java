/*
 * Wraps the server's answer to an attachment upload request: a ResultResponse subclass whose one
 * payload, the nested AttachmentUploadURL, carries the attachment GUID, the ID of the message it
 * belongs to, and the file and thumbnail URLs.
 */
package com.zaldezo.base.entity.response.message;

import com.google.gson.annotations.SerializedName;
import com.zaldezo.base.entity.response.ResultResponse;

public class AttachmentUploadURLResponse extends ResultResponse {
    /**
     * The JSON key is "conversationMessage", not the field name, so renaming this Java field is
     * harmless but changing the annotation breaks parsing of the nested object.
     */
    @SerializedName("conversationMessage")
    private AttachmentUploadURL attachmentUploadURL;

    public AttachmentUploadURL getAttachmentUploadURL() {
        return attachmentUploadURL;
    }

    public void setAttachmentUploadURL(AttachmentUploadURL attachmentUploadURL) {
        this.attachmentUploadURL = attachmentUploadURL;
    }

    public static class AttachmentUploadURL {
        private String attachmentGUID;
        /**
         * Held as an int here, whereas ConversationMessage stores its conversationMessageID as a
         * long.
         */
        private int conversationMessageID;
        private String fileUrl;
        private String thumbUrl;

        public String getAttachmentGUID() {
            return attachmentGUID;
        }

        public void setAttachmentGUID(String attachmentGUID) {
            this.attachmentGUID = attachmentGUID;
        }

        public int getConversationMessageID() {
            return conversationMessageID;
        }

        public void setConversationMessageID(int conversationMessageID) {
            this.conversationMessageID = conversationMessageID;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
    }
}
