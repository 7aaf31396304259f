/*
 * Builds the server addresses the app calls, all from one environment root read from a system
 * property when the instance is created. Most methods append an endpoint path and query parameters
 * to the versioned API base, usually starting with the device id fetched from Utilities. The
 * terms, privacy, help and help desk pages hang off the root instead, and the static map address
 * goes to Google. Beyond the context and the two roots no state is kept, so addresses can be
 * requested in any order.
 */
package MelleFen;

import android.content.Context;

import com.garvolio.CommonUtilities;
import com.garvolio.R;

public class SocialLadderUrls
{
	/**
	 * Falls back to the default root when the property is unset; changing the property later does
	 * not affect an instance that already exists.
	 */
	private String mEnvironmentUrl = System.getProperty("SocialLadderUrls.environmentUrl", "https://api.example/");

	/**
	 * Field initializers run in order, so this line depends on mEnvironmentUrl being declared
	 * above it; moved below, it would see null and the base would start with the text null.
	 */
	private String mBaseUrl = mEnvironmentUrl + "SocialLadderAPI/api/v1/";

	private Context mContext;

	public SocialLadderUrls(Context context)
	{
		mContext = context;
	}

	public String getUuid()
	{
		// Fetched from Utilities on every call rather than cached, so each address carries the id
		// returned at that moment.
		return Utilities.getUUID(mContext);
	}

	/**
	 * Production unless the environment url points to a dev host.
	 */
	public boolean getAppOnProduction()
	{
		// Any occurrence of the substring anywhere in the root counts, in the host or in the path.
		return !mEnvironmentUrl.contains("dev");
	}

	public String getProfileUrl()
	{
		return mBaseUrl
				+ "Profile?deviceUUID="
				+ getUuid()
				+ "&domainKey="
				+ Utilities.getAppDomainKey(mContext);
	}

	public String getFeedAllUrl()
	{
		return mBaseUrl + "feed?DeviceUUID=" + getUuid();
	}

	public String getFeedFriendsUrl()
	{
		return mBaseUrl + "feed/friends?DeviceUUID=" + getUuid();
	}

	public String getFeedMeUrl()
	{
    return mBaseUrl + "feed/me?DeviceUUID="+ getUuid();
	}

	public String getGoogleStaticMapUrl(int mapWidth, int mapHeight, String latitude,
			String longitude)
	{
		// For a 300 by 200 map the size parameter becomes 300x200; the marker icon comes from the
		// MapMarker string resource, and latitude and longitude are joined with a comma after the
		// C label.
		return "http://maps.googleapis.com/maps/api/staticmap?zoom=16&size="
				+ mapWidth + "x" + mapHeight + "&maptype=roadmap&markers=icon:"
				+ mContext.getString(R.string.MapMarker) + "|label:C|"
				+ latitude + "," + longitude + "&sensor=false";
	}

	public String getRewardCatUrl()
	{
		return mBaseUrl + "reward?DeviceUUID=" + getUuid();
	}

	public String getPostInvitationUrl(String shareTransactionId)
	{
		return mBaseUrl + "share/recordInvites?deviceUUID=" + getUuid()
				+ "&ShareTransactionId=" + shareTransactionId;
	}

	public String getRewardGetItCommitUrl(String rewardId)
	{
		return mBaseUrl + "reward/commit?deviceUUID=" + getUuid() + "&rewardID="
				+ rewardId;
	}

	public String getRewardShareUrl()
	{
		return mBaseUrl + "share?deviceUUID=" + getUuid();
	}

	public String getShareTemplateDefaultUrl()
	{
		return mBaseUrl + "share/template?deviceUUID=" + getUuid()
				+ "&ShareStyle=INVITE&ShareTrigger=Default";
	}

	public String getChallengeUrl()
	{
		return mBaseUrl + "challenge?deviceUUID=" + getUuid();
	}

	/**
	 * A null id drops the path segment, giving the same address as the no-argument overload; an id
	 * of 42 gives challenge/42 followed by the device id query.
	 */
	public String getChallengeUrl(String challengeId)
	{
		String url = mBaseUrl + "challenge"
				+ ((challengeId != null) ? "/" + challengeId : "")
				+ "?deviceUUID=" + getUuid();
		return url;
	}

	public String getPostSurveyUrl(String challengeId, String answerId)
	{
		String url = mBaseUrl + "challenge/" + challengeId
				+ "/submitResponse?deviceUUID=" + getUuid()
				+ "&SelectedResponseID=" + answerId;
		return url;
	}

	public String getPostCheckInUrl(String challengeId, String latitude, String longitude)
	{
		String url = mBaseUrl + "challenge/" + challengeId
				+ "/checkInAndVerify?deviceUUID=" + getUuid() + "&Lat="
				+ latitude + "&Long=" + longitude;
		return url;
	}

	public String getPostInstagramChallengeUrl(String challengeId)
	{
		String url = mBaseUrl + "challenge/" + challengeId
				+ "?deviceUUID=" + getUuid();
		return url;
	}

	public String getWebMainUrl()
	{
		// Built on the environment root rather than the versioned API base.
		return mEnvironmentUrl + "popwebservice/popwebservice.ashx/";
	}

	public String getCheckInScoreComponentUrl()
	{
		// Ends with the question mark so getScoreUrl can append its parameters directly.
		return mBaseUrl + "profile/checkinandupdatescore?";
	}

	/**
	 * Check-in score url with the device uuid and the given coordinates.
	 */
	public String getScoreUrl(String lat, String lon)
	{
		// With lat 1.5 and lon 2.5 the query ends with Lat=1.5&Long=2.5 after the device id.
		return getCheckInScoreComponentUrl() + "deviceUUID=" + getUuid()
				+ "&Lat=" + lat + "&Long=" + lon;
	}

	public String getDeleteMeUrl()
	{
		return mBaseUrl + "profile?deviceUUID=" + getUuid();
	}

	public String getFriendsUrl()
	{
		return mBaseUrl + "friend?deviceUUID=" + getUuid();
	}

	public String getTransactionUrl(int transactionID)
	{
		return mBaseUrl + "transaction?" + "deviceUUID=" + getUuid()
				+ "&FromTransactionID=" + transactionID;
	}

	public String getTermsOfServiceUrl()
	{
		return mEnvironmentUrl + "TermOfService.aspx?id="
				+ CommonUtilities.PACKAGE_NAME;
	}

	public String getPrivacyPolicyUrl()
	{
		return mEnvironmentUrl + "PrivacyPolicy.aspx?id="
				+ CommonUtilities.PACKAGE_NAME;
	}

	public String getHelpUrl()
	{
		return mEnvironmentUrl + "Help.aspx?id=" + CommonUtilities.PACKAGE_NAME;
	}

	public String getHelpDeskUrl()
	{
		return mEnvironmentUrl + "SL/helpdesk/askaquestion?deviceUUID="
				+ getUuid();
	}

	public String getPendingNotificationsUrl(String event)
	{
		return mBaseUrl + "notification/pending?deviceUUID=" + getUuid()
				+ "&Event=" + event;
	}

	public String getNotificationAcknowledgeUrl(String notificationId)
	{
		return mBaseUrl + "notification/acknowledge?deviceUUID=" + getUuid()
				+ "&notificationUID=" + notificationId;
	}

	public String getCheckInUpdateScoreUrl()
	{
		return mBaseUrl + "profile?DeviceUUID=" + getUuid();
	}

	public String getSampleNotificationUrl()
	{
		return mBaseUrl + "notification/createSample?DeviceUUID=" + getUuid()
				+ "&SampleType=TESTING" + "&CustomFieldValue=1";
	}

	public String getAddUpdateScoreUrl()
	{
		return mBaseUrl + "network?DeviceUUID=" + getUuid();
	}

	public String getSwitchToProfileUrl()
	{
		return mBaseUrl + "profile/switchToProfile?DeviceUUID=" + getUuid();
	}

	public String getGiftCodeUrl(String giftCode)
	{
		// Gift code, referral code and referral key registration all use the registerCode endpoint
		// and differ only in the name of the last query parameter.
		return mBaseUrl
				+ "gift/registerCode?DeviceUUID=" + getUuid()
				+ "&GiftCode=" + giftCode;
	}

	public String getReferralCodeUrl(String referralCode)
	{
		return mBaseUrl + "gift/registerCode?DeviceUUID=" + getUuid()
				+ "&ReferralCode=" + referralCode;
	}
  
	public String registerCodeReferralKey(String referralKey)
	{
		return mBaseUrl + "gift/registerCode?DeviceUUID=" + getUuid()
				+ "&ReferralKey=" + referralKey;
	}

	public String getInstallTrackerUrl(String trackingKey)
	{
		return mBaseUrl + "profile/trackAttribution?DeviceUUID=" + getUuid()
				+ "&trackingKey=" + trackingKey;
	}

	public String getInstallTrackerUrlNoParams()
	{
		return mBaseUrl + "profile/trackAttribution?DeviceUUID=" + getUuid();
	}

	public String getGuideScreenOverlayUrl(String currentScreen)
	{
		String _url = mBaseUrl + "guide?deviceuuid=" + getUuid()
				+ "&screen=" + currentScreen;
		return _url;

	}

}
