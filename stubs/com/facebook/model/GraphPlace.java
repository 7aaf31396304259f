// Stand-in for the Facebook Android SDK 3 type com.facebook.model.GraphPlace (a user's location).
package com.facebook.model;

import org.json.JSONObject;

/**
 * Has no getters, unlike the SDK's GraphPlace with getName and getLocation.
 */
public class GraphPlace extends GraphObject {

	public GraphPlace(JSONObject json) {
		super(json);
	}
}
