package com.zaldezo.base.entity.response.clinical;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.List;

/**
 * Lab results of the (non-US) care screens.
 */
public class LabResultResponse extends ResultResponse {
    private List<LabResults> labResults;

    public List<LabResults> getLabResults() {
        return labResults;
    }

    public void setLabResults(List<LabResults> labResults) {
        this.labResults = labResults;
    }

    public static class LabResults {
        private long labResultID;
        private String title;
        private String dateCreated;
        private boolean unread;

        public long getLabResultID() {
            return labResultID;
        }

        public void setLabResultID(long labResultID) {
            this.labResultID = labResultID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }
    }
}
