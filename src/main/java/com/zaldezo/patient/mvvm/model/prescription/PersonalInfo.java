package com.zaldezo.patient.mvvm.model.prescription;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldezo.patient.mvvm.utils.NameBuilder;
import com.zaldezo.patient.share.utils.date.JioDateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * The person fields the API sends for users, patients, customers, doctors and care providers.
 * dob comes in the API format "yyyy-MM-dd HH:mm:ss". A Java class so that Kotlin callers can read
 * the derived values both as properties (fullNameWithFallback) and as getters.
 */
public class PersonalInfo implements Parcelable {

    private Long userID;
    private String title;
    private String firstName;
    private String lastName;
    private String fullName;
    private String email;
    private String gender;
    private String dob;
    private String imageURL;

    public PersonalInfo() {
    }

    protected PersonalInfo(Parcel in) {
        userID = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        email = in.readString();
        gender = in.readString();
        dob = in.readString();
        imageURL = in.readString();
    }

    /**
     * The full name the server sent, or else title, first and last name in the order of the app
     * language (Vietnamese puts the last name first).
     */
    public String getFullNameWithFallback() {
        return NameBuilder.getFullNameWithFallback(fullName, title, firstName, lastName);
    }

    /**
     * The initials shown on an avatar that has no picture, e.g. "An", "Nguyen" gives "AN".
     */
    public String getUserCharacterAvatar() {
        return NameBuilder.INSTANCE.getUserInitials(firstName, lastName);
    }

    /**
     * dob for display (JioDateUtils.DISPLAY_DOB, e.g. "05 Mar 1990"); "" when dob is missing or not
     * in the API format.
     */
    public String getFormattedDOB() {
        if (TextUtils.isEmpty(dob)) {
            return "";
        }
        try {
            Date date = JioDateUtils.FORMAT_API.parse(dob);
            return date == null || JioDateUtils.DISPLAY_DOB == null ? "" : JioDateUtils.DISPLAY_DOB.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    public Long getUserID() {
        return userID;
    }

    public void setUserID(Long userID) {
        this.userID = userID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(userID);
        dest.writeString(title);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(fullName);
        dest.writeString(email);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(imageURL);
    }

    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel in) {
            return new PersonalInfo(in);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };
}
