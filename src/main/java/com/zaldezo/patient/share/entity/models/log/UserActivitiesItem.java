/*
 * Records one user action with a long timestamp, mapped by Gson to the keys action and timestamp.
 * toString writes the same shape by hand.
 */
package com.zaldezo.patient.share.entity.models.log;

import com.google.gson.annotations.SerializedName;

public class UserActivitiesItem {

	@SerializedName("action")
	private String userActivityAction;

	@SerializedName("timestamp")
	private long timeStamp;

	public UserActivitiesItem(String action, long timeStamp) {
		this.userActivityAction = action;
		this.timeStamp = timeStamp;
	}
	public String getUserActivityAction() {
		return userActivityAction;
	}
	public void setUserActivityAction(String userActivityAction) {
		this.userActivityAction = userActivityAction;
	}	
	public long getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	@Override
	public String toString(){
		// Builds the JSON text by string joining, with the action in quotes and the timestamp as a
		// bare number; for example, action open and 42 give {"action" : "open","timestamp" : 42}.
		return "{\"action\" : \"" + userActivityAction + "\",\"timestamp\" : "+timeStamp+"}";
	}
}
