/*
 * Wraps a list of UserActivitiesItem under the JSON key userActivities and prints the whole log as
 * JSON text.
 */
package com.zaldezo.patient.share.entity.models.log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserLogObject{

	@SerializedName("userActivities")
	private ArrayList<UserActivitiesItem> userActivities = new ArrayList<>();

	public ArrayList<UserActivitiesItem> getUserActivities() {
		return userActivities;
	}
	public void setUserActivities(ArrayList<UserActivitiesItem> userActivities) {
		this.userActivities = userActivities;
	}

	@Override
	public String toString(){
		// ArrayList.toString joins each item's own toString with ", " inside brackets, which gives
		// a JSON array of the items.
		return "{\"userActivities\" : "+userActivities+"}";
	}
}
