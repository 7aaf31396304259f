/*
 * Carries one user's score-screen data as a plain bean: identity, score values, challenge and
 * reward labels and images, a last transaction id, and three lists of friends, rewards and
 * networks. Scores and friend rank are held as strings that start at "0", and every other string
 * starts null. The three list getters create and keep an empty list when none is set. Callers
 * therefore never get null from them, and items added to a returned list stay in the object.
 */
package BusinessObjects;

import java.util.ArrayList;

public class ScoreSTRUC
{
	public String getRewardPreviewImageURL() {
		return rewardPreviewImageURL;
	}

	public void setRewardPreviewImageURL(String rewardPreviewImageURL) {
		this.rewardPreviewImageURL = rewardPreviewImageURL;
	}

	public void setListScoreFriends(ArrayList<ScoreFriends> listScoreFriends) {
		this.mListScoreFriends = listScoreFriends;
	}
	
	public ArrayList<ScoreFriends> getListScoreFriends() {
		
		// Creating and storing the list here means a second call returns the same list, so
		// additions made through it persist; a null passed to the setter becomes a fresh empty
		// list on the next get.
		if (mListScoreFriends==null)
			mListScoreFriends=new ArrayList<ScoreFriends>();
		return mListScoreFriends;
	}



	public void setScoreRewardList(ArrayList<ScoreRewardSTRUC> scoreRewardList) {
		this.scoreRewardList = scoreRewardList;
	}

	public ArrayList<ScoreRewardSTRUC>  getScoreRewardList() {
		// Same lazy rule as the friends list: null becomes a stored empty list.
		if (this.scoreRewardList==null)
			this.scoreRewardList=new ArrayList<ScoreRewardSTRUC>();
		return scoreRewardList;
	}



	public void setScoreNetworkList(ArrayList<NetworkSTRUC> networkList) 
	{
		this.mNetworkList = networkList;
	}
	
	public ArrayList<NetworkSTRUC> getScoreNetworkList() 
	{
		// Created lazily like the other two lists, so getScoreNetworkList never returns null.
		if (mNetworkList==null)
			mNetworkList=new ArrayList<NetworkSTRUC>();
		return mNetworkList;
	}

	/**
	 * These fields have package access, so code in this package can read them directly, and a
	 * direct read of a list field can still see null because only the getters create the lists.
	 */
	String userName;
	String email;

	String city;

	/**
	 * Scores are text, not numbers; whatever string a setter receives is kept as is, with "0" only
	 * until then.
	 */
	String score = "0";
	String relScore = "0";

	String scoreLabel;
	String challengePreviewImageURL;
	String rewardPreviewImageURL;
	String challengeLabel;
	String rewardLabel;

	String ProfilePictureURL;
	String profilePictureLargeURL;
	/**
	 * Defaults to 0 until set.
	 */
	int lastTransactionID;

	String noFriendsImageURL;
	String NoFriendsCaption;

	String challengeSubLable;
	String rewardSubLable;

	/**
	 * Text like the scores, starting at "0".
	 */
	String FriendRank = "0";
	
	String resetTransactions;

	ArrayList<ScoreRewardSTRUC> scoreRewardList;
	ArrayList<NetworkSTRUC> mNetworkList;

	ArrayList<ScoreFriends> mListScoreFriends;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}  

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRelScore() {
		return relScore;
	}

	public void setRelScore(String relScore) {
		this.relScore = relScore;
	}

	public String getScoreLabel() {
		return scoreLabel;
	}

	public void setScoreLabel(String scoreLabel) {
		this.scoreLabel = scoreLabel;
	}

	public String getChallengePreviewImageURL() {
		return challengePreviewImageURL;
	}

	public void setChallengePreviewImageURL(String challengePreviewImageURL) {
		this.challengePreviewImageURL = challengePreviewImageURL;
	}

	public String getChallengeLabel() {
		return challengeLabel;
	}

	public void setChallengeLabel(String challengeLabel) {
		this.challengeLabel = challengeLabel;
	}

	public String getRewardLabel() {
		return rewardLabel;
	}

	public void setRewardLabel(String rewardLabel) {
		this.rewardLabel = rewardLabel;
	}

	public String getProfilePictureURL() {
		return ProfilePictureURL;
	}

	public void setProfilePictureURL(String profilePictureURL) {
		ProfilePictureURL = profilePictureURL;
	}

	public String getProfilePictureLargeURL() {
		return profilePictureLargeURL;
	}

	public void setProfilePictureLargeURL(String profilePictureLargeURL) {
		this.profilePictureLargeURL = profilePictureLargeURL;
	}

	public int getLastTransactionID() {
		return lastTransactionID;
	}

	public void setLastTransactionID(int lastTransactionID) {
		this.lastTransactionID = lastTransactionID;
	}

	public String getNoFriendsImageURL() {
		return noFriendsImageURL;
	}

	public void setNoFriendsImageURL(String noFriendsImageURL) {
		this.noFriendsImageURL = noFriendsImageURL;
	}

	public String getNoFriendsCaption() {
		return NoFriendsCaption;
	}

	public void setNoFriendsCaption(String noFriendsCaption) {
		NoFriendsCaption = noFriendsCaption;
	}

	public String getChallengeSubLable() {
		return challengeSubLable;
	}

	public void setChallengeSubLable(String challengeSubLable) {
		this.challengeSubLable = challengeSubLable;
	}

	public String getRewardSubLable() {
		return rewardSubLable;
	}

	public void setRewardSubLable(String rewardSubLable) {
		this.rewardSubLable = rewardSubLable;
	}

	public String getFriendRank() {
		return FriendRank;
	}

	public void setFriendRank(String friendRank) {
		FriendRank = friendRank;
	}
	
	public String getResetTransactions() {
		return resetTransactions;
	}
	
	public void setResetTransactions(String reset) {
		this.resetTransactions = reset;
	}

	
	
}
