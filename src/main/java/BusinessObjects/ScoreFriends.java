/*
 * Holds one friend entry's name, picture URL, ids, scores, rank and labels, all kept as strings
 * behind plain getter and setter pairs.
 */
package BusinessObjects;

public class ScoreFriends {

    private String mName;
    private String mProfilePicUrl;
    private String mExternalId;
    private String mId;
    private String mScore;
    private String mRelScore;
    private String mRank;
    private String mRankLabel;
    private String mSubLabel;

    /**
     * All nine fields start as empty strings, so getters never return null unless a setter stores
     * it; scores and rank stay text, so callers must parse them to compare or sort.
     */
    public ScoreFriends() {
        mName = "";
        mProfilePicUrl = "";
        mExternalId = "";
        mId = "";
        mScore = "";
        mRelScore = "";
        mRank = "";
        mRankLabel = "";
        mSubLabel = "";
    }

    public void setName(String value) {
        mName = value;
    }

    public void setProfilePicUrl(String value) {
        mProfilePicUrl = value;

    }

    public void setExternalId(String value) {
        mExternalId = value;

    }

    public void setId(String value) {
        mId = value;
    }

    public void setScore(String value) {
        mScore = value;

    }

    public void setRelScore(String value) {
        mRelScore = value;

    }

    public void setRank(String value) {
        mRank = value;
    }

    public void setRankLabel(String value) {
        mRankLabel = value;
    }

    public void setSubLabel(String value) {
        mSubLabel = value;
    }

    public String getName() {
        return mName;
    }

    public String getProfilePicUrl() {
        return mProfilePicUrl;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public String getId() {
        return mId;
    }

    public String getScore() {
        return mScore;
    }

    public String getRelScore() {
        return mRelScore;
    }

    public String getRank() {
        return mRank;
    }

    public String getRankLabel() {
        return mRankLabel;
    }

    public String getSubLabel() {
        return mSubLabel;
    }
}
