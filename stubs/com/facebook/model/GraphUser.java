// Stand-in for the Facebook Android SDK 3 type com.facebook.model.GraphUser: the /me answer.
package com.facebook.model;

import org.json.JSONObject;

/**
 * Here a class built from JSON; the SDK declares an interface.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return getInnerJSONObject().optString("id", null);
	}

	public String getName() {
		return getInnerJSONObject().optString("name", null);
	}

	public String getFirstName() {
		return getInnerJSONObject().optString("first_name", null);
	}

	public String getLastName() {
		return getInnerJSONObject().optString("last_name", null);
	}

	public GraphPlace getLocation() {
		JSONObject location = getInnerJSONObject().optJSONObject("location");
		return location != null ? new GraphPlace(location) : null;
	}
}
