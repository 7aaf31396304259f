/*
 * Holds nine string attributes of a reward, among them age and score thresholds, image URLs, names
 * and an ID, behind plain getter and setter pairs.
 */
package BusinessObjects;

public class ScoreRewardSTRUC {
	/**
	 * No initializers, so every field is null until set. The fields are package-private, so other
	 * BusinessObjects classes can read them directly, and the thresholds are strings that callers
	 * must parse.
	 */
	String minimumAge, minScore, minRelScore, allowGiftingminimumAge, mainImageUrl, mainImageUrlLowRes, name, subTitle, ID;

	public String getMinimumAge() {
		return minimumAge;
	}

	public void setMinimumAge(String minimumAge) {
		this.minimumAge = minimumAge;
	}

	public String getMinScore() {
		return minScore;
	}

	public void setMinScore(String minScore) {
		this.minScore = minScore;
	}

	public String getMinRelScore() {
		return minRelScore;
	}

	public void setMinRelScore(String minRelScore) {
		this.minRelScore = minRelScore;
	}

	public String getAllowGiftingminimumAge() {
		return allowGiftingminimumAge;
	}

	public void setAllowGiftingminimumAge(String allowGiftingminimumAge) {
		this.allowGiftingminimumAge = allowGiftingminimumAge;
	}

	public String getMainImageUrl() {
		return mainImageUrl;
	}

	public void setMainImageUrl(String mainImageUrl) {
		this.mainImageUrl = mainImageUrl;
	}

	public String getMainImageUrlLowRes() {
		return mainImageUrlLowRes;
	}

	public void setMainImageUrlLowRes(String mainImageUrlLowRes) {
		this.mainImageUrlLowRes = mainImageUrlLowRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

}
