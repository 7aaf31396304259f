/*
 * Holds shared constants: preference keys, numeric codes for social networks, string keys for
 * values in map-based data, buzz type names, a directory name and time spans in milliseconds.
 * ActionsLinkListener uses the strings "LockStatus", "ActionURL" and "ShareTemplateURL" as
 * literals instead of these constants. Changing a value here therefore leaves those uses
 * untouched.
 */
package MelleFen;

public class Constants {

   public static final String KEY_LAST_PROFILE_FETCH_DATE_TIME = "LastProfileFetchDateTime";
   public final static String PREFERENCES = "SLPreferences";
   public static final String KEY_APP_BACKGROUND_TAG = "AppGoingToBackground";
   public static final String KEY_IS_NEW_NETWORK_ADDED = "IsNewNetworkAdded";

   /**
    * Network codes run 0 to 7 with no gaps, so each is distinct and fits an array index or switch
    * case; a new network taking 8 keeps that property.
    */
   public static final int Facebook = 0;
   public static final int Twitter = 1;
   public static final int Instagram = 2;
   public static final int Linkedin = 3;
   public static final int GooglePlus = 4;
   public static final int Foursquare = 5;
   public static final int Tumblr = 6;
   public static final int Spotify = 7;
   
   // Keys to retrieve information from object
   public static final String KEY_BUZZ_CAPTION = "Caption";
   public static final String KEY_BUZZ_ID = "ID";
   public static final String KEY_BUZZ_IMAGE_URL = "ImageURL";
   public static final String KEY_BUZZ_LATITUDE = "Lat";
   public static final String KEY_BUZZ_LONGITUDE = "Long";
   public static final String KEY_ACTION_TEXT = "ActionText";
   public static final String KEY_ACTION_SCREEN = "ActionScreen";
   public static final String KEY_ACTION_TYPE = "ActionType";
   public static final String KEY_ACTION_TEXT_HTML = "ActionTextHTML";
   /**
    * Expiry and unlock times have both millisecond and second keys; converting between them is a
    * factor of 1000, e.g. 90 seconds is 90000 milliseconds.
    */
   public static final String KEY_MILLISECONDS_UNTIL_EXPIRE = "MillisecondsUntilExpire";
   public static final String KEY_MILLISECONDS_UNTIL_UNLOCK = "MillisecondsUntilUnlock";
   public static final String KEY_SECONDS_UNTIL_EXPIRE = "SecondsUntilExpire";
   public static final String KEY_SECONDS_UNTIL_UNLOCK = "SecondsUntilUnlock";
   /**
    * ActionsLinkListener passes "ActionURL" as a literal intent extra name to the reward screen.
    */
   public static final String KEY_ACTION_URL = "ActionURL";
   public static final String KEY_IMAGE_CAPTION = "ImageCaption";
   public static final String KEY_SMALL_IMAGE_URL = "SmallImageURL";
   public static final String KEY_TEXT_QUOTE = "TextQuote";
   public static final String KEY_TEXT_QUOTE_TEXT = "TextQuoteText";
   public static final String KEY_TEXT_QUOTE_TEXT_HTML = "TextQuoteTextHTML";
   public static final String KEY_ACTOR = "Actor";
   public static final String KEY_ACTOR_PROFILE_URL = "ActorProfileURL";
   public static final String KEY_ACTOR_FEED_URL = "ActorFeedURL";
   public static final String KEY_PROFILE_PIC_URL = "ProfilePicURL";
   public static final String KEY_CREATION_DATE = "CreationDate";
   public static final String KEY_LOCATION_NAME = "LocationName";
   public static final String KEY_LOCATION_LINE_2 = "LocationLine2";
   public static final String KEY_LOCATION_LAT = "LocationLat";
   public static final String KEY_LOCATION_LONG = "LocationLong";
   /**
    * ActionsLinkListener reads this same literal from challenge maps, treating a missing entry as
    * unlocked and casting a present one to Boolean.
    */
   public static final String KEY_LOCK_STATUS = "LockStatus";
   public static final String KEY_LOCK_REASON = "LockReason";
   public static final String KEY_LOCK_INDICATOR_IMAGE_URL = "LockIndicatorImageURL";
   public static final String KEY_REWARD_INDEX = "RewardIndex";
   public static final String KEY_AUTO_UNLOCK_DATE = "AutoUnlockDate";
   public static final String KEY_ACCESSIBILITY_STRING = "AccessibilityString";
   public static final String KEY_ACCESSIBILITY_IMAGE_URL = "AccessibilityIndicatorImageURL";
   public static final String KEY_REWARD_DETAIL_URL = "RewardDetailURL";
   public static final String KEY_TERMS_AND_CONDITIONS = "TermsAndConditions";
   public static final String KEY_CONFIRMATION_URL = "ConfirmationURL";
   public static final String KEY_WEB_REQUEST_URL = "WebRequestURL";
   public static final String KEY_DRILL_DOWN_URL = "DrillDownURL";
   public static final String KEY_FEED_PAGE = "FeedPage";
   public static final String KEY_HEADER = "Header";
   public static final String KEY_CHILD_LIST = "ChildList";
   public static final String KEY_FEED_ITEM_LIST = "FeedItemList";
   public static final String KEY_CONTENT = "Content";
   public static final String KEY_CONTENT_TYPE = "ContentType";
   public static final String KEY_SMALL_IMAGE_HYPERLINK = "SmallImageClickURL";
   public static final String KEY_TAP_ACTION = "TapAction";
   public static final String KEY_MAIN_IMAGE_URL = "MainImageURL";
   public static final String KEY_MAIN_IMAGE_URL_LOW_RES = "MainImageURLLowRes";
   public static final String KEY_DESCRIPTION = "Description";
   public static final String KEY_BUTTON_LOCK_STATUS = "ButtonLockStatus";
   public static final String KEY_LEADER_BOARD_LIST = "LeaderBoardList";
   public static final String KEY_NAME = "Name";
   /**
    * The constant name and its "CostString" value differ, so search by value when tracing where it
    * is read.
    */
   public static final String KEY_CONST_STRING = "CostString";
   public static final String KEY_REMAINING_UNITS = "RemainingUnits";
   public static final String KEY_SCOPE = "Scope";
   public static final String KEY_MIN_SCORE = "MinScore";
   public static final String KEY_IS_CHECK_IN_ENABLED = "IsCheckInEnabled";
   public static final String KEY_PROFILE_DATA = "ProfileData";
   
   public static final String KEY__COMMITTED_REWARD_ID = "CommittedRewardId";
   public static final String KEY_OFFER_TITLE = "OfferTitle";
   public static final String KEY_OFFER_SUB_TITLE = "OfferSubTitle";
   public static final String KEY_OFFER_IMAGE_URL = "OfferImageURL";
   public static final String KEY_OFFER_EXPIRATION_DATE = "OfferExpirationDate";
   public static final String KEY_OFFER_COST = "OfferCost";
   public static final String KEY_OFFER_MIN_SCORE = "OfferMinScore";
   public static final String KEY_SAVINGS = "Savings";
   public static final String KEY_SUB_TITLE = "SubTitle";
   public static final String KEY_CITY = "City";
   public static final String KEY_REWARD_CONFIRMATION_QUESTION = "ConfirmationQuestion";
   
   public static final String KEY_SHARE_BODY_MESSAGE = "ShareBodyMessage";
   
   //rewards keys
   public static final String KEY_SHARE_TEMPLATE_URL = "ShareTemplateURL";
   /**
    * KEY_SHARE_TEMPLATE_URL above has the same value as the literal extra name ActionsLinkListener
    * puts on the ShareIt intent.
    */
   public static final String KEY_REWARD_REFRESH_URL = "RewardRefreshURL";
   public static final String KEY_GIFT_TEMPLATE_URL = "GiftTemplateURL";
   public static final String KEY_COMMIT_SHARE_TEMPLATE_URL = "CommitShareTemplateURL";
   /**
    * The invite key values drop the Share prefix of their constant names, and the transaction id
    * key's value differs from its name too, so trace them by value.
    */
   public static final String KEY_SHARE_INVITE_CUSTOM_MESSAGE = "CustomMessage";
   public static final String KEY_SHARE_INVITE_TARGET = "InviteTarget";
   public static final String KEY_SHARE_INVITE_URL = "InviteURL";
   public static final String KEY_SHARE_XID = "ShareTransactionId";
   public static final String KEY_UPDATED_REWARD = "UpdatedReward";
   public static final String KEY_REWARD_LIST = "RewardList";
   
   /**
    * Buzz type values are upper-case words, unlike the mixed-case map keys above, and are compared
    * as exact strings.
    */
   public final static String BUZZ_TYPE_MEDIA = "MEDIA";
   public final static String BUZZ_TYPE_OFFER = "OFFER";

   public final static String BUZZ_TYPE_MAP = "MAP";
   
   public final static String BUZZ_TYPE_PROFILE = "PROFILE";
   /**
    * A fragment tag; ActionsLinkListener tags its swapped fragments with other literals such as
    * "Rewards" and "Challenges".
    */
   public final static String TAG_REWARDS_MAIN_FRAGMENT = "RewardsMainFragment";

   
   /**
    * A bare directory name with no path part.
    */
   public final static String IMAGE_CACHE_DIR = "thumbs";

   /**
    * Each unit is 24, 60 and 60 times the next: 24 * 3600000 = 86400000 and 60 * 60000 = 3600000.
    * They are long, so a product such as 30 * millisecondsPerDay (2592000000) is computed in long
    * arithmetic and does not overflow int.
    */
   public final static long millisecondsPerDay = 86400000;
   public final static long millisecondsPerHour = 3600000;
   public final static long millisecondsPerMin = 60000;

}
