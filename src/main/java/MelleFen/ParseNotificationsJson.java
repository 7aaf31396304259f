/*
 * Parses a notification JSON string into the flat map that HandleActionLinks reads. It unwraps
 * "NotificationObject" when present, copies Message, and for an Action copies ActionScreen. It
 * also stores that screen's URL from ActionParamDict under the common key "ActionURL". On a
 * JSONException it returns whatever entries were added before the failure.
 */
package MelleFen;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseNotificationsJson {

	private String mJson;

	public ParseNotificationsJson(String json) {

		this.mJson = json;
	}

	public HashMap<String, Object> parse() {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		JSONObject jsonObjectNotification;
		try {
			jsonObjectNotification = new JSONObject(mJson);

			if (jsonObjectNotification.has("NotificationObject")) {

				jsonObjectNotification = jsonObjectNotification
						.getJSONObject("NotificationObject");
			}

			if (jsonObjectNotification.has("Message")) {
				hashMap.put("Message",
						jsonObjectNotification.getString("Message"));
			}

			if (jsonObjectNotification.has("Action")) {

				JSONObject jsonObjectAction = jsonObjectNotification
						.getJSONObject("Action");

				// Once Action is present, ActionScreen and ActionParamDict are required; if either
				// is missing, only the entries added so far are returned.
				String actionScreen = jsonObjectAction.getString("ActionScreen");

				hashMap.put("ActionScreen", actionScreen);

				JSONObject jsonObjectParam = jsonObjectAction
						.getJSONObject("ActionParamDict");

				// For example, SHARE with ShareTemplateURL "u" gives ActionURL "u". Other screens
				// get only ActionScreen.
				if (actionScreen.equals("SHARE") || actionScreen.equals("INVITE")) {
					hashMap.put("ActionURL",
							jsonObjectParam.getString("ShareTemplateURL"));
				} else if (actionScreen.equals("REWARD")) {
					hashMap.put("ActionURL",
							jsonObjectParam.getString("RewardDetailURL"));
				} else if (actionScreen.equals("WEB")
						|| actionScreen.equals("IWEB")) {
					hashMap.put("ActionURL",
							jsonObjectParam.getString("WebRequestURL"));
				} else if (actionScreen.equals("CHALLENGE")) {
					hashMap.put("ActionURL",
							jsonObjectParam.getString("ChallengeDetailURL"));
					
					// isNull is true for both an absent key and JSON null, so ChallengeTypeCode is
					// stored only when it has a value.
					if(!jsonObjectParam.isNull("ChallengeTypeCode")) {
						hashMap.put("ChallengeTypeCode",
								jsonObjectParam.getString("ChallengeTypeCode"));
					}
					
				} 
				else if (actionScreen.equals("FEED")) {
					hashMap.put("ActionURL",
							jsonObjectParam.getString("FeedURL"));
					// Stored as an Integer; HandleActionLinks reads it back with toString and
					// parseInt.
					hashMap.put("FeedItemPosition",
							jsonObjectParam.getInt("FeedItemPosition"));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hashMap;
	}

}
