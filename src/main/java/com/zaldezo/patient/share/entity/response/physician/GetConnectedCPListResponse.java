/*
 * Holds the care providers offered for a booking. Each ProviderProfile carries a BasicInfo
 * identity, its nearest free slot time and time zone, and the offices it serves from.
 * ProviderProfile and BasicInfo both implement Parcelable by writing their fields in a fixed order
 * and reading them back in the same order. BasicInfo also passes its name fields to NameBuilder to
 * produce a display name. The offices list is left out of the parcel, so a profile rebuilt from a
 * parcel holds only identity and slot data.
 */
package com.zaldezo.patient.share.entity.response.physician;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldezo.base.entity.response.ResultResponse;
import com.zaldezo.patient.mvvm.utils.NameBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of jio/searchDoctorsWithECP: the care providers available for a booking, each with its
 * nearest free time. Profiles are Parcelable because screens pass one in their arguments.
 */
public class GetConnectedCPListResponse extends ResultResponse {

    /**
     * Starts as an empty list, so an answer with no providers iterates as zero entries. A setter
     * call with null replaces that default.
     */
    private List<ProviderProfile> providerProfileList = new ArrayList<>();

    public List<ProviderProfile> getProviderProfileList() {
        return providerProfileList;
    }

    public void setProviderProfileList(List<ProviderProfile> providerProfileList) {
        this.providerProfileList = providerProfileList;
    }

    public static class ProviderProfile implements Parcelable {
        /**
         * Written and read as a nested Parcelable, so BasicInfo must stay Parcelable. A null value
         * goes through the parcel and comes back as null.
         */
        private BasicInfo basicInfo;
        /** Epoch milliseconds of the provider's nearest available slot. */
        private long nearestAvailableTimestamp;
        /** Time zone name of that slot, e.g. "Asia/Ho_Chi_Minh". */
        private String timezone;
        /** Offices the provider serves from (the booking keeps the one of its office type). Not parcelled. */
        private List<GetProviderProfileResponse.Office> offices;

        /**
         * Needed alongside the parcel constructor so an empty profile can be built and filled
         * through setters.
         */
        public ProviderProfile() {
        }

        /**
         * Reads basicInfo, then the timestamp, then the time zone, in exactly the order
         * writeToParcel writes them. Adding a field means changing both methods in the same
         * position, or the values shift. Offices are not read, so after this constructor
         * getOffices returns null.
         */
        protected ProviderProfile(Parcel in) {
            basicInfo = in.readParcelable(BasicInfo.class.getClassLoader());
            // 0 when unset, which stands for the epoch start rather than for no slot.
            nearestAvailableTimestamp = in.readLong();
            timezone = in.readString();
        }

        public BasicInfo getBasicInfo() {
            return basicInfo;
        }

        public void setBasicInfo(BasicInfo basicInfo) {
            this.basicInfo = basicInfo;
        }

        public long getNearestAvailableTimestamp() {
            return nearestAvailableTimestamp;
        }

        public void setNearestAvailableTimestamp(long nearestAvailableTimestamp) {
            this.nearestAvailableTimestamp = nearestAvailableTimestamp;
        }

        public String getTimezone() {
            return timezone;
        }

        /**
         * Null on a profile rebuilt from a parcel. Code that needs offices after such a trip gets
         * them from elsewhere.
         */
        public List<GetProviderProfileResponse.Office> getOffices() {
            return offices;
        }

        public void setOffices(List<GetProviderProfileResponse.Office> offices) {
            this.offices = offices;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is basicInfo, timestamp, time zone, and the parcel constructor must
            // mirror it. Offices are left out.
            dest.writeParcelable(basicInfo, flags);
            dest.writeLong(nearestAvailableTimestamp);
            dest.writeString(timezone);
        }

        /**
         * Android reads this static field by name to rebuild profiles and profile arrays from a
         * parcel, so it must keep the name CREATOR and stay public static final.
         */
        public static final Creator<ProviderProfile> CREATOR = new Creator<ProviderProfile>() {
            @Override
            public ProviderProfile createFromParcel(Parcel in) {
                return new ProviderProfile(in);
            }

            @Override
            public ProviderProfile[] newArray(int size) {
                return new ProviderProfile[size];
            }
        };
    }

    /**
     * Who the care provider is. When the server sends fullName it is shown as is (callers put
     * userTitle in front); otherwise the name is built from userTitle, firstName and lastName.
     */
    public static class BasicInfo implements Parcelable {
        /**
         * All eight fields travel in the parcel: userID as a long and the other seven as strings.
         */
        private long userID;
        private String userTitle;
        private String firstName;
        private String lastName;
        /**
         * Preferred over the built name when non-empty. See isFullNameAvailable.
         */
        private String fullName;
        private String gender;
        private String imageURL;
        /**
         * A single specialty name. The full profile answer carries a list of specialties instead.
         */
        private String specialtyName;

        public BasicInfo() {
        }

        /**
         * Reads userID, userTitle, firstName, lastName, fullName, gender, imageURL and
         * specialtyName. This must match the order in writeToParcel exactly. Swapping two string
         * writes would swap their values without any error.
         */
        protected BasicInfo(Parcel in) {
            userID = in.readLong();
            userTitle = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            fullName = in.readString();
            gender = in.readString();
            imageURL = in.readString();
            specialtyName = in.readString();
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty. A fullName of "" therefore gives
         * false, the same as a missing one.
         */
        public boolean isFullNameAvailable() {
            return !TextUtils.isEmpty(fullName);
        }

        /**
         * Hands all four name fields to NameBuilder, so the choice between fullName and the built
         * name is made in one place for every caller.
         */
        public String getFullnameWithFallback() {
            return NameBuilder.getFullNameWithFallback(fullName, userTitle, firstName, lastName);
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

        public String getSpecialtyName() {
            return specialtyName;
        }

        public void setSpecialtyName(String specialtyName) {
            this.specialtyName = specialtyName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the eight fields in declaration order. The parcel constructor reads them back
            // in that same order.
            dest.writeLong(userID);
            dest.writeString(userTitle);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(fullName);
            dest.writeString(gender);
            dest.writeString(imageURL);
            dest.writeString(specialtyName);
        }

        /**
         * Android looks this field up by name when unparcelling a BasicInfo, including when
         * ProviderProfile calls readParcelable.
         */
        public static final Creator<BasicInfo> CREATOR = new Creator<BasicInfo>() {
            @Override
            public BasicInfo createFromParcel(Parcel in) {
                return new BasicInfo(in);
            }

            @Override
            public BasicInfo[] newArray(int size) {
                return new BasicInfo[size];
            }
        };
    }
}
