/*
 * Describes one stored page of a user document: its document and page ids, an image identifier, an
 * image URL and a thumbnail URL, layered on the fields ResultResponse declares.
 */
package com.zaldezo.patient.share.entity.response.document_image;

import com.google.gson.annotations.Expose;
import com.zaldezo.base.entity.response.ResultResponse;

public class UserDocumentPageResponse extends ResultResponse {

    /**
     * Primitive ints, so missing ids read as 0 rather than null, and a caller cannot tell an
     * absent id from a zero id.
     */
    @Expose
    private int documentID;
    @Expose
    private int documentPageID;
    @Expose
    private String imageGUID;
    @Expose
    private String imageUrl;
    @Expose
    private String thumbUrl;

    public int getDocumentID() {
        return documentID;
    }

    public void setDocumentID(int documentID) {
        this.documentID = documentID;
    }

    public int getDocumentPageID() {
        return documentPageID;
    }

    public void setDocumentPageID(int documentPageID) {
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
}
