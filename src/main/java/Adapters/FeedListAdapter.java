/*
 * Binds a list of feed entries, each a map from string keys to values, to recycled rows of one
 * shared layout. Each row shows a header, an optional quote, a row of action buttons and at most
 * one content panel (map, media, offer or profile), chosen by the entry's content type. getView
 * inflates or reuses a row and stores its holder in the shared mViewHolder field;
 * setViewVisibility and the set*Contents helpers then read that field, so they must run from
 * getView, after it is set. Clicks go through HandleActionLinks objects built by
 * FeedActionListListener, which forward to abstract hooks a subclass supplies.
 */
package Adapters;

import MelleFen.Fonts;
import MelleFen.HandleActionLinks;
import MelleFen.SocialLadderUrls;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolio.MainActivity;
import com.garvolio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class FeedListAdapter extends BaseAdapter {

    /**
     * Entries read by key on every bind and every click; the constructor and commitChanges store
     * the caller's list itself, not a copy.
     */
    private List<HashMap<String, Object>> feedList = new ArrayList<HashMap<String, Object>>();
    private Activity context;
    private Fonts fonts;
    private SocialLadderUrls mUrls;
    /**
     * Handed to every HandleActionLinks this adapter builds.
     */
    protected ProgressDialog progress;
    /**
     * Replaced in each getView call by the resources' own metrics object.
     */
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Pixels per density-independent unit, used by setMediaContents to size the media image.
     */
    private float logicalDensity;
    /**
     * Width split evenly among the action buttons and passed to the static map request.
     */
    private int mScreenWidth;
    /**
     * Selects whether the quote view is handled as a WebView or a TextView; it starts false.
     */
    private boolean isWebViewTextQuote = false;
    /**
     * Holder of the row being bound right now, shared between getView and the private helpers.
     */
    private ViewHolder mViewHolder;

    public FeedListAdapter(Activity mContext, ProgressDialog progress, List<HashMap<String, Object>> mFeedList, SocialLadderUrls mUrls, int mScreenWidth) {
        this.context = mContext;
        this.progress = progress;
        fonts = Fonts.getInstance(mContext);
        this.feedList = mFeedList;
        this.mUrls = mUrls;
        this.mScreenWidth = mScreenWidth;
    }

    @Override
    public int getCount() {
        return feedList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the entry map.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new row is inflated with no parent, each child is looked up once, fonts are applied
        // once, and the holder is stored as the view's tag so reused rows skip the lookups.
        if (view == null) {

            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_buzz_all, null, false);

            mViewHolder.relativeLayoutHeader = (RelativeLayout) view.findViewById(R.id.relLayoutHeader);

            mViewHolder.relativeLayoutOffer = (RelativeLayout) view.findViewById(R.id.relLayoutOffer);
            mViewHolder.relativeLayoutProfile = (RelativeLayout) view.findViewById(R.id.relLayoutProfile);
            mViewHolder.relativeLayoutMedia = (RelativeLayout) view.findViewById(R.id.relLayoutMedia);
            mViewHolder.relativeLayoutMap = (RelativeLayout) view.findViewById(R.id.relLayoutMap);

            //header
            mViewHolder.imageViewProfile = (ImageView) view.findViewById(R.id.imageViewProfileImage);
            mViewHolder.textViewActorName = (TextView) view.findViewById(R.id.textViewUserName);
            mViewHolder.textViewDateTime = (TextView) view.findViewById(R.id.textViewDateTime);
            mViewHolder.webViewActionText = (TextView) view.findViewById(R.id.webViewActionText);
            mViewHolder.relLayoutWebViewTextQuote = (RelativeLayout) view.findViewById(R.id.relLayoutWebViewTextQuote);
            // Kept as a plain View because it is cast to either WebView or TextView, depending on
            // isWebViewTextQuote.
            mViewHolder.webViewQuoteText = view.findViewById(R.id.webViewTextQuote);

            //map
            mViewHolder.imageViewMap = (ImageView) view.findViewById(R.id.imageViewMap);
            mViewHolder.textViewActionMap = (TextView) view.findViewById(R.id.textViewActionMap);

            //media
            mViewHolder.imageViewMedia = (ImageView) view.findViewById(R.id.imageViewBuzzBanners);
            mViewHolder.textViewImageCaption = (TextView) view.findViewById(R.id.textViewImageCaption);
            mViewHolder.textViewMediaCaption = (TextView) view.findViewById(R.id.testingCodeStuff);

            //offer
            mViewHolder.imageViewOffer = (ImageView) view.findViewById(R.id.imageViewOffer);
            mViewHolder.textViewTitle = (TextView) view.findViewById(R.id.textViewOfferTitle);
            mViewHolder.textViewSubTitle = (TextView) view.findViewById(R.id.textViewOfferSubTitle);
            mViewHolder.textViewMinScore = (TextView) view.findViewById(R.id.textViewOfferMinScore);
            mViewHolder.textViewActionOffer = (TextView) view.findViewById(R.id.textViewActionOffer);

            //profile
            mViewHolder.imageViewCenterProfile = (ImageView) view.findViewById(R.id.imageViewCenterProfile);
            mViewHolder.textViewCaption = (TextView) view.findViewById(R.id.textViewCaption);
            mViewHolder.textViewActionProfile = (TextView) view.findViewById(R.id.textViewActionProfile);
            mViewHolder.relLayoutActionView = (RelativeLayout) view.findViewById(R.id.relLayoutActionView);
            mViewHolder.imageGradient = (TextView) view.findViewById(R.id.textViewImageCaptionGradient);


            //apply fonts
            fonts.setFontHelvetica(mViewHolder.textViewActorName);
            fonts.setFontHelvetica(mViewHolder.textViewDateTime);
            fonts.setFontHelvetica(mViewHolder.webViewActionText);
            // The font is set only in TextView mode, since the cast would fail on a WebView.
            if (!isWebViewTextQuote) {
                fonts.setFontHelvetica((TextView) mViewHolder.webViewQuoteText);
            }

            fonts.setFontHelvetica(mViewHolder.textViewActionMap);
            fonts.setFontHelvetica(mViewHolder.textViewImageCaption);
            fonts.setFontHelvetica(mViewHolder.textViewTitle);
            fonts.setFontHelvetica(mViewHolder.textViewSubTitle);
            fonts.setFontHelvetica(mViewHolder.textViewMinScore);
            fonts.setFontHelvetica(mViewHolder.textViewActionOffer);
            fonts.setFontHelvetica(mViewHolder.textViewCaption);
            fonts.setFontHelvetica(mViewHolder.textViewActionProfile);

            view.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }


        // Buttons added for the previous entry shown in this recycled row are removed here;
        // setViewVisibility builds new ones for the current entry.
        if (mViewHolder.relLayoutActionView.getChildCount() > 0) {
            mViewHolder.relLayoutActionView.removeAllViews();
            mViewHolder.relLayoutActionView.setVisibility(View.GONE);

        }


        //metrics
        metrics = context.getResources().getDisplayMetrics();
        logicalDensity = metrics.density;

        // The button bar stays hidden unless at least one button is added for this entry.
        mViewHolder.relLayoutActionView.setVisibility(View.GONE);// for recycled view

        boolean isHeaderFound = false;
        String feedType = null;


        // The header appears only for entries that have an "Actor" key.
        isHeaderFound = feedList.get(position).containsKey("Actor");

        // Without "ContentType", feedType stays null and all four content panels are hidden.
        if (feedList.get(position).containsKey("ContentType")) {
            feedType = feedList.get(position).get("ContentType").toString();
        }

        setViewVisibility(position, feedType, isHeaderFound);
        return view;
    }

    /**
     * Lays out one entry in a fixed order: header, quote, action buttons, then the content panel.
     */
    private void setViewVisibility(int position, String feedType, boolean isHeaderFound) {

        /***Header*/
        //set visibility of header layout
        mViewHolder.relativeLayoutHeader.setVisibility(isHeaderFound ? View.VISIBLE : View.GONE);

        if (isHeaderFound) {
            setHeaderContents(position);
        }

        // Presence of "TextQuoteText" shows the quote, but the text itself is read from
        // "TextQuoteTextHTML", so both keys are expected together.
        if (feedList.get(position).containsKey("TextQuoteText")) {
            mViewHolder.relLayoutWebViewTextQuote.setVisibility(View.VISIBLE);

            // The content panels are checked before this entry sets their visibility below, so
            // these values come from the row's earlier state.
            if (mViewHolder.relativeLayoutMap.isShown() && mViewHolder.relativeLayoutMedia.isShown() && mViewHolder.relativeLayoutOffer.isShown()
                    && mViewHolder.relativeLayoutProfile.isShown() && mViewHolder.relLayoutActionView.isShown()) {
                mViewHolder.webViewQuoteText.setPadding(20, 10, 20, 10);
            } else {
                mViewHolder.webViewQuoteText.setPadding(20, 10, 20, 20);
            }

            if (isWebViewTextQuote) {
                String htmlString = feedList.get(position).get("TextQuoteTextHTML").toString();
                String decodedString = unescapeJava(htmlString);

                // In WebView mode the old view is swapped for a new WebView at the same child
                // index with the same layout params. The holder is then pointed at the new view,
                // so the next bind of this row replaces that one in turn.
                WebView textViewQuoteWeb = (WebView)mViewHolder.webViewQuoteText;
                int index = mViewHolder.relLayoutWebViewTextQuote.indexOfChild(textViewQuoteWeb);
                mViewHolder.relLayoutWebViewTextQuote.removeView(textViewQuoteWeb);
                WebView textViewQuoteWebCopy = new WebView(context);
                mViewHolder.relLayoutWebViewTextQuote.addView(textViewQuoteWebCopy, index, textViewQuoteWeb.getLayoutParams());
                textViewQuoteWebCopy.loadData(decodedString, "text/html", "UTF-8");
                mViewHolder.webViewQuoteText = textViewQuoteWebCopy;

            } else {

                String htmlString = feedList.get(position).get("TextQuoteTextHTML").toString();
                String decodedHtmlString = unescapeJava(htmlString);
                // In TextView mode the decoded markup is rendered through Html.fromHtml.
                TextView tvQuote = (TextView)mViewHolder.webViewQuoteText;
                tvQuote.setText(Html.fromHtml(decodedHtmlString));

            }

        } else {
            mViewHolder.relLayoutWebViewTextQuote.setVisibility(View.GONE);
            // With no quote, the action text gets a bottom padding of 20 pixels.
            mViewHolder.webViewActionText.setPadding(0, 0, 0, 20);

        }

        // Each action becomes a text button if it has "ActionLinkName", or else an icon if it has
        // "ActionLinkIconURL". An action with neither is skipped but still keeps its slot j, which
        // stays empty.
        if (feedList.get(position).containsKey("ActionList")) {

            ArrayList<HashMap<String, Object>> actionList = (ArrayList<HashMap<String, Object>>) feedList.get(position).get("ActionList");

            for (int j = 0; j < actionList.size(); j++) {
                HashMap<String, Object> action = actionList.get(j);
                View actionButton = null;

                if (action.containsKey("ActionLinkName")) {

                    final TextView textView = new TextView(context);
                    textView.setText(action.get("ActionLinkName").toString());
                    textView.setTextColor(0xFF888888);
                    textView.setGravity(Gravity.CENTER);

                    actionButton = textView;

                } else if (action.containsKey("ActionLinkIconURL")) {

                    final ImageView imageView = new ImageView(context);

                    // Picasso fetches the icon asynchronously into the new ImageView.
                    Picasso.with(context).load((String) action.get("ActionLinkIconURL")).into(imageView);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setPadding(0, 20, 0, 20);


                    actionButton = imageView;
                }

                if (actionButton != null) {

                    // Each button gets its own handler built from that action's own map.
                    actionButton.setOnClickListener(FeedActionListListener(context, progress, action));

                    mViewHolder.relLayoutActionView.setVisibility(View.VISIBLE);
                    mViewHolder.relLayoutActionView.addView(actionButton);

                    int topPadding = 0;
                    int rightPadding = 0;
                    // Example: with mScreenWidth 1080 and 3 actions, each button is 360 wide, with
                    // left margins 0, 360 and 720. Integer division drops any remainder, so 1000
                    // split three ways gives 333 each.
                    int elementWidth = mScreenWidth / actionList.size();
                    int leftPadding = j * elementWidth;


            /*Setting margins to pull the positioning of the buttons*/
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mViewHolder.relLayoutActionView.getLayoutParams());
                    lp.setMargins(leftPadding, topPadding, rightPadding, 0);
                    actionButton.setLayoutParams(lp);
                    actionButton.getLayoutParams().width = elementWidth;
                }
            }
        }

        /***Content View*/
        if (feedType == null) {
            mViewHolder.relativeLayoutMap.setVisibility(View.GONE);
            mViewHolder.relativeLayoutMedia.setVisibility(View.GONE);
            mViewHolder.relativeLayoutOffer.setVisibility(View.GONE);
            mViewHolder.relativeLayoutProfile.setVisibility(View.GONE);

        } else if (feedType.equals("MAP")) {
            mViewHolder.relativeLayoutMap.setVisibility(View.VISIBLE);
            mViewHolder.relativeLayoutMedia.setVisibility(View.GONE);
            mViewHolder.relativeLayoutOffer.setVisibility(View.GONE);
            mViewHolder.relativeLayoutProfile.setVisibility(View.GONE);
            setMapContents(position);
        } else if (feedType.equals("MEDIA")) {
            mViewHolder.relativeLayoutMap.setVisibility(View.GONE);
            mViewHolder.relativeLayoutMedia.setVisibility(View.VISIBLE);
            mViewHolder.relativeLayoutOffer.setVisibility(View.GONE);
            mViewHolder.relativeLayoutProfile.setVisibility(View.GONE);
            setMediaContents(position);
        } else if (feedType.equals("OFFER")) {
            mViewHolder.relativeLayoutMap.setVisibility(View.GONE);
            mViewHolder.relativeLayoutMedia.setVisibility(View.GONE);
            mViewHolder.relativeLayoutOffer.setVisibility(View.VISIBLE);
            mViewHolder.relativeLayoutProfile.setVisibility(View.GONE);
            setOfferContents(position);
        } else if (feedType.equals("PROFILE")) {
            mViewHolder.relativeLayoutMap.setVisibility(View.GONE);
            mViewHolder.relativeLayoutMedia.setVisibility(View.GONE);
            mViewHolder.relativeLayoutOffer.setVisibility(View.GONE);
            mViewHolder.relativeLayoutProfile.setVisibility(View.VISIBLE);
            setProfileContents(position);
        }

    }

    /**
     * Fills the header. The click handler reads both URLs from feedList when it is tapped, so
     * after commitChanges it uses the new list's entry at this position.
     */
    private void setHeaderContents(final int position) {

        mViewHolder.imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlFeed = feedList.get(position).get("ActorFeedURL").toString();
                String urlHead = feedList.get(position).get("ActorProfileURL").toString();
                onProfileImageClick(urlFeed, urlHead);
            }
        });

        // An empty URL skips the load, since Picasso rejects an empty path; a null path clears
        // the picture a recycled row still shows.
        if (feedList.get(position).get("ProfilePicURL").toString().length() > 0) {
            Picasso.with(context).
                    load(feedList.get(position).get("ProfilePicURL").toString()).
                    into(mViewHolder.imageViewProfile);
        } else {
            Picasso.with(context).load((String) null).into(mViewHolder.imageViewProfile);
        }
        // Actor name, creation date and action text are shown exactly as stored.
        mViewHolder.textViewActorName.setText(feedList.get(position).get("Actor").toString());
        mViewHolder.textViewDateTime.setText(feedList.get(position).get("CreationDate").toString());
        mViewHolder.webViewActionText.setText(feedList.get(position).get("ActionText").toString());

    }

    /**
     * Builds a String from one code point. Code points above 0xFFFF, for example 0x1F600, become a
     * two-char surrogate pair, and an invalid code point makes Character.toChars throw
     * IllegalArgumentException.
     */
    public String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    public static String unescapeJava(String escaped){
        if(escaped.indexOf("\\u")==-1)
            return escaped;

        String processed="";

        int position=escaped.indexOf("\\u");
        while(position!=-1){
            if(position!=0)
                processed+=escaped.substring(0,position);
            // Near the end of the string the token can be shorter than four characters; Math.min
            // keeps the substring in range, and a short token then fails the pattern.
            String token=escaped.substring(position+2,Math.min(position+6,escaped.length()));
            if(token.matches("[0-9a-fA-F]{4}")){
                escaped=escaped.substring(position+6);
                processed+=(char)Integer.parseInt(token,16);
            }else{
                // Not followed by four hex digits: the backslash-u is kept as it is.
                escaped=escaped.substring(position+2);
                processed+="\\u";
            }
            position=escaped.indexOf("\\u");
        }
        processed+=escaped;

        return processed;
    }

    /**
     * Reads "Lat" and "Long" as strings and requests a static map image of the row width with a
     * fixed height of 148.
     */
    private void setMapContents(int position) {
        String lat = feedList.get(position).get("Lat").toString();
        String lon = feedList.get(position).get("Long").toString();

        String googleMapUrl = mUrls.getGoogleStaticMapUrl(mScreenWidth, 148, lat, lon);//static google map image int param for image height width

        Picasso.with(context).load(googleMapUrl).into(mViewHolder.imageViewMap);
        handleActionButton(mViewHolder.textViewActionMap, position);

    }

    private void setMediaContents(final int position) {

        // The cast needs the stored value to be an Integer object; any other type throws
        // ClassCastException.
        int imageHeight = (Integer) feedList.get(position).get("ImageHeight");

        imageHeight /= 2;

        int imageWidth = (Integer) feedList.get(position).get("ImageWidth");

        RelativeLayout.LayoutParams imageViewHeightMod = new RelativeLayout.LayoutParams(mViewHolder.imageViewMedia.getLayoutParams());

        // The height is halved and then scaled by density, rounding up. Example: ImageHeight 601
        // becomes 300 by integer division; at density 1.5 that gives 450 pixels.
        imageViewHeightMod.height = (int)Math.ceil(imageHeight* logicalDensity);//* logicalDensity for the scale/
        mViewHolder.imageViewMedia.setLayoutParams(imageViewHeightMod);


        Picasso.with(context).load(feedList.get(position).get("ImageURL").toString()).into(mViewHolder.imageViewMedia);

        mViewHolder.textViewMediaCaption.setText(feedList.get(position).get("ImageCaption").toString());

        // An empty caption hides the gradient strip drawn behind it.
        if (feedList.get(position).get("ImageCaption").toString().length() == 0) {
            mViewHolder.imageGradient.setVisibility(View.GONE);
        }

//          for avoid onclick listener when no action screen
        if (feedList.get(position).containsKey("ActionScreen")) {
            mViewHolder.imageViewMedia.setOnClickListener(FeedActionListListener(context, progress, feedList.get(position)));
        } else {
            // Clearing the listener stops a recycled row from keeping an earlier entry's action.
            mViewHolder.imageViewMedia.setOnClickListener(null);
        }
    }

    private void setOfferContents(int position) {

        Picasso.with(context).load(feedList.get(position).get("OfferImageURL").toString()).into(mViewHolder.imageViewOffer);
        mViewHolder.textViewTitle.setText(feedList.get(position).get("OfferTitle").toString());
        mViewHolder.textViewSubTitle.setText(feedList.get(position).get("OfferSubTitle").toString());
        // The minimum score is trimmed of surrounding whitespace before display.
        mViewHolder.textViewMinScore.setText((feedList.get(position).get("OfferMinScore").toString().trim()));

        handleActionButton(mViewHolder.textViewActionOffer, position);
    }

    private void setProfileContents(int position) {

        // Uses "ProfilePicURL2", a different key from the header's "ProfilePicURL".
        Picasso.with(context).load(feedList.get(position).get("ProfilePicURL2").toString()).into(mViewHolder.imageViewCenterProfile);
        mViewHolder.textViewCaption.setText(feedList.get(position).get("Caption").toString());

        handleActionButton(mViewHolder.textViewActionProfile, position);

    }

    /**
     * Shows the panel's action label only when the entry has "ActionScreen". The label comes from
     * the entry's "ActionLinkName", and the whole entry map is passed to the click handler.
     */
    private void handleActionButton(TextView textViewAction, int position) {
        if (feedList.get(position).containsKey("ActionScreen")) {
            textViewAction.setVisibility(View.VISIBLE);
            textViewAction.setText(feedList.get(position).get("ActionLinkName").toString());
            fonts.setFontHelvetica(textViewAction);
            textViewAction.setOnClickListener(FeedActionListListener(context, progress, feedList.get(position)));
        } else {
            textViewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Every later bind and click reads the new list, so positions refer to its entries once the
     * views are notified.
     */
    public void commitChanges(List<HashMap<String, Object>> mFeedList) {
        feedList = mFeedList;
        notifyDataSetChanged();

    }

    /**
     * Wraps one action map in a HandleActionLinks and forwards most callbacks to this adapter's
     * abstract hooks. Feed item and dialog clicks are handled here instead.
     */
    private HandleActionLinks FeedActionListListener(Activity mActivity, ProgressDialog mProgress, HashMap<String, Object> hashMapActions) {
        return new HandleActionLinks(mActivity, mProgress, hashMapActions) {
            @Override
            protected void onWebClick(Intent mIntent) {
                FeedListAdapter.this.onWebClick(mIntent);
            }

            @Override
            protected void onShareClick(String mActionUrl) {
                FeedListAdapter.this.onShareClick(mActionUrl);
            }

            @Override
            protected void onCategoryInlineClick(String categoryDetailUrl) {
                FeedListAdapter.this.onCategoryInlineClick(categoryDetailUrl);
            }

            @Override
            protected void onRewardClick(String mActionUrl) {
                FeedListAdapter.this.onRewardClick(mActionUrl);
            }

            @Override
            protected void onScoreClick() {
                FeedListAdapter.this.onScoreClick();
            }

            @Override
            protected void onRewardListClick() {
                FeedListAdapter.this.onRewardListClick();
            }

            @Override
            protected void onChallengeListClick() {
                FeedListAdapter.this.onChallengeListClick();
            }

            @Override
            protected void onInstagramChallengeClick(String mActionUrl) {
                FeedListAdapter.this.onInstagramChallengeClick(mActionUrl);
            }

            @Override
            protected void onGeneralChallengeClick(String mActionUrl) {
                FeedListAdapter.this.onGeneralChallengeClick(mActionUrl);
            }

            @Override
            protected void onSettingClick() {
                FeedListAdapter.this.onSettingClick();
            }

            @Override
            protected void onInviteFriendClick(String mActionUrl) {
                FeedListAdapter.this.onInviteFriendClick(mActionUrl);
            }

            @Override
            protected void onFeedItemClick(String mLink, int position) {

                // An exact class match is needed, so a subclass of MainActivity is ignored. The
                // link and position are saved to preferences before SelectItem(0) is called.
                if (FeedListAdapter.this.context.getClass() == MainActivity.class) {
                    Utilities.putStringInPreferences(FeedListAdapter.this.context, mLink, "KEY_FEED_URL");
                    Utilities.putStringInPreferences(FeedListAdapter.this.context, String.valueOf(position), "KEY_FEED_ITEM_POSITION");
                    ((MainActivity) FeedListAdapter.this.context).SelectItem(0);
                }
            }

            @Override
            protected void onFriendListClick() {
                FeedListAdapter.this.onFriendListClick();
            }

            @Override
            protected void onDialogClick(String mActionUrl, String mDialogType, String mDialogText) {
                // Dialog clicks go to performDialogClick with this adapter's activity.
                performDialogClick(FeedListAdapter.this.context, mActionUrl, mDialogType, mDialogText);
            }
        };
    }

    /**
     * Called from the header's profile picture with the entry's feed and profile URLs.
     */
    protected abstract void onProfileImageClick(String ActorFeedURL, String ActorProfileUrl);

    protected abstract void onRewardClick(String mActionUrl);

    protected abstract void onShareClick(String mActionUrl);

    protected abstract void onCategoryInlineClick(String categoryDetailUrl);

    protected abstract void onWebClick(Intent mIntent);

    protected abstract void onRewardListClick();

    protected abstract void onScoreClick();

    protected abstract void onChallengeListClick();

    protected abstract void onSettingClick();

    protected abstract void onFriendListClick();

    protected abstract void onInstagramChallengeClick(String mActionUrl);

    protected abstract void onGeneralChallengeClick(String mActionUrl);

    protected abstract void onInviteFriendClick(String mActionUrl);

    protected abstract void onDialogClick(String mActionUrl, String mDialogType, String mDialogText);

    /**
     * Child views found once per inflated row; webViewQuoteText is replaced on each bind in
     * WebView mode.
     */
    private static class ViewHolder {
        private RelativeLayout relativeLayoutHeader;
        private RelativeLayout relativeLayoutProfile;
        private RelativeLayout relativeLayoutOffer;
        private RelativeLayout relativeLayoutMap;
        private RelativeLayout relativeLayoutMedia;

        //header view
        private ImageView imageViewProfile;
        private TextView textViewActorName;
        private TextView textViewDateTime;
        private TextView webViewActionText;
        public RelativeLayout relLayoutWebViewTextQuote;
        private View webViewQuoteText;

        //map
        private TextView textViewActionMap;
        private ImageView imageViewMap;

        //media
        private TextView textViewImageCaption;
        public TextView textViewMediaCaption;
        private ImageView imageViewMedia;

        //offer
        private ImageView imageViewOffer;
        private TextView textViewTitle;
        private TextView textViewSubTitle;
        private TextView textViewMinScore;
        private TextView textViewActionOffer;

        //profile
        private ImageView imageViewCenterProfile;
        private TextView textViewCaption;
        private TextView textViewActionProfile;

        public RelativeLayout relLayoutActionView;
        public TextView imageGradient;
    }

}
