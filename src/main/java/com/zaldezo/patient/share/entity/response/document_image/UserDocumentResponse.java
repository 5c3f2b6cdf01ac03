/*
 * Holds one document: its id, title and description, and its pages in server order. Each nested
 * DocumentPage carries a page id, an image GUID, full and thumbnail image URLs, and a local
 * selected flag. The same shape serves both reading an existing document and the answer to
 * creating one.
 */
package com.zaldezo.patient.share.entity.response.document_image;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of jio/getUserDocument (and createUserDocument): one document with its pages in order.
 */
public class UserDocumentResponse extends ResultResponse {

    /**
     * 0 until set, which is also the value on a freshly built object.
     */
    private long documentID;
    private String title;
    private String description;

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

    /**
     * Starts as an empty list, so a document whose answer omits its pages still iterates safely as
     * zero pages. A later setter call can replace it with null. The list keeps the order in which
     * pages were added.
     */
    private List<DocumentPage> documentPages = new ArrayList<>();

    public List<DocumentPage> getDocumentPages() {
        return documentPages;
    }

    public void setDocumentPages(List<DocumentPage> documentPages) {
        this.documentPages = documentPages;
    }

    /**
     * One page image. A page built with no values stands for the screen's "add page" entry;
     * selected is local state of the select mode.
     */
    public static class DocumentPage {
        /**
         * For a page built with new DocumentPage(), documentPageID is 0, imageGUID, imageUrl and
         * thumbUrl are null, and selected is false. This all-default state is what marks the
         * add-page entry.
         */
        private long documentPageID;
        /**
         * Kept apart from the two URLs as its own identifier for the stored image.
         */
        private String imageGUID;
        private String imageUrl;
        private String thumbUrl;
        /**
         * Local only: false on a new page, and never filled from the answer unless set explicitly.
         */
        private boolean selected;

        public long getDocumentPageID() {
            return documentPageID;
        }

        public void setDocumentPageID(long documentPageID) {
            this.documentPageID = documentPageID;
        }

        public String getImageGUID() {
            return imageGUID;
        }

        public void setImageGUID(String imageGUID) {
            this.imageGUID = imageGUID;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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
