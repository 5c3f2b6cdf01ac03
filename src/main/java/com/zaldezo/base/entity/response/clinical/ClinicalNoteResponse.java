package com.zaldezo.base.entity.response.clinical;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.List;

/**
 * Clinical notes of the (non-US) care screens: each note with the care provider who wrote it and
 * the provider's specialties.
 */
public class ClinicalNoteResponse extends ResultResponse {
    private List<ClinicalNote> clinicalNotes;

    public List<ClinicalNote> getClinicalNotes() {
        return clinicalNotes;
    }

    public void setClinicalNotes(List<ClinicalNote> clinicalNotes) {
        this.clinicalNotes = clinicalNotes;
    }

    public static class ClinicalNote {
        private long clinicalNoteID;
        private long userID;
        private String userTitle;
        private String firstName;
        private String lastName;
        private String imageURL;
        private String title;
        private String note;
        /** Creation time as the API sends it ("yyyy-MM-dd'T'HH:mm:ss"). */
        private String dateCreated;
        private boolean unread;
        private List<Specialties> specialties;

        public long getClinicalNoteID() {
            return clinicalNoteID;
        }

        public void setClinicalNoteID(long clinicalNoteID) {
            this.clinicalNoteID = clinicalNoteID;
        }

        public long getUserID() {
            return userID;
        }

        public void setUserID(long userID) {
            this.userID = userID;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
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

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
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

        public List<Specialties> getSpecialties() {
            return specialties;
        }

        public void setSpecialties(List<Specialties> specialties) {
            this.specialties = specialties;
        }
    }

    public static class Specialties {
        private long specialtyID;
        private String description;

        public long getSpecialtyID() {
            return specialtyID;
        }

        public void setSpecialtyID(long specialtyID) {
            this.specialtyID = specialtyID;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
