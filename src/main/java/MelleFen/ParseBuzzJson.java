/*
 * Converts a JSON feed array into maps with Utilities.setFeedItem. It then posts each map to the
 * UI thread, where it is appended to the shared list and committed to the adapter unless an equal
 * item is already there. runOnUiThread defers the work when called from another thread, so the
 * returned list may not yet hold the new items.
 */
package MelleFen;

import Adapters.FeedListAdapter;

import com.garvolio.MainActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseBuzzJson {

	public ParseBuzzJson() {

	}

	public ParseBuzzJson(final List<HashMap<String, Object>> feedList) {}

	public List<HashMap<String, Object>> parse(
			JSONArray jsonArrayFeedList, final List<HashMap<String, Object>> feedList, final FeedListAdapter feedListAdapter) {

		try {

			// A JSONException on any element stops the loop, but items already posted are still
			// added.
			for (int i = 0; i < jsonArrayFeedList.length(); i++) {

				final HashMap<String, Object> hashMap = new HashMap<String, Object>();
				
				JSONObject jsonObjectMain = jsonArrayFeedList.getJSONObject(i);

				Utilities.setFeedItem(hashMap, jsonObjectMain);

				// Add the item on the UI thread unless it is already listed
				MainActivity.mainInstance.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (!isHashMapEquals(hashMap, feedList)) {

							feedList.add(hashMap);
							feedListAdapter.commitChanges(feedList);
						}
					}
				});
				

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return feedList;

	}

	/**
	 * Compares whole maps, every key and value, not just the ID, so an item changed in any field
	 * is treated as new.
	 */
	private boolean isHashMapEquals(HashMap<String, Object> hashMap,
			List<HashMap<String, Object>> feedList) {

		for (HashMap<String, Object> feedItem : feedList) {

			if (hashMap.equals(feedItem)) {
				return true;
			}
		}

		return false;
	}

}
