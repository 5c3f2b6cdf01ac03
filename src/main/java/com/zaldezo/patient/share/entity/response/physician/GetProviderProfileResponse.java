/*
 * Holds a care provider's full profile: identity fields, a rating, specialties, schooling,
 * languages, licence and introduction texts, HTML experience sections, a video with its thumbnail,
 * and the offices the provider serves from. Nested Review, Specialty, MedSchool, Experience and
 * Office types hold each part. Everything is a plain field with a getter and setter, so the object
 * does no lookups or merging. Review.hasReviews is the one method that derives a value.
 */
package com.zaldezo.patient.share.entity.response.physician;

import com.zaldezo.base.entity.response.ResultResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A care provider's profile (jio/getProviderProfile, care-providers/{id}): who they are, their
 * rating, education, languages, licence, introduction video and the offices they serve from
 * (one per appointment type, HOMEVISIT or TELEMEDICINE).
 */
public class GetProviderProfileResponse extends ResultResponse {

    /**
     * The identity fields here repeat those in baseInfo. Nothing copies between the two copies, so
     * each is filled only from its own place in the answer.
     */
    private long userID;
    private String userTitle;
    private String firstName;
    private String lastName;
    private String fullName;
    private String gender;
    private String imageURL;
    /**
     * A URL kept apart from imageURL. Nothing here picks between the two.
     */
    private String avatarWebURL;
    /**
     * Reuses the Parcelable BasicInfo from the provider list, so the same identity object can be
     * passed between screens. It is null when the answer leaves it out.
     */
    private GetConnectedCPListResponse.BasicInfo baseInfo;
    /**
     * Null when absent, so readers check the object before calling hasReviews.
     */
    private Review review;
    /**
     * False until set, which is also the value when the answer omits it.
     */
    private boolean covid19Vaccinated;
    private List<Specialty> specialties;
    /**
     * A single school and a list of schools are both kept. Either, both or neither may be filled,
     * and nothing here joins them.
     */
    private MedSchool medSchool;
    private List<MedSchool> medSchools;
    private String medDegree;
    /**
     * The languages come both as one string and as a list. The list starts empty, so it is never
     * null before a setter call, while the string stays null until set.
     */
    private String spokenLanguages;
    private List<String> spokenLanguageList = new ArrayList<>();
    private String practiceLicense;
    private String introduction;
    private String aboutMe;
    /**
     * Holds the HTML sections. It is separate from the plain introduction and aboutMe strings
     * above.
     */
    private Experience experience;
    private String videoURL;
    private String videoThumbnailURL;
    /**
     * Null until set. Each entry's officeType tells which appointment type it serves.
     */
    private List<Office> offices;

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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getAvatarWebURL() {
        return avatarWebURL;
    }

    public void setAvatarWebURL(String avatarWebURL) {
        this.avatarWebURL = avatarWebURL;
    }

    public GetConnectedCPListResponse.BasicInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(GetConnectedCPListResponse.BasicInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public Review getReview() {
        return review;
    }

    public void setReview(Review review) {
        this.review = review;
    }

    public boolean isCovid19Vaccinated() {
        return covid19Vaccinated;
    }

    public void setCovid19Vaccinated(boolean covid19Vaccinated) {
        this.covid19Vaccinated = covid19Vaccinated;
    }

    public List<Specialty> getSpecialties() {
        return specialties;
    }

    public void setSpecialties(List<Specialty> specialties) {
        this.specialties = specialties;
    }

    public MedSchool getMedSchool() {
        return medSchool;
    }

    public void setMedSchool(MedSchool medSchool) {
        this.medSchool = medSchool;
    }

    public List<MedSchool> getMedSchools() {
        return medSchools;
    }

    public void setMedSchools(List<MedSchool> medSchools) {
        this.medSchools = medSchools;
    }

    public String getMedDegree() {
        return medDegree;
    }

    public void setMedDegree(String medDegree) {
        this.medDegree = medDegree;
    }

    public String getSpokenLanguages() {
        return spokenLanguages;
    }

    public void setSpokenLanguages(String spokenLanguages) {
        this.spokenLanguages = spokenLanguages;
    }

    public List<String> getSpokenLanguageList() {
        return spokenLanguageList;
    }

    public void setSpokenLanguageList(List<String> spokenLanguageList) {
        this.spokenLanguageList = spokenLanguageList;
    }

    public String getPracticeLicense() {
        return practiceLicense;
    }

    public void setPracticeLicense(String practiceLicense) {
        this.practiceLicense = practiceLicense;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public Experience getExperience() {
        return experience;
    }

    public void setExperience(Experience experience) {
        this.experience = experience;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoThumbnailURL() {
        return videoThumbnailURL;
    }

    public void setVideoThumbnailURL(String videoThumbnailURL) {
        this.videoThumbnailURL = videoThumbnailURL;
    }

    public List<Office> getOffices() {
        return offices;
    }

    public void setOffices(List<Office> offices) {
        this.offices = offices;
    }

    /**
     * The provider's rating: the average of the stars given and how many patients gave one.
     */
    public static class Review {
        /**
         * Both values are 0 until set. An average of 0.0 alone does not show whether anyone rated.
         */
        private float averageRating;
        private int numberOfReviews;

        public float getAverageRating() {
            return averageRating;
        }

        public void setAverageRating(float averageRating) {
            this.averageRating = averageRating;
        }

        public int getNumberOfReviews() {
            return numberOfReviews;
        }

        public void setNumberOfReviews(int numberOfReviews) {
            this.numberOfReviews = numberOfReviews;
        }

        /**
         * Only a positive count gives true. A count of 0, which is also the default when the field
         * is absent, gives false, whatever averageRating holds.
         */
        public boolean hasReviews() {
            return numberOfReviews > 0;
        }
    }

    /**
     * One specialty: its numeric id and its description text.
     */
    public static class Specialty {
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

    /**
     * One school: its numeric id and its name.
     */
    public static class MedSchool {
        private long medSchoolID;
        private String name;

        public long getMedSchoolID() {
            return medSchoolID;
        }

        public void setMedSchoolID(long medSchoolID) {
            this.medSchoolID = medSchoolID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * HTML texts of the provider's experience, shown in web views.
     */
    public static class Experience {
        /**
         * Each section is an HTML string. Any of them may be null, and nothing here cleans the
         * markup.
         */
        private String introduction;
        private String summary;
        private String experience;
        private String training;
        private String continuingEducation;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getExperience() {
            return experience;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }

        public String getTraining() {
            return training;
        }

        public void setTraining(String training) {
            this.training = training;
        }

        public String getContinuingEducation() {
            return continuingEducation;
        }

        public void setContinuingEducation(String continuingEducation) {
            this.continuingEducation = continuingEducation;
        }
    }

    /**
     * Where the provider works for one appointment type (officeType HOMEVISIT or TELEMEDICINE).
     */
    public static class Office {
        private long ecpOfficeID;
        /**
         * Kept as a raw string. Nothing here checks it against HOMEVISIT or TELEMEDICINE.
         */
        private String officeType;
        private String address;
        /**
         * A shorter address string kept alongside the full one. Both come from the answer and are
         * not derived from each other.
         */
        private String shortAddress;
        /**
         * Both coordinates are 0.0 until set, and that point is a valid location, so an unset
         * office cannot be told from one at 0,0 by these values.
         */
        private double latitude;
        private double longitude;

        public long getEcpOfficeID() {
            return ecpOfficeID;
        }

        public void setEcpOfficeID(long ecpOfficeID) {
            this.ecpOfficeID = ecpOfficeID;
        }

        public String getOfficeType() {
            return officeType;
        }

        public void setOfficeType(String officeType) {
            this.officeType = officeType;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getShortAddress() {
            return shortAddress;
        }

        public void setShortAddress(String shortAddress) {
            this.shortAddress = shortAddress;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
