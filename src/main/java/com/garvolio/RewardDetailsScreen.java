/*
 * Shows the details of one reward (images, HTML description, location map, terms, remaining units
 * and a live countdown) with bottom buttons to get, gift or share it. Reward data arrives either
 * as a serialized map extra or, when that extra is missing, is loaded by RefreshRewardAsyncTask
 * from an action URL. In both cases initViews copies map values into fields that the timer, the
 * button listeners and getReward read later. A one-second timer started in onResume and stopped in
 * onPause redraws the countdown and, once a locked reward's time has run out, reloads its lock
 * state through refreshWithReward. Get It commits the reward by POST and hands off to ShareIt,
 * while Gift It fetches a template, opens a Facebook request dialog and posts the sent requests
 * back through PostFriendsInvitation.
 */
package com.garvolio;

import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;
import AsyncTasks.DrawStaticMap;
import AsyncTasks.GetData;
import AsyncTasks.RefreshRewardAsyncTask;

import BusinessObjects.FacebookCmmunication;

import Parallax.ParallaxScrollView;

import SoldaNix.GetJSONResponce;

import MelleFen.Constants;
import MelleFen.Dialogs;
import MelleFen.RequestType;
import MelleFen.Utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardDetailsScreen extends SocialLadderActivity
{
    /**
     * Set by inviteFriends from the gift template and read by postFriendRequest to build the
     * post-invitation URL; if the template fails to parse at or before that key, the previous
     * value is kept.
     */
    String shareTransactionId = "";
    /**
     * Countdown target read by timerUpdate each tick; null means timerUpdate does nothing.
     * initViews and refreshWithReward set it from the "EventDate" key, whose value must be a Date
     * because it is cast.
     */
    private Date eventDate;
    /**
     * Created by initObjects before any reward data is loaded, because the load-failure callback,
     * the button listeners and getReward all show dialogs through it.
     */
    private Dialogs dialogs;
    /**
     * latitude and longitude are copied from the map only when LocationLine2 is non-empty. The map
     * click listener and the static map URL read them.
     */
    private String latitude;
    private String longitude;
    /**
     * Reward name, used for the action bar, the name label, the map screen extra and the logged
     * OFFER event.
     */
    private String title;
    /**
     * Stays empty until initViews runs; getReward builds the commit URL from it, and it is logged
     * with the OFFER event.
     */
    private String rewardId = "";
    /**
     * Parsed with Boolean.valueOf on the value's text, so only "true" in any letter case enables
     * gifting; "yes" or "1" give false.
     */
    private boolean isAllowGifting;
    /**
     * Parsed by Joda's DateTime.parse in getRemainingDays, so it must be in a format that parser
     * accepts or initViews throws.
     */
    private String offerExpirationDate;
    private String giftTemplateUrl;
    private String shareItTemplate;
    /**
     * Share template passed to ShareIt when a commit answers with RewardAction DELETE.
     */
    private String commitShareTemplateURL;
    /**
     * URL that timerUpdate gives RefreshRewardAsyncTask once a locked reward's countdown reaches
     * zero; empty when the map has no RewardRefreshURL.
     */
    private String rewardRefreshUrl;
    /**
     * Text of the Get It confirmation dialog; null when the map has no ConfirmationQuestion.
     */
    private String confirmationQuestion;
    
    /**
     * Picks "Unlocks" over "Expires" in the countdown text and, while true, lets timerUpdate start
     * a reload once the remaining time is zero or less.
     */
    private boolean isLocked;
    /**
     * When the button is locked, a non-empty reason is shown instead of committing, and an empty
     * or null reason commits without asking.
     */
    private String lockReason;
    private String lockIndicatorImageUrl;
    /**
     * Map handed to the most recent timer-started reload; refreshWithReward sets it back to null.
     */
    private HashMap<String, Object> mReward;
    
    // Timer for updating event times
    private static Timer mTimer;
    
    /**
     * Kept so inviteFriends can pass it to openActiveSession when opening the Facebook session.
     */
    private Bundle savedInstanceState;
    private RelativeLayout rewardDetailMainView;
    /**
     * Position passed in through the "RewardIndex" extra, -1 when absent; getReward forwards it to
     * ShareIt.
     */
    private int rewardIndex;

    /**
     * Decides whether Get It asks for confirmation (false) or follows the lockReason path (true).
     */
    private boolean isButtonLocked;
    
    /**
     * These four views are shown together in onCreate and onResume, and hidden together when
     * loading from the action URL finds no reward.
     */
    RelativeLayout parallaxLayout;
    ParallaxScrollView parallaxScroll;
    RelativeLayout bottomControls;
    TextView textViewTitle;
    
    @Override
    protected void onPause() {
        super.onPause();
        SocialLadder.activityPaused();

        if (mTimer != null) {
            stopTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        parallaxLayout.setVisibility(View.VISIBLE);
        parallaxScroll.setVisibility(View.VISIBLE);
        bottomControls.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        
        SocialLadder.activityResumed();

        startTimer();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_details);

        parallaxLayout = (RelativeLayout)findViewById(R.id.parallexLayout);
        parallaxLayout.setVisibility(View.VISIBLE);
        parallaxScroll = (ParallaxScrollView)findViewById(R.id.parallexScroll);
        parallaxScroll.setVisibility(View.VISIBLE);
        bottomControls = (RelativeLayout)findViewById(R.id.relLayoutBottomControls);
        bottomControls.setVisibility(View.VISIBLE);
        textViewTitle = (TextView)findViewById(R.id.textViewActionBarTitle);
        textViewTitle.setVisibility(View.VISIBLE);
        
        if (parallaxScroll != null) {
            // Registers parallaxLayout with the scroll view at factor 0.5.
            parallaxScroll.parallaxViewBy(parallaxLayout, 0.5f);
        }
        
        this.initObjects();
        
        // The cast is unchecked. A missing extra gives null, which selects the action URL path
        // below.
        HashMap<String, Object> bundle = (HashMap<String, Object>)getIntent().getSerializableExtra("HashMapData");
        mReward = null;
        this.rewardIndex = getIntent().getIntExtra("RewardIndex", -1);
        
        if (bundle == null) {
            // No reward data passed in, so load the reward from its action URL
            final String actionUrl = getIntent().getStringExtra("ActionURL");
            
            // The callback passes this same map object to initViews, so whatever the task stores
            // in it is what gets rendered; before the task runs it holds only the refresh URL.
            final HashMap<String, Object> reward = new HashMap<String, Object>();
            reward.put("RewardRefreshURL", actionUrl);
            
            RefreshRewardAsyncTask refreshRewardTask = new RefreshRewardAsyncTask(RewardDetailsScreen.this, reward) {
                @Override
                protected void onCompleted(boolean dataFound, String rewardMessage) {
                    // When dataFound is true the map is rendered and the bottom controls are
                    // redone with the loaded values.
                    if( dataFound ) {
                        initViews( reward );
                        // Laid out again and logged now that isAllowGifting, rewardId and title
                        // are known.
                        setBottomControls();
                        HashMap<String,String> hashMap = new HashMap<String, String>();
                        hashMap.put("RewardID",rewardId);
                        hashMap.put("RewardName",title);
                        hashMap.put("Action","CLICKED");
                        logUserEvent("OFFER",hashMap);
                    } else {
                        // The content views are hidden so only the dialog shows, and its OK button
                        // closes the screen.
                        parallaxLayout.setVisibility(View.GONE);
                        parallaxScroll.setVisibility(View.GONE);
                        bottomControls.setVisibility(View.GONE);
                        textViewTitle.setVisibility(View.GONE);
                        
                        dialogs.showActionSheetDialogOK("Unavailable", "Sorry, that reward is no longer available",
                                new View.OnClickListener(){
                                    @Override
                                    public void onClick(View arg0) {
                                        mActivityInstance.finish();
                                    }
                        });
                    }
                }
            };
            
            // Runs asynchronously, so onCreate carries on, and setBottomControls runs on default
            // field values, before the callback fires.
            refreshRewardTask.execute(new String[] {});
            
        } else {
            // Passed-in data is rendered at once, so the fields are set before setBottomControls
            // and logging run below.
            this.initViews( bundle );
        }
        
        
        // In the ActionURL path this runs before initViews has set isAllowGifting, so Gift It is
        // laid out as not allowed until the load callback lays it out again. That callback also
        // logs the event below, since rewardId and title still hold their defaults here.
        this.setBottomControls();
        
        // Stored after the reward is loaded or requested; inviteFriends reads it later, when the
        // user taps Gift It.
        this.savedInstanceState = savedInstanceState;
        
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put("RewardID",rewardId);
        hashMap.put("RewardName",title);
        hashMap.put("Action","CLICKED");
        if (bundle != null)
            this.logUserEvent("OFFER",hashMap);
        
        // With this null, the startTimer call in the onResume that follows creates a new Timer.
        mTimer = null;
        
        // The guide overlay task is posted 500 ms after onCreate on the main thread, with the
        // overlay placeholder and holder views passed in.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //
                // Display guide screen
                //
                DisplayGuideScreenOverlayAsyncTask displayGuideScreenOverlayAsyncTask = new DisplayGuideScreenOverlayAsyncTask(
                        RewardDetailsScreen.this, findViewById(R.id.overlayPlaceholder), findViewById(R.id.holder), "RewardDetailsScreen") {
                    // Nothing follows the overlay, so completion is ignored whether or not data
                    // was found.
                    protected void onCompleted( boolean dataFound ) {
                    }
                };
                
                displayGuideScreenOverlayAsyncTask.execute(new String[] {});
            }
        }, 500);
    }
    
    /**
     * Creates the shared Timer if needed and schedules a task that runs at once (delay 0) and then
     * every 1000 ms. The task runs on the Timer's own thread, so it hops to the UI thread through
     * runOnUiThread because timerUpdate changes views. Each call adds one more task.
     */
    private void startTimer() {
        if ( mTimer == null ) {
            mTimer = new Timer();
        }
        
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerUpdate();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * A cancelled java.util.Timer rejects new tasks, so the field is cleared to make the next
     * startTimer build a new one.
     */
    private void stopTimer() {
        if ( mTimer != null ) {
            mTimer.cancel();
        }
        
        mTimer = null;
    }
    
    /**
     * Applies the lock fields, event date and lock icon from a reloaded reward map and leaves the
     * other views as they are; a null map is ignored. Missing lock flags default to false and
     * missing strings to empty. LockStatus and ButtonLockStatus must hold Booleans, because they
     * are cast.
     */
    private void refreshWithReward(HashMap<String, Object> reward) {
        
        if( reward != null ) {
            Object lockObject = reward.get("LockStatus");
            isLocked = (lockObject != null ? ((Boolean)lockObject).booleanValue() : false);
            
            lockObject = reward.get("ButtonLockStatus");
            isButtonLocked = (lockObject != null ? ((Boolean)lockObject).booleanValue() : false);
            
            lockObject = reward.get("LockIndicatorImageURL");
            lockIndicatorImageUrl = (lockObject != null ? (String)lockObject : "");
            
            lockObject = reward.get("LockReason");
            lockReason = (lockObject != null ? (String)lockObject : "");
            
            // Without an EventDate key the field becomes null, which stops timerUpdate from
            // updating the countdown text, so the last text stays shown.
            eventDate = (  reward.containsKey( "EventDate" ) ? (Date) reward.get("EventDate") : null );
            
            // Update icon
            if( lockIndicatorImageUrl != null && lockIndicatorImageUrl.length() > 0 ) {
                Picasso.with(this)
                .load( lockIndicatorImageUrl )
                .resize(64, 64)
                .into((ImageView) findViewById( R.id.imageViewAccessibilityIndicator ));                        
            } 
            
            // Clears the shared slot once a reload has been applied; the next reload that is
            // needed builds a new map.
            mReward = null;
        }

    }
    
    /**
     * Runs every second on the UI thread. Example: if formatTimeRemaining returns text T for the
     * remaining time, the label reads "Unlocks in T" while locked and "Expires in T" otherwise.
     * Empty text is shown as empty. If the reward is locked and the time is up, the method also
     * starts a reload.
     */
    private void timerUpdate() {
        // Check time status of reward and refresh if locked and now unlocked
        // If we have a countdown date, display the remaining time
        if( eventDate != null ) {
            // Becomes zero or negative once eventDate has passed.
            long timeRemainingInMilliseconds = Utilities.millisecondsRemaining( eventDate );
            String timeRemaining = Utilities.formatTimeRemaining( timeRemainingInMilliseconds );
            if( timeRemaining.length() > 0 ) {
                timeRemaining = (isLocked ? "Unlocks" : "Expires") + " in " + timeRemaining;
            }
            
            // Display time remaining
            TextView textViewTimeRemaining = (TextView) findViewById( R.id.rewardTimeTextView );
            if( textViewTimeRemaining != null ) {
                // Anything under Constants.millisecondsPerDay, including zero and negative
                // remaining times, is shown in red; the rest is shown in black.
                if( timeRemainingInMilliseconds < Constants.millisecondsPerDay ) {
                    textViewTimeRemaining.setTextColor(Color.RED);   
                } else {
                    textViewTimeRemaining.setTextColor(Color.BLACK);
                }
                
                textViewTimeRemaining.setText( timeRemaining );
            }
            
            // If locked, check if unlocked now
            if( isLocked && timeRemainingInMilliseconds <= 0  ) {
                // Store current reward. Each refresh applies its own map, since a later tick may
                // replace mReward, or an earlier refresh null it, before this one completes.
                final HashMap<String, Object> reward = mReward = new HashMap<String, Object>();
                // The task receives only the refresh URL and fills this map; the callback reads
                // the map through the final local variable reward.
                mReward.put("RewardRefreshURL", rewardRefreshUrl);
                
                // While isLocked stays true and time is up, every tick starts another reload,
                // until one that returns data sets isLocked from the new LockStatus.
                RefreshRewardAsyncTask refreshRewardTask = new RefreshRewardAsyncTask(RewardDetailsScreen.this, mReward) {
                    @Override
                    protected void onCompleted(boolean dataFound, String rewardMessage) {
                        if( dataFound ) {
                            // If no data is found the fields are left as they are, so the next
                            // tick tries again.
                            refreshWithReward( reward );
                        }
                    }
                };
                
                refreshRewardTask.execute(new String[] {});
            }
            
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.RootView));
        stopTimer();
        System.gc();
    }
    
    /**
     * Copies fixed keys from the first element of ChildList into a new map. A response that is not
     * "OK", an empty list or a parse error gives an empty map. JSONObject.get throws when a key is
     * missing, so the map then holds only the keys copied before that one.
     */
    private HashMap<String, Object> parseJson(String response)
    {
        HashMap<String, Object> expandedData = new HashMap<String, Object>();
        
        try {
            JSONObject jObject = new JSONObject( response );
            String responseString = Utilities.getJsonResponse( jObject );
            
            if( responseString.equals( "OK" ) ) {
                JSONArray childList = jObject.getJSONArray("ChildList");
                
                // Only the first child is read
                int i = 0;
                // An if, not a loop, so at most index 0 is read.
                if( i < childList.length() ) {
                    JSONObject reward = childList.getJSONObject(i);
                    
                    expandedData.put( "MinScore", reward.get("MinScore") );
                    expandedData.put( "OfferExpirationDate", reward.get("OfferExpirationDate") );
                    expandedData.put( "Description", reward.get("Description") );
                    expandedData.put( "CostString", reward.get("CostString") );
                    expandedData.put( "RemainingUnits", reward.get("RemainingUnits") );
                    expandedData.put( "AccessibilityString", reward.get("AccessibilityString") );
                    expandedData.put( "TermsAndConditions", reward.get("TermsAndConditions") );
                    expandedData.put( "AccessibilityIndicatorImageURL", reward.get("AccessibilityIndicatorImageURL") );
                    expandedData.put( "ShareTemplateURL", reward.get("ShareTemplateURL") );
                    expandedData.put( "Name", reward.get("Name") );
                    expandedData.put( "GiftTemplateURL", reward.get("GiftTemplateURL") );
                    expandedData.put( "SubTitle", reward.get("SubTitle") );
                    expandedData.put( "Savings", reward.get("Savings") );
                    expandedData.put( "ID", reward.get("ID") );
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return expandedData;
    }

    /**
     * Sets the bold font on the action bar title view and puts the reward name in it.
     */
    private void initActionBar(String title)
    {
        getFont().setFontHelveticaBold(textViewTitle);
        textViewTitle.setText(title);
    }

    private void initObjects()
    {
        // Create a Dialogs object
        dialogs = new Dialogs(RewardDetailsScreen.this);
    }
    
    /**
     * Renders every view from the reward map and sets the fields that later steps read. Keys read
     * with toString, such as ID, AllowGifting, OfferExpirationDate, GiftTemplateURL, MainImageURL,
     * SmallImageURL, Name, Description, SubTitle, AccessibilityString, RemainingUnits,
     * TermsAndConditions, MinScore, ShareTemplateURL and CommitShareTemplateURL, must be present
     * or a NullPointerException is thrown. The location, low-res image, lock, EventDate,
     * RewardRefreshURL and ConfirmationQuestion keys may be missing. The location is treated as
     * present only when LocationLine2 is non-empty, and that same test is repeated three times
     * below.
     */
    private void initViews(final HashMap<String, Object> bundle) {
        
        // Check if the location is available for the map view
        ImageView imageViewMap = (ImageView)findViewById(R.id.relLayoutMapViewContainer);
        
        // A non-empty LocationLine2 requires LocationLat and LocationLong too, because their
        // values are read with toString.
        if (bundle.get("LocationLine2") != null && bundle.get("LocationLine2").toString().length() > 0) {

            this.latitude = bundle.get("LocationLat").toString();
            this.longitude = bundle.get("LocationLong").toString();
            
            imageViewMap.setOnClickListener(new View.OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    // The extras are read when the user clicks, so they carry the field values
                    // current at that moment, including a title set after this listener was
                    // attached.
                    Intent intent = new Intent(RewardDetailsScreen.this, MapViewScreen.class);
                    
                    intent.putExtra("LocationLat", latitude);
                    intent.putExtra("LocationLong", longitude);
                    intent.putExtra("Name", title);
                    
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        } else {
            imageViewMap.setVisibility(View.GONE);
        }

        rewardId = bundle.get("ID").toString();        
        // Example: "TRUE" gives true, while "yes" gives false.
        isAllowGifting = Boolean.valueOf(bundle.get("AllowGifting").toString());
        offerExpirationDate = bundle.get("OfferExpirationDate").toString();
        giftTemplateUrl = bundle.get("GiftTemplateURL").toString();
        
        // Null is passed on when there is no low-res URL.
        String mainImageUrlLowResolution = bundle.get("MainImageURLLowRes")
                != null ? bundle.get("MainImageURLLowRes").toString() : null;
        String mainImageUrl = bundle.get("MainImageURL").toString();

        SLBlur.getInstance().setImage(mainImageUrlLowResolution, mainImageUrl,
                (ImageView)findViewById(R.id.imageViewRewardBannerLowRes));

        final ImageView imageViewSmallImage = (ImageView)findViewById(R.id.imageViewProfileImage);

        // Bring image and back image to front
        (findViewById(R.id.imageViewProfileImageBack)).bringToFront();
        imageViewSmallImage.bringToFront();

        // Set URL to go when small images clicks
        imageViewSmallImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Read from the map only when clicked, so a missing SmallImageClickURL throws at
                // that point, not while rendering.
                String localUrl = bundle.get("SmallImageClickURL").toString();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(localUrl));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Load small images
        Picasso.with(this)
        .load(bundle.get("SmallImageURL").toString())
        .resize(100, 100)
        .into(imageViewSmallImage);

        // Handicap image icon. An empty lock icon URL counts as absent, since Picasso rejects an
        // empty path.
        String accessibilityUrl = (bundle.get("LockIndicatorImageURL") != null && ((String)bundle.get("LockIndicatorImageURL")).length() > 0
                ? (String)bundle.get("LockIndicatorImageURL")
                : bundle.get("AccessibilityIndicatorImageURL").toString());

        // Loaded into the same indicator view that refreshWithReward may later replace.
        Picasso.with(this)
            .load( accessibilityUrl )
            .resize(64, 64)
            .into((ImageView) findViewById( R.id.imageViewAccessibilityIndicator ));                        

        this.title = bundle.get("Name").toString();
        final String description = bundle.get("Description").toString();
        final String catTitle = bundle.get("SubTitle").toString();
        
        this.initActionBar(title);
        
        TextView textViewRemainingDays = (TextView)findViewById(R.id.textViewRemainingDays);
        getFont().setFontHelvetica(textViewRemainingDays);
        // Joda counts whole days, so an expiry 3.5 days away shows "3 days" and a past expiry
        // gives a negative count.
        textViewRemainingDays.setText(String.valueOf(this.getRemainingDays()) + " days");
        
        TextView textViewName = (TextView)findViewById(R.id.textViewName);
        getFont().setFontHelveticaNeueLight(textViewName);
        textViewName.setText(title);
        
        WebView webViewRewardsDescription = (WebView)findViewById(R.id.webViewRewardsDescription);
        webViewRewardsDescription.getSettings();
        webViewRewardsDescription.setBackgroundColor(Color.WHITE);
        // The description is rendered as HTML with no base URL.
        webViewRewardsDescription.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        
        TextView textViewSubTitle = (TextView)findViewById(R.id.textViewLocationName);
        TextView textViewAddress = (TextView)findViewById(R.id.textViewAddress);
        getFont().setFontHelvetica(textViewAddress);
        // Without a location the name and address views keep whatever text the layout gives them.
        if (bundle.get("LocationLine2") != null && bundle.get("LocationLine2").toString().length() > 0) {
            getFont().setFontHelvetica(textViewSubTitle);
            
            textViewSubTitle.setText(bundle.get("LocationName").toString());
            textViewAddress.setText(bundle.get("LocationLine2").toString());

        }

        final TextView textViewAccessibilityString = (TextView)findViewById(R.id.textViewAccessibilityString);
        getFont().setFontHelvetica(textViewAccessibilityString);
        textViewAccessibilityString.setText(bundle.get("AccessibilityString").toString());
        
        TextView textViewLeftUnits = (TextView)findViewById(R.id.textViewLeftUnits);
        getFont().setFontHelvetica(textViewLeftUnits);
        textViewLeftUnits.setText(bundle.get("RemainingUnits").toString());
        
        TextView textViewSavings = (TextView)findViewById(R.id.textViewSavings);
        getFont().setFontHelvetica(textViewSavings);
        // String concatenation does not throw, so a missing Savings value shows as "null%".
        textViewSavings.setText(bundle.get("Savings") + "%");
        
        WebView webViewTermsAndConditions = (WebView)findViewById(R.id.webViewTermsAndConditions);
        webViewTermsAndConditions.getSettings();
        webViewTermsAndConditions.setBackgroundColor(0xffededed);

        // Trimming makes whitespace-only terms count as empty, which hides the view.
        String termsAndConditions = bundle.get("TermsAndConditions").toString().trim();
        if( termsAndConditions.length() > 0 ) {
            webViewTermsAndConditions.loadDataWithBaseURL(null, termsAndConditions, "text/html", "UTF-8", null);
        } else {
            webViewTermsAndConditions.setVisibility(View.GONE);
        }
        
        TextView textViewMinScore = (TextView)findViewById(R.id.textViewMinScore);
        getFont().setFontHelvetica(textViewMinScore);
        textViewMinScore.setText(bundle.get("MinScore").toString());
        
        // This local variable hides the textViewTitle field (the action bar title); here it is the
        // subtitle label, filled with SubTitle.
        TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
        getFont().setFontHelveticaNeueLight(textViewTitle);
        textViewTitle.setText(catTitle);
        
        this.shareItTemplate = bundle.get("ShareTemplateURL").toString();

        if (bundle.get("LocationLine2") != null && bundle.get("LocationLine2").toString().length() > 0) {
            // A 200 by 200 static map image is loaded into the map view from the stored
            // coordinates, only when the location is present.
            DrawStaticMap drawStaticMap = new DrawStaticMap(imageViewMap, getUrlsInstance().getGoogleStaticMapUrl(200, 200, this.latitude, this.longitude), true);
            drawStaticMap.execute();
        }
        
        
        getFont().setFontHelvetica((TextView)findViewById(R.id.lblLeft));
        getFont().setFontHelvetica((TextView)findViewById(R.id.lblRemaining));
        getFont().setFontHelvetica((TextView)findViewById(R.id.lblSavings));
        
        this.commitShareTemplateURL = bundle.get("CommitShareTemplateURL").toString().trim();

        // Missing lock flags mean unlocked. These values are later replaced by refreshWithReward.
        Object lockObject = bundle.get("LockStatus");
        isLocked = (lockObject != null ? ((Boolean)lockObject).booleanValue() : false);
        
        lockObject = bundle.get("ButtonLockStatus");
        isButtonLocked = (lockObject != null ? ((Boolean)lockObject).booleanValue() : false);
        
        // An EventDate that is not a Date throws ClassCastException here.
        eventDate = (  bundle.containsKey( "EventDate" ) ? (Date) bundle.get("EventDate") : null );
        
        lockIndicatorImageUrl = (bundle.get( "LockIndicatorImageURL" ) != null ? (String)bundle.get("LockIndicatorImageURL") : "" );

        lockReason = (bundle.get( "LockReason" ) != null ? (String)bundle.get("LockReason") : "" );
        
        rewardRefreshUrl = (bundle.get( "RewardRefreshURL" ) != null ? (String)bundle.get("RewardRefreshURL") : "" );
        
        // May be null; the confirmation dialog then gets null as its text.
        confirmationQuestion = (String)bundle.get("ConfirmationQuestion");
        
        // Fill in countdown time textview with empty string, which will get update later in the timer task
        TextView timeTextView = (TextView)findViewById(R.id.rewardTimeTextView);
        // The text starts empty, and timerUpdate fills it on its first tick after onResume.
        getFont().setFontHelveticaNeueLight(timeTextView);
        timeTextView.setText( "" );
        
    }

    /**
     * Lays out the three bottom buttons. Example: on a display 1080 px wide, Gift It is 360 px
     * wide when gifting is allowed; otherwise it is invisible and zero wide. The listeners read
     * fields when clicked, so running this again after initViews changes how they behave. It is
     * called twice on the action URL path.
     */
    private void setBottomControls()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        
        TextView textViewGiftIt = (TextView)findViewById(R.id.textViewGiftIt);
        getFont().setFontHelvetica(textViewGiftIt);
        if (this.isAllowGifting == true) {
            textViewGiftIt.setVisibility(View.VISIBLE);
            textViewGiftIt.getLayoutParams().width = width / 3;
            textViewGiftIt.setOnClickListener(onClickListenerGiftIt);
        } else {
            textViewGiftIt.setVisibility(View.INVISIBLE);
            textViewGiftIt.getLayoutParams().width = 0;
        }

        TextView textViewGetIt = (TextView)findViewById(R.id.textViewGetIt);
        getFont().setFontHelvetica(textViewGetIt);
        textViewGetIt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Three cases. If the button is not locked, a confirmation appears whose Yes
                // commits. If it is locked with an empty or null lockReason, the reward is
                // committed with no confirmation. If it is locked with a reason, only that reason
                // is shown.
                if (!isButtonLocked) {
                    dialogs.showActionSheetDialog("Confirm", confirmationQuestion, onClickListenerYes);
                } else {
                    if( Utilities.isNullOrEmpty(lockReason) ) {
                        getReward();
                    } else {
                        // TODO: eliminate magic string
                        dialogs.showActionSheetDialog("", lockReason);
                    }
                }
                    
            }
        });
        
        TextView textViewShareIt = (TextView)findViewById(R.id.textViewShareIt);
        getFont().setFontHelvetica(textViewShareIt);
        textViewShareIt.setOnClickListener(new View.OnClickListener(){
         
            @Override
            public void onClick(View arg0) {
                // ShareIt receives the reward's share template.
                Intent intent = new Intent(RewardDetailsScreen.this, ShareIt.class);
                intent.putExtra("ShareTemplateURL", shareItTemplate);
                startActivity( intent );
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
    }
    
    /**
     * Fetches giftTemplateUrl with GetData and passes the response text to inviteFriends, which
     * opens the Facebook request dialog.
     */
    View.OnClickListener onClickListenerGiftIt = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            GetData getData = new GetData(RewardDetailsScreen.this) {
                
                @Override
                protected void onCompleted(String jsonString) {
                    inviteFriends(jsonString);
                }
            };
            
            getData.execute(new String[] { giftTemplateUrl });
        }
    };
    
    /**
     * The confirmation dialog is dismissed before the commit request starts its own progress
     * dialog.
     */
    View.OnClickListener onClickListenerYes = new View.OnClickListener() {
        
        @Override
        public void onClick(View arg0) {
            dialogs.dismiss();
            getReward();
            
        }
    };
    
    /**
     * Reads the share transaction id, invite title and invite text from the template's
     * ShareTemplate object. On a parse error the values not yet read stay empty, and the dialog is
     * still attempted. It then opens a Facebook session for publishing and builds an "apprequests"
     * web dialog. Requests that were sent are posted on to the server through postFriendRequest.
     */
    public void inviteFriends(String jsonString) {
        String inviteTitle = "";
        String inviteText = "";
        try {
            JSONObject jSONObjectTemplate = new JSONObject(jsonString);
            JSONObject jSONObjectShareTemplate = jSONObjectTemplate.getJSONObject("ShareTemplate");
            shareTransactionId = jSONObjectShareTemplate.getString("ShareTransactionID");
            inviteTitle = jSONObjectShareTemplate.getString("InviteTitle");
            inviteText = jSONObjectShareTemplate.getString("InviteText");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        Bundle parameters = new Bundle();
        parameters.putString("title", inviteTitle);
        parameters.putString("message", inviteText);
        
        // Errors while opening the session are only printed, and the dialog is then built with
        // whatever Session.getActiveSession returns.
        FacebookCmmunication fbHelper = new FacebookCmmunication(this, progress,false);
        try {
            fbHelper.openForPublish();
            fbHelper.openActiveSession(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        WebDialog requestsDialog = null;
        
        try {
            requestsDialog = (
                    new WebDialog.Builder(RewardDetailsScreen.this,
                            Session.getActiveSession(),
                            "apprequests",
                            parameters))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                        
                        @Override
                        public void onComplete(Bundle values,
                                FacebookException error) {
                            // Errors other than a cancel are dropped without any message.
                            if (error == null) {
                                // A request id is only present when the request was sent
                                final String requestId = values.getString("request");
                                if (requestId != null) {
                                    postFriendRequest(values);
                                }
                            } else if (error instanceof FacebookOperationCanceledException) {
                                // A cancel is only logged as a user event.
                                logUserEvent("User cancelled fb invite dialog");
                            }
                        }
                    })
                    .build();
            // Any exception while building or showing the dialog is printed, and no dialog
            // appears.
            requestsDialog.show();
        } catch (FacebookAuthorizationException ex) {        
            ex.printStackTrace();
        } catch (FacebookException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An empty or null result bundle sends nothing. Otherwise the invited ids are posted to the
     * invitation URL built from shareTransactionId.
     */
    private void postFriendRequest(Bundle bundle) {
        if (bundle != null && bundle.size() > 0) {
            final String url = getUrlsInstance().getPostInvitationUrl(shareTransactionId);
            final PostFriendsInvitation postFriendsInvitation = new PostFriendsInvitation(RewardDetailsScreen.this, bundle);
            postFriendsInvitation.execute(new String[]{ url });
        }
    }
    
    /**
     * Posts the Facebook request ids to the server in the background and shows the outcome.
     * doInBackground returns the raw response, "NoNetwork" or "Fail", and onPostExecute turns each
     * of these, or a null result, into a toast or dialog.
     */
    private class PostFriendsInvitation extends AsyncTask<String, Integer, String> {

        /**
         * This is its own Dialogs instance, used for the progress dialog and the result dialogs,
         * separate from the activity's.
         */
        private Dialogs dialogs;
        private Bundle bundle;
        private Context context;
        
        public PostFriendsInvitation(Context context, Bundle bundle)
        {
            this.bundle = bundle;
            this.context = context;
            this.dialogs = new Dialogs(context);
        }
        
        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, and onPostExecute dismisses it.
            dialogs.showProgressDialog(Utilities.getAppLabel(context), "Completing Request...");
        }
        
        @Override
        protected String doInBackground(String... params) {
            String returnCommand = "";
            // Check network availability
            if (Utilities.isNetworkAvailable(context)) {
                try {
                    // post request
                    returnCommand = GetJSONResponce.getJsonResponce(context, params[0]
                            , getInviteFriendRequestJson(bundle));
                } catch (Exception e) {
                    // "Fail" covers any exception thrown while building the JSON or posting it.
                    returnCommand = "Fail";
                    e.printStackTrace();
                }
            } else {
                // No network available
                returnCommand = "NoNetwork";
            }
            return returnCommand;
        }
        
        @Override
        protected void onPostExecute(String result) {
            dialogs.dismiss();
            // A null result counts as no reply from the server.
            if (result == null) {
                Toast.makeText(RewardDetailsScreen.this, "Server did not respond.",
                        Toast.LENGTH_LONG).show();
            } else if (result.equals("NoNetwork")) {
                Toast.makeText(RewardDetailsScreen.this, "Check your internet connection",
                        Toast.LENGTH_LONG).show();
            } else if (result.equals("Fail")) {
                Toast.makeText(RewardDetailsScreen.this, "Some error while posting data",
                        Toast.LENGTH_LONG).show();
            } else {            
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //retrieve data from json object
                    int responseCode = jsonObject.getInt("ResponseCode");
                    String responseMessage = null;
                    
                    if (jsonObject.isNull("ResponseMessage")) {
                        responseMessage = null;
                    } else {
                        responseMessage = jsonObject.getString("ResponseMessage");
                    }
                    // 1 means success, and its OK button dismisses the dialog. Codes below 1 are
                    // errors. Codes above 1 show nothing after the progress dialog closes.
                    if (responseCode == 1) {
                        //success
                        dialogs.showActionSheetDialog(responseMessage, new android.view.View.OnClickListener() {
                                
                                @Override
                                public void onClick(View arg0) {
                                    dialogs.dismiss();
                                }
                        });
                    } else if (responseCode < 1) {
                        //return negative value means error
                        if (responseMessage != null && responseMessage.length() > 0) {
                            // The server's message is shown when present, otherwise a fixed
                            // fallback.
                            dialogs.showActionSheetDialog(Utilities.getAppLabel(context), responseMessage);
                        } else {
                            dialogs.showActionSheetDialog(Utilities.getAppLabel(context), "Unable to invite");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RewardDetailsScreen.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        
        /**
         * Turns the request dialog's result bundle into the post body. Example: request "R", to[0]
         * "A" and to[1] "B" give
         * {"RequestList":[{"ExternalID":"A","RequestID":"R"},{"ExternalID":"B","RequestID":"R"}]}.
         * The loop stops at the first missing index, so ids after a gap are left out.
         */
        private JSONObject getInviteFriendRequestJson(Bundle bundle) throws JSONException {
            String request = bundle.getString("request");
            
            JSONObject jsonObjectMain = new JSONObject();
            JSONArray jsonArrayRequestList = new JSONArray();
            int index = 0;
            while (bundle.containsKey("to[" + index + "]")) {
                JSONObject jsonObjectRequestList = new JSONObject();
                jsonObjectRequestList.put("ExternalID", bundle.getString("to[" + index + "]"));
                jsonObjectRequestList.put("RequestID", request);

                jsonArrayRequestList.put(jsonObjectRequestList);
                index++;
            }
            
            jsonObjectMain.put("RequestList", jsonArrayRequestList);
            
            return jsonObjectMain;
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the active Facebook session so a login or permission flow
        // started from inviteFriends can finish.
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        Session.getActiveSession();
    }
    
    /**
     * Whole days from now until offerExpirationDate, using Joda's truncating daysBetween. Example:
     * an expiry 2 days and 20 hours away gives 2. DateTime.parse throws if the stored text is not
     * in a format it accepts.
     */
    private int getRemainingDays() {
        DateTime dateTimeCurrent = DateTime.now();
        DateTime dateTimeExpiry = DateTime.parse(this.offerExpirationDate);
        Days days = Days.daysBetween(dateTimeCurrent, dateTimeExpiry);
        
        return days.getDays();
    }
    
    /**
     * POSTs to the commit URL for rewardId with a progress message. A response that is not "OK" is
     * shown as a dialog. On "OK", RewardAction DELETE or UPDATE opens ShareIt and closes this
     * screen, and any other action does nothing. A missing RewardAction or UpdatedReward throws
     * JSONException, which is only printed.
     */
    private void getReward()
    {
        GetData getData = new GetData(RewardDetailsScreen.this, RequestType.POST, Utilities.getAppLabel(RewardDetailsScreen.this), "Making arrangements...") {
            @Override
            protected void onCompleted(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject( jsonString );
                    Log.wtf("Commit Reward Response: ", jsonObject.toString() );
                    
                    String responseString = Utilities.getJsonResponse(jsonObject);
                    
                    if( !responseString.equals( "OK" ) ) {
                        // Display error message from postStatus
                        dialogs.showActionSheetDialog(Utilities.getAppLabel(RewardDetailsScreen.this), responseString);
                    } else {
                        if( jsonObject.getString("RewardAction").equals( "DELETE" ) ){
                            Log.wtf("Commit Reward: ", "Reward is going to deleted" );
                            
                            String confirmationUrlString = "";
                            // isNull is true for both a missing key and a JSON null, and either
                            // one leaves the URL empty.
                            if( !jsonObject.isNull("ConfirmationURL") ) {
                                confirmationUrlString = jsonObject.getString("ConfirmationURL");
                            }
                            
                            Intent intent = new Intent(RewardDetailsScreen.this, ShareIt.class);
                            // DELETE uses the stored commit template and sends an empty
                            // UpdatedReward.
                            intent.putExtra("ShareTemplateURL", commitShareTemplateURL);
                            intent.putExtra("RewardIndex", rewardIndex);
                            intent.putExtra("ConfirmationURL",confirmationUrlString);
                            intent.putExtra("UpdatedReward","");
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            // Finishing after starting ShareIt means Back from there does not
                            // return to the committed reward.
                            finish();
                            
                        } else if( jsonObject.getString("RewardAction").equals("UPDATE") ) {
                            Log.wtf("Commit Reward: ", "Reward is going to update" );

                            String confirmationUrlString = "";
                            if( !jsonObject.isNull("ConfirmationURL") ) {
                                confirmationUrlString = jsonObject.getString("ConfirmationURL");
                            }
                            
                            JSONObject jsonUpdatedReward = jsonObject.getJSONObject("UpdatedReward");
                            
                            Intent intent = new Intent(RewardDetailsScreen.this, ShareIt.class);
                            // UPDATE takes the share template from the updated reward rather than
                            // the stored commitShareTemplateURL, and passes the whole updated
                            // reward as JSON text.
                            intent.putExtra("ShareTemplateURL", jsonUpdatedReward.get("CommitShareTemplateURL").toString());
                            intent.putExtra("RewardIndex", rewardIndex);
                            intent.putExtra("ConfirmationURL",confirmationUrlString);
                            intent.putExtra("UpdatedReward",jsonUpdatedReward.toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            
                            finish();
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        
        // The commit URL is built from rewardId when the user taps, so it uses the ID set by the
        // most recent initViews.
        getData.execute(new String[] { getUrlsInstance().getRewardGetItCommitUrl( rewardId ) });
    }    
}
