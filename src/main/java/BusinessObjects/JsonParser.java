/*
 * Turns the server's JSON replies into app data. parseScoreData reads the "Profile" object into a
 * ScoreSTRUC with its reward, friend and network lists, and writes the user name and email to
 * preferences. parseTransactionData reads one "TransactionPage", stores each transaction through
 * DatabaseTransactions at once, and returns the next page's URL so the caller can fetch and parse
 * the next page. Both methods catch every exception and print it, so a caller gets a partly filled
 * result rather than an error.
 */
package BusinessObjects;

import DatabaseAccess.DatabaseTransactions;

import MelleFen.Utilities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * A required key that is missing throws and jumps to the catch below, so fields set before it
	 * keep their values and later ones stay at their defaults; the method never returns null,
	 * since the object is created first.
	 */
	public ScoreSTRUC parseScoreData(String responce, Context c) {

		ScoreSTRUC scoreObject = new ScoreSTRUC();

		try {

			// Root Json object

			JSONObject mainObject = new JSONObject(responce);

			// Profile json object

			JSONObject profileObject = mainObject.getJSONObject("Profile");

			// information parsing

			scoreObject.setUserName(profileObject.getString("UserName"));

			// Runs before most other fields are read, so the name and email are already in
			// preferences even if parsing fails further down.
			Utilities.putStringInPreferences(c,
					profileObject.getString("UserName"), "name");

			scoreObject.setEmail(profileObject.getString("EmailAddress"));

			Utilities.putStringInPreferences(c,
					profileObject.getString("EmailAddress"), "email");
			scoreObject.setCity(profileObject.getString("City"));

			scoreObject.setScore(profileObject.getString("Score"));

			scoreObject.setRelScore(profileObject.getString("RelScore"));

			scoreObject.setScoreLabel(profileObject.getString("ScoreLabel"));

			scoreObject.setChallengePreviewImageURL(profileObject
					.getString("ChallengePreviewImageURL"));

			scoreObject.setRewardPreviewImageURL(profileObject
					.getString("RewardPreviewImageURL"));

			scoreObject.setChallengeLabel(profileObject
					.getString("ChallengeLabel"));

			scoreObject.setRewardLabel(profileObject.getString("RewardLabel"));

			scoreObject.setProfilePictureURL(profileObject
					.getString("ProfilePictureURL"));

			scoreObject.setProfilePictureLargeURL(profileObject
					.getString("ProfilePictureLargeURL"));

			// isNull is true both for an absent key and for a JSON null, so either case leaves the
			// ID unset; getString turns a number such as 42 into "42", and a non-numeric value
			// makes parseInt throw, which the generic catch handles.
			if (!profileObject.isNull("LastTransactionID"))
				scoreObject.setLastTransactionID(Integer
						.parseInt(profileObject.getString("LastTransactionID")));
			// Unlike the fields below it, this key has no isNull guard, so if it is missing the
			// rewards, friends and networks are never parsed.
			scoreObject.setResetTransactions(profileObject
					.getString("ResetTransactions"));

			if (!profileObject.isNull("NoFriendsCaption"))
				scoreObject.setNoFriendsCaption(profileObject
						.getString("NoFriendsCaption"));

			if (!profileObject.isNull("NoFriendsImageURL"))
				scoreObject.setNoFriendsImageURL(profileObject
						.getString("NoFriendsImageURL"));

			if (!profileObject.isNull("ChallengeSubLabel"))
				scoreObject.setChallengeSubLable(profileObject
						.getString("ChallengeSubLabel"));

			if (!profileObject.isNull("RewardSubLabel"))
				scoreObject.setRewardSubLable(profileObject
						.getString("RewardSubLabel"));

			if (!profileObject.isNull("FriendRank"))
				scoreObject.setFriendRank(profileObject.getString("FriendRank"));

			// Rewards.
			JSONArray scoreRewardsList = profileObject
					.getJSONArray("RewardPreviewList");

			// The list is attached only after the loop ends, so one malformed reward entry drops
			// the whole reward list.
			ArrayList<ScoreRewardSTRUC> scoreRewardList = new ArrayList<ScoreRewardSTRUC>();
			for (int i = 0; i < scoreRewardsList.length(); i++) {
				JSONObject ScoreRewardObject = scoreRewardsList
						.getJSONObject(i);

				ScoreRewardSTRUC scoreReward = new ScoreRewardSTRUC();

				scoreReward.setMinScore(ScoreRewardObject.getString("MinScore"));

				scoreReward.setMinRelScore(ScoreRewardObject
						.getString("MinRelScore"));

				scoreReward.setAllowGiftingminimumAge(ScoreRewardObject
						.getString("AllowGifting"));

				scoreReward.setMinimumAge(ScoreRewardObject
						.getString("MinimumAge"));

				scoreReward.setMainImageUrl(ScoreRewardObject
						.getString("MainImageURL"));

				// low resolution image for thumbnails
				if (!ScoreRewardObject.isNull("MainImageURLLowRes"))
					scoreReward.setMainImageUrlLowRes(ScoreRewardObject
							.getString("MainImageURLLowRes"));

				scoreReward.setName(ScoreRewardObject.getString("Name"));
				scoreReward.setSubTitle(ScoreRewardObject.getString("SubTitle"));
				
				scoreReward.setID(ScoreRewardObject.getString("ID"));
				scoreRewardList.add(scoreReward);
			}

			scoreObject.setScoreRewardList(scoreRewardList);

			// Friends parsing

			if (profileObject.has("FriendPreviewList")) {
				ArrayList<ScoreFriends> listScoreFriends = new ArrayList<ScoreFriends>();
				JSONArray jsonArrayScoreFriends = profileObject
						.getJSONArray("FriendPreviewList");

				for (int i = 0; i < jsonArrayScoreFriends.length(); i++) {

					JSONObject jsonObjectScoreFriends = jsonArrayScoreFriends
							.getJSONObject(i);

					ScoreFriends scoreFriends = new ScoreFriends();

					scoreFriends.setName(jsonObjectScoreFriends
							.getString("Name"));

					scoreFriends.setProfilePicUrl(jsonObjectScoreFriends
							.getString("ProfilePicURL"));

					scoreFriends.setExternalId(jsonObjectScoreFriends
							.getString("ExternalID"));

					scoreFriends.setId(jsonObjectScoreFriends.getString("ID"));

					scoreFriends
							.setScore(jsonObjectScoreFriends.getString("Score"));

					scoreFriends.setRelScore(jsonObjectScoreFriends
							.getString("RelScore"));

					scoreFriends.setRank(jsonObjectScoreFriends
							.getString("Rank"));

					if (!jsonObjectScoreFriends.isNull("RankLabel"))
						scoreFriends.setRankLabel(jsonObjectScoreFriends
								.getString("RankLabel"));

					if (!jsonObjectScoreFriends.isNull("SubLabel"))
						scoreFriends.setSubLabel(jsonObjectScoreFriends
								.getString("SubLabel"));

					listScoreFriends.add(scoreFriends);

				}

				scoreObject.setListScoreFriends(listScoreFriends);
			}
			
			// Network json array

			JSONArray networkList = profileObject.getJSONArray("NetworkList");

			// Networks go straight into the list returned by getScoreNetworkList, so entries
			// parsed before a failure stay in the result.
			for (int i = 0; i < networkList.length(); i++) {
				JSONObject jsonObjectNetwork = networkList.getJSONObject(i);
				NetworkSTRUC network = new NetworkSTRUC();
				network.setNetworkName(jsonObjectNetwork
						.getString("NetworkName"));

				// The network ID is not read from the JSON but looked up from the network name
				// through Utilities and stored as text.
				network.setNetworkId(Integer.toString(Utilities
						.getNetworkPositionForName(network.getNetworkName())));

				network.setAccesToken(jsonObjectNetwork
						.getString("AccessToken"));

				network.setTokenExpireDate(jsonObjectNetwork.getString
						("TokenExpirationDate"));

				network.setUserId(jsonObjectNetwork
						.getString("UserID"));

				network.setScoreComponentA(jsonObjectNetwork
						.getString("ScoreComponentA"));

				network.setScoreComponentB(jsonObjectNetwork
						.getString("ScoreComponentB"));
				
				scoreObject.getScoreNetworkList().add(network);
			}

		} catch (JSONException ex) {

			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scoreObject;

	}

	/**
	 * Returns "" when there is no next page or when parsing fails before NextPage is read.
	 */
	public String parseTransactionData(String responce, Context c) {

		String nextPageUrl = "";

		try {

			JSONObject mainObject = new JSONObject(responce);
			// This inner try keeps a bad ResponseCode from stopping the parse: a code below 1,
			// such as 0 or -1, is logged as a failed fetch, and the page is still parsed.
			try {
				if (mainObject.has("ResponseCode")) {
					if (mainObject.getInt("ResponseCode") < 1) {
						Utilities.logUserEvent(c, "FETCHINGTRANSACTIONS_FAILED",
								mainObject.getString("ResponseMessage"));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Json Array Transaction Page

			JSONObject transactionPageObject = mainObject
					.getJSONObject("TransactionPage");

			// get next page url..

			try {
				// Read before any row is inserted, so the URL is still returned if a later
				// transaction fails to parse; a missing key falls back to "".
				nextPageUrl = transactionPageObject.getString("NextPage");
			} catch (Exception e) {
				nextPageUrl = "";
			}

			// One database helper serves every row of this page.
			DatabaseTransactions dbTrans = new DatabaseTransactions(c);

			JSONArray transactionArrayJSON = transactionPageObject
					.getJSONArray("TransactionList");

			for (int i = 0; i < transactionArrayJSON.length(); i++) {

				JSONObject transactionObjectJSON = transactionArrayJSON
						.getJSONObject(i);

				TransactionSTRUC transaction = new TransactionSTRUC();

				transaction.setTransactionType(transactionObjectJSON
						.getString("TransactionType"));

				// getDouble accepts a number or a numeric string, so "12.5" gives 12.5; any other
				// text throws and ends the loop.
				transaction.setTransactionValue(transactionObjectJSON
						.getDouble("TransactionValue"));

				transaction.setTransactionDate(transactionObjectJSON
						.getString("TransactionDate"));

				transaction.setTransactionTypeID(transactionObjectJSON
						.getInt("TransactionTypeID"));

				transaction.setTransactionGUID(transactionObjectJSON
						.getString("TransactionGUID"));

				transaction.setCategoryColor(transactionObjectJSON
						.getString("CategoryColor"));

				transaction.setCategoryName(transactionObjectJSON
						.getString("CategoryName"));

				transaction.setTransactionID(transactionObjectJSON
						.getString("ID"));

				// SocialNetwork is optional, so the setter is skipped when the key is missing.
				if (transactionObjectJSON.has("SocialNetwork")) {
					transaction.setSocialNetwork(transactionObjectJSON
							.getString("SocialNetwork"));
				}

				// Each row is inserted as soon as it is read, so rows before a malformed entry
				// stay stored even though the method stops there.
				dbTrans.insertTransactionsData(transaction);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return nextPageUrl;

	}

	// check for more data for Transactions

	public void ifMoreDataForTransactions() {

	}

}
