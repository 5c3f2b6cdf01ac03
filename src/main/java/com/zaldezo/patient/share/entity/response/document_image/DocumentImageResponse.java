/*
 * Holds the user's document list. The outer type holds the list. Each nested DocumentImage carries
 * one document's id, title, description, creation time, page count and thumbnail URL, plus a
 * selected flag that the list screen toggles. Only the flag is meant to change on the client.
 * Everything else comes from the answer through plain setters.
 */
package com.zaldezo.patient.share.entity.response.document_image;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of jio/getDocumentImageList: the user's scanned documents, each with its page count and
 * the thumbnail of its first page. dateCreated is epoch milliseconds.
 */
public class DocumentImageResponse extends ResultResponse {

    /**
     * Starts as an empty list, so reading it before any value is set gives no entries rather than
     * null. The setter still accepts null, and then the getter returns null.
     */
    private List<DocumentImage> documents = new ArrayList<>();

    public List<DocumentImage> getDocuments() {
        return documents;
    }

    public void setDocuments(List<DocumentImage> documents) {
        this.documents = documents;
    }

    /**
     * One document; selected is local state of the list's select mode.
     */
    public static class DocumentImage {
        private long documentID;
        private String title;
        private String description;
        private long dateCreated;
        /**
         * 0 until set. The count comes from the answer and is not recomputed from any page list
         * here.
         */
        private int pageCount;
        /**
         * URL of the first page's thumbnail. It stays null until set, for example for a document
         * with no thumbnail given.
         */
        private String thumbUrl;
        /**
         * False on every new object unless set. It is never part of what the server sends, so
         * flipping it changes only the in-memory list entry.
         */
        private boolean selected;

        public long getDocumentID() {
            return documentID;
        }

        public void setDocumentID(long documentID) {
            this.documentID = documentID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public long getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(long dateCreated) {
            this.dateCreated = dateCreated;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
