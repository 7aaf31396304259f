package TelleTor;

import Adapters.FeedListAdapter;

import AsyncTasks.CheckInUpdateScore;
import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;
import AsyncTasks.GetChallengesList;
import AsyncTasks.GetFriendsFromServerAsyncTask;

import BusinessObjects.FacebookCmmunication;
import BusinessObjects.Singaleton;

import MelleFen.DataTransmit;
import MelleFen.Fonts;
import MelleFen.HandleActionLinks;
import MelleFen.ParseBuzzJson;
import MelleFen.RefreshableListView;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.garvolio.ActivityScore;
import com.garvolio.CategoryInline;
import com.garvolio.ChallengeDetail;
import com.garvolio.ChallengeInstagram;
import com.garvolio.InviteFriends;
import com.garvolio.MainActivity;
import com.garvolio.ProfileBuzz;
import com.garvolio.R;
import com.garvolio.RewardDetailsScreen;
import com.garvolio.SLBlur;
import com.garvolio.ShareIt;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuzzFragment extends Fragment {
	
	// Showing the loading animation.
	private View footerView;
	
	/**
	 * Set by parseData when the page has no "NextPage", so postProcessing drops the loading
	 * footer.
	 */
	private boolean removeFooter;
	
	// Adapter for the feeds.
	private FeedListAdapter feedListAdapter;
	
	// Feeds array.
	private List<HashMap<String, Object>> feedList = new ArrayList<HashMap<String, Object>>();
	
	public enum BuzzSelectedList{
		All, 
		Friends, 
		Me
	}
	
	// Enum which tells what buzz is currently selected.
	private BuzzSelectedList buzzSelectedList = BuzzSelectedList.All;
	
	// The fragment's view.
	RadioButton radioButtonBuzzAll, radioButtonBuzzFriends, radioButtonBuzzMe;
	
	// Header's top views.
	TextView textViewActorLabel, textViewSlScore, textViewPercentile, textViewVsFriends;
	ImageView imageViewBackground, imageViewProfileImage;
	
	// Fonts instance.
	private Fonts fonts;
	
	// Main activity class instance.
	private MainActivity context;
	
	// The url to be requested.
	private String url = "";

	// The next web page url returned by the server.
	private String nextPageUrl = "";
	
	//The view which contains items to be included in the list's header view.
	private View headerView;

	/**
	 * True between a pull-to-refresh and its successful parse. It makes the parse replace the list
	 * and close the spinner.
	 */
	private boolean listPulledDown = false;
	
	private RefreshableListView listViewFeedAll;
	
	/**
	 * Set by sendRequestFeed and cleared only after a successful parse. While it is set,
	 * pull-to-refresh is ignored.
	 */
	private boolean isRunning;
	
	/**
	 * Row index from the response's "Position". 0 means no scroll.
	 */
	private int mFeedItemPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Get the view of the fragment.
		View v = inflater.inflate(R.layout.fragment_buzz, container, false);
		
		// Init activity's objects.
		initObjects();
		
		// Init views.
		InitViews(v);
		
		LayoutInflater layoutInflater = context.getLayoutInflater();
		// Get the item for the loading animation.
        footerView = layoutInflater.inflate(R.layout.layout_item_list_view_loading, null);
        
        // Get the buzz header view, which will hold profile information such as player score for instance.
        headerView = layoutInflater.inflate(R.layout.layout_header_buzz_me, null);
        
        // Set the url corresponding to the selected fragment to be requested.
        Bundle extraArg = getArguments();
        // A feed URL passed in the arguments overrides the tab choice. Otherwise the URL follows
        // whichever radio button the layout starts checked.
        if (extraArg != null && extraArg.containsKey("KEY_FEED_URL")) {
        	url = extraArg.getString("KEY_FEED_URL");
        	
        } else {
        	// Handle all buzz.
			if (radioButtonBuzzAll.isChecked()) {
				// Get the url required which corresponds to the selected fragment.
				url = context.getUrlsInstance().getFeedAllUrl();
			} else if(radioButtonBuzzFriends.isChecked()) {
				// Get the url required which corresponds to the selected fragment.
				url = context.getUrlsInstance().getFeedFriendsUrl();
			} else {
				// Get the url required which corresponds to the selected fragment.
				url = context.getUrlsInstance().getFeedMeUrl();
			}
        }
		
		// Start requesting the feed list.
		sendRequestFeed(url, false);
		
		Handler handler = new Handler();
		// Runs on the main thread 500 ms after the view is created. The overlay placeholder and
		// holder are looked up at that moment, not now.
		handler.postDelayed(new Runnable() {
		    public void run() {
		        DisplayGuideScreenOverlayAsyncTask asyncTask = new DisplayGuideScreenOverlayAsyncTask(
		        		context, 
		        		context.findViewById(R.id.overlayPlaceholder), 
		        		context.findViewById(R.id.holder), 
		        		"ProfileBuzz") {

		            @Override
		            protected void onCompleted(boolean dataFound) {}
		        };
		        asyncTask.execute();
		    }
		}, 500);
		
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// Initialize activity's objects.
	private void initObjects(){
		// Get the main activity class instance.
		context = (MainActivity) getActivity();
		
		// Fonts instance.
		fonts = Fonts.getInstance(context);
		
	}
	
	// Init buzz header view items, such as profile image and player score.
	private void initHeader(){
		try {
			// Initialize the singleton instance.
			final Singaleton singaleton = Singaleton.getInstance();
			
			// A null picture URL means the score data has not been loaded yet. It is fetched first
			// and the header is filled in the callback. Otherwise the header is filled at once.
			if (singaleton.ScoreObject.getProfilePictureURL() == null) {
				CheckInUpdateScore checkInUpdateScore = new CheckInUpdateScore(getActivity()) {

					@Override
					protected void onUpdateComplete() {
						// Load header view elements.
						loadView(singaleton);
						
					}
				};
				checkInUpdateScore.doCheckInUpdateScore();
			} else {
				loadView(singaleton);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadView(Singaleton singaleton){
		try {
			// Get header view.
			imageViewBackground = (ImageView)headerView.findViewById(R.id.imageViewBuzzMeBack);
			imageViewProfileImage = (ImageView)headerView.findViewById(R.id.imageViewProfileImage);
			
			// Get player name.
			textViewActorLabel = (TextView)headerView.findViewById(R.id.textViewActorName);
			
			// Set text font for label.
			fonts.setFontHelveticaNeueLight(textViewActorLabel);
			
			// Set text color for label.
			textViewActorLabel.setTextColor(Color.WHITE);
			
			// Set text for label.
			textViewActorLabel.setText(singaleton.ScoreObject.getUserName());
			
			// Get player score.
			textViewSlScore = (TextView)headerView.findViewById(R.id.textViewSlScoreBuzzMe);
			
			// Set text font for label.
			fonts.setFontHelveticaNeue(textViewSlScore);
			
			// Set text color for label.
			textViewSlScore.setTextColor(Color.WHITE);
			
			// Set text for label.
			textViewSlScore.setText(String.format("%s", singaleton.ScoreObject.getScore().split("\\.")[0]));
			
			// Get player score description.
			TextView lblSlScore = (TextView)headerView.findViewById(R.id.lblSlScore);
			
			// Set text color for label.
			lblSlScore.setTextColor(Color.WHITE);
			
			fonts.setFontHelveticaNeueLight(lblSlScore);
			
			// Get player percentile.
			textViewPercentile = (TextView)headerView.findViewById(R.id.textViewPercentile);
			
			// Set text color for label.
			textViewPercentile.setTextColor(Color.WHITE);
			
			// Set text font for label.
			fonts.setFontHelveticaNeue(textViewPercentile);
			
			// Set text for label.
			try {
				// "%%" is a literal percent sign, e.g. "87.5" becomes "87%". A null value only
				// skips this label, because the inner catch keeps the other labels going.
				textViewPercentile.setText(String.format("%s%%", singaleton.ScoreObject.getRelScore().split("\\.")[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Get player percentile description
			TextView lblPercentile = (TextView)headerView.findViewById(R.id.lblPercentile);
			
			// Set text color for label.
			lblPercentile.setTextColor(Color.WHITE);
			
			fonts.setFontHelveticaNeueLight(lblPercentile);
			
			// Get player rank versus friends.
			textViewVsFriends = (TextView)headerView.findViewById(R.id.textViewVsFriends);
			
			// Set text color for label.
			textViewVsFriends.setTextColor(Color.WHITE);
			
			// Set text font for label.
			fonts.setFontHelveticaNeue(textViewVsFriends);
			
			
			// Set text for the label which shows the rank versus friends.
			String friendRank = singaleton.ScoreObject.getFriendRank();
			// A missing or empty rank shows as "0".
			textViewVsFriends.setText(friendRank == null || friendRank.length()== 0 ? "0":friendRank);
			
			// Get player rank versus friends description.
			TextView lblVsFriends = (TextView)headerView.findViewById(R.id.lblVsFriends);
			
			// Set text color for label.
			lblVsFriends.setTextColor(Color.WHITE);
			
			fonts.setFontHelveticaNeueLight(lblVsFriends);
			
			// Load player image as param from the url.
			Picasso.with(context)
			.load(singaleton.ScoreObject.getProfilePictureURL())
			.into(imageViewProfileImage);
			
			// Set image filter to display it darkened.
			imageViewBackground.setColorFilter(Color.parseColor("#77000000"));
			
			// Load player large image as param from the url to use as blurred background for the player's profile.
			SLBlur.getInstance().setImage(singaleton.ScoreObject.getProfilePictureLargeURL(), imageViewBackground);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Init views.
	private void InitViews(View v){
		listViewFeedAll = (RefreshableListView)v.findViewById(R.id.buzz_feeds_list);
		
		listViewFeedAll.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last row, which may be the loading footer, is on screen. This
				// callback fires repeatedly while that holds, so nextPageUrl is emptied right
				// after the request is sent; only parseData refills it. An empty value means no
				// further page is fetched.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				
				if(loadMore){
					if(nextPageUrl.length() > 0){
						sendRequestFeed(nextPageUrl, true);
						nextPageUrl = "";
					}
				}
			}
		});

		listViewFeedAll.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// If list is already running, then stop the refresher and return.
				if(isRunning) {
					stopRefresher();
					return;
				}
				
				// List is not running, then start requesting.
				listPulledDown = true;
				// Update List
				switch (buzzSelectedList) {
				case All:
					getData(context.getUrlsInstance().getFeedAllUrl(), "buzz_all");
					break;
				case Friends:
					getData(context.getUrlsInstance().getFeedFriendsUrl(), "buzz_friends");
					break;
				case Me:
					getData(context.getUrlsInstance().getFeedMeUrl(), "buzz_me");
					break;
				}
				
			}
			
			@Override
			public void onRefresh(RefreshableListView listView) {
				
			}
		});

		// Buzz all feeds radio button.
		radioButtonBuzzAll = (RadioButton)v.findViewById(R.id.radioButtonBuzzAll);
		fonts.setFontHelvetica(radioButtonBuzzAll);
		
		// Buzz feeds from friends only radio button.
		radioButtonBuzzFriends = (RadioButton)v.findViewById(R.id.radioButtonBuzzFriends);
		fonts.setFontHelvetica(radioButtonBuzzFriends);
		
		// Buzz feeds from this player only radio button.
		radioButtonBuzzMe = (RadioButton)v.findViewById(R.id.radioButtonBuzzMe);
		fonts.setFontHelvetica(radioButtonBuzzMe);
		
		// Set radio button functionality for all feeds radio button.
		radioButtonBuzzAll.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			// This fires both for the button being checked and for the one being unchecked. The
			// isChecked test lets only the newly selected tab reset paging and reload, so a
			// previous tab's next page is never appended.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Check if it's checked this radio button.
				if(radioButtonBuzzAll.isChecked()){
					nextPageUrl = "";
					// Cancel any request send.
					DataTransmit.cancelRequestAtAll("buzz_all");
					
					// Set the selected buzz.
					buzzSelectedList = BuzzSelectedList.All;

					// Get the url required.
					url = context.getUrlsInstance().getFeedAllUrl();
					
					// Start requesting a new data.
					sendRequestFeed(url, false);
				}
			}
		});
		
		// Set radio button functionality for friends feeds radio button.
		radioButtonBuzzFriends.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Check if it's checked this radio button.
				if(radioButtonBuzzFriends.isChecked()){
					nextPageUrl = "";
					// Set the selected buzz.
					buzzSelectedList = BuzzSelectedList.Friends;
					
					// Cancel any request send.
					DataTransmit.cancelRequestAtAll("buzz_friends");
					
					// Get the url required.
					url = context.getUrlsInstance().getFeedFriendsUrl();
					
					// Start requesting a new data.
					sendRequestFeed(url, false);
				}
			}
		});
		
		// Set radio button functionality for current player feeds radio button.
		radioButtonBuzzMe.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Check if it's checked this radio button.
				if(radioButtonBuzzMe.isChecked()){
					nextPageUrl = "";
					
					// Cancel any request send.
					DataTransmit.cancelRequestAtAll("buzz_me");
					
					// Set the selected buzz.
					buzzSelectedList = BuzzSelectedList.Me;
					
					// Get the url required.
					url = context.getUrlsInstance().getFeedMeUrl();
					
					// Start requesting a new data.
					sendRequestFeed(url, false);
				}
			}
		});
		
	}
	
	// Request a feed page; a non-page request resets the list before loading the first page.
	private void sendRequestFeed(String url, boolean isPageRequest) {
		// Friends requests also go out under this tag. Only the Me list gets its own tag.
		String tag = "buzz_all";

		// Disable all feed Tabs.
		setEnableTabs(false);
		

		// Check if there is no page request yet.
		if(!isPageRequest){
			if(listViewFeedAll.getHeaderViewsCount() > 0){
				// Remove the header view.
				listViewFeedAll.removeHeaderView(headerView);
			}
			
			if(listViewFeedAll.getFooterViewsCount() > 0){
				// Remove the footer view.
				listViewFeedAll.removeFooterView(footerView);
			}
			
			// Check if it's requested the feed from a certain player.
			if(buzzSelectedList == BuzzSelectedList.Me){
				// Set the data tag.
				tag = "buzz_me";

				// Init the header view.
				initHeader();
				// The header is present only for the Me list. Every non-page request removes it
				// first, so switching tabs never leaves a stale header.
				listViewFeedAll.addHeaderView(headerView);
			}
			
            // Clear the current feed list array.
            feedList.clear();
            // Header and footer views are added while no adapter is attached. Older ListView
            // versions reject addHeaderView/addFooterView after setAdapter, so a fresh adapter is
            // set afterwards.
            listViewFeedAll.setAdapter(null);
            listViewFeedAll.addFooterView(footerView);
            
            setAdapterToList();
            
        }
			
		isRunning = true;
		getData(url, tag);
		
	}
	
	private void setAdapterToList(){
		// Create a new adapter and fill the feeds, and set it to the list.
		feedListAdapter = new FeedListAdapter(context, context.getProgressDialog(), feedList, context.getUrlsInstance(), context.getScreenWidth()) {
			
			@Override
			protected void onWebClick(Intent intent) {
				startActivity(intent);
				context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			@Override
			protected void onShareClick(String url) {
				Intent buzzShare = new Intent(context, ShareIt.class);
				buzzShare.putExtra("ShareTemplateURL", url);
				startActivity(buzzShare);
				context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			@Override
			protected void onRewardListClick() {
				Fragment fragment = new Rewards();
				FragmentManager frgManager = context.getSupportFragmentManager();
				frgManager.beginTransaction()
				.replace(R.id.content_frame, fragment, "Rewards")
				.commitAllowingStateLoss();
				context.setTitle("Rewards");
			}

			@Override
			protected void onRewardClick(String url) {
				Intent buzzRewardDetails = new Intent(context, RewardDetailsScreen.class);
				buzzRewardDetails.putExtra("ActionURL", url);
				startActivity(buzzRewardDetails);
				context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

			@Override
			protected void onProfileImageClick(String actorFeedUrl,
					String actorProfileUrl) {
				
				Intent profileBuzz = new Intent(context, ProfileBuzz.class);
	    		profileBuzz.putExtra("ActorFeedURL", actorFeedUrl);
	    		profileBuzz.putExtra("ActorProfileURL", actorProfileUrl);
	    		startActivity(profileBuzz);
				
			}

			@Override
			protected void onChallengeListClick() {
				Fragment fragment = new ChallengesFragment();
				FragmentManager frgManager = context.getSupportFragmentManager();
				frgManager.beginTransaction()
				.replace(R.id.content_frame, fragment, "Challenges")
				.commitAllowingStateLoss();
				context.setTitle("Challenges");				
			}

			@Override
			protected void onInstagramChallengeClick(String url) {
				
				// Init get challenge object asynchronous task.
				GetChallengesList getChallengesList = new GetChallengesList(context) {
					
					@SuppressWarnings("unchecked")
					@Override
					protected void onCompleted(HashMap<String, Object> response) {
						boolean isLocked = false;
						// A missing "LockStatus" counts as unlocked. A locked challenge opens the
						// challenges list instead of the detail screen.
						Object lockStatus = response.get("LockStatus");
						if (lockStatus != null) {
							isLocked = (Boolean)lockStatus;
						}

						if (!isLocked) {
							Bundle extras = new Bundle();
							extras.putSerializable("HashMapData", response);
							
							// Send the data to the challenge Instagram screen.
							Intent insChallenge = new Intent(context, ChallengeInstagram.class);
							insChallenge.putExtras(extras);
							startActivity(insChallenge);
							
							context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
						} else {
							onChallengeListClick();
						}
						
					}
				};
				// Get the specified challenge from the server.
				getChallengesList.execute(url);
			}

			@Override
			protected void onScoreClick() {
				Intent buzzScore = new Intent(context, ActivityScore.class);
				startActivity(buzzScore);
			}

			@Override
			protected void onSettingClick() {
				Fragment fragment = new SettingsFragment();
				FragmentManager frgManager = context.getSupportFragmentManager();
				frgManager.beginTransaction()
				.replace(R.id.content_frame, fragment, "Settings")
				.commitAllowingStateLoss();
				context.setTitle("Settings");
			}

			@Override
			protected void onGeneralChallengeClick(String url) {
				// Init get challenge object asynchronous task.
				GetChallengesList getChallengesList = new GetChallengesList(context) {
					
					@SuppressWarnings("unchecked")
					@Override
					protected void onCompleted(HashMap<String, Object> response) {
						boolean isLocked = false;
						// Same lock rule as the Instagram challenge: missing means unlocked, and
						// locked falls back to the challenges list.
						Object lockStatus = response.get("LockStatus");
						if (lockStatus != null) {
							isLocked = (Boolean)lockStatus;
						}

						if (!isLocked) {
							Bundle extras = new Bundle();
							extras.putSerializable("HashMapData", response);
							
							// Send the data the general challenge details screen.
							Intent generalChallenge = new Intent(context, ChallengeDetail.class);
					    	generalChallenge.putExtras(extras);
							startActivity(generalChallenge);
							context.overridePendingTransition(R.anim.right_in, R.anim.left_out);

						} else {
							onChallengeListClick();
						}
						
					}
				};
				// Get the specified challenge from the server.
				getChallengesList.execute(url);
				
			}

			@Override
			protected void onFriendListClick() {
				
				GetFriendsFromServerAsyncTask getFriendsFromServer = new GetFriendsFromServerAsyncTask(context) {
					
					@Override
					public void onCompleted(String jsonData) {
						Intent inviteFriends = new Intent(context, InviteFriends.class);
						inviteFriends.putExtra("KEY_FRIENDS_LIST_JSON", jsonData);
						startActivity(inviteFriends);
					}
				};
				
				getFriendsFromServer.execute();
			}

			@Override
			protected void onInviteFriendClick(String url) {
				try {
					// Set the value to make Facebook know there is response need
					context.resultFromFb = true;
					
					FacebookCmmunication fbComSync = new FacebookCmmunication(context, context.getProgressDialog());
					try {
						fbComSync.openForPublish();
						// Open the current session and pass it to the object
						context.session = fbComSync.openActiveSession(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Start the invitation process
					MelleFen.InviteFriends inviteReward = 
							new MelleFen.InviteFriends(context, url);
					inviteReward.startInvitation();
					
				} catch (FacebookException e) {
					e.printStackTrace();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}

			@Override
			protected void onDialogClick(String url, String dialogStyle, String caption) {
				HandleActionLinks.performDialogClick(context, url, dialogStyle, caption);					
			}

			@Override
			protected void onCategoryInlineClick(String categoryDetailUrl) {
				CategoryInline.onCategoryInlineClick(context, categoryDetailUrl);
			}
		};
		
		// Add the adapter to the list.
		listViewFeedAll.setAdapter(feedListAdapter);

	}
	
	// Escape characters above 0xff as unicode escape sequences.
	public static String encodedString(String inputString) {
		String outputString = "";
		char[] inputChar = inputString.toCharArray();
		for (int i = 0; i < inputChar.length; ++i) {
			if (inputChar[i] > 0xff) {
				outputString += "\\u" + String.format("%04x", (int) inputChar[i]);
			} else {
				outputString += inputChar[i];
			}
		}
		return outputString;
	}
	
	// Enable or disable tabs.
	private void setEnableTabs(boolean enable){
		radioButtonBuzzAll.setEnabled(enable);
		radioButtonBuzzFriends.setEnabled(enable);
		radioButtonBuzzMe.setEnabled(enable);
	}
	
	private void stopRefresher() {
		// Completes the refresh spinner 100 ms later, after the current list update has been
		// posted.
		listViewFeedAll.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Set the refresher state to completed state.
				listViewFeedAll.completeRefreshing();
			}
		}, 100);
	}
	
	private void getData(String url, final String tag) {
		// Set DataTransmit for the current class and it context and indicate the progress is enabled to work 
		DataTransmit lvpDataAccess = new DataTransmit(context,true, false) {
			
			// Hides the footer, closes the refresh spinner and re-enables tabs so the user can
			// retry. nextPageUrl is not restored, so this page is not requested again by
			// scrolling.
			@Override
			public void onFailed(VolleyError error) {
				// Hide loading animation item.
				if (listViewFeedAll.getFooterViewsCount() > 0) {
					listViewFeedAll.removeFooterView(footerView);
				}
				if (listPulledDown) {
					stopRefresher();
				}
				listPulledDown = false;
				isRunning = false;
				
				// Enable all feed Tabs.
				setEnableTabs(true);
				
			}

			@Override
			protected void onCompleted(String jsonString) {
				// Parse the json data.
				String errMsg = parseData(jsonString);
				
				postProcessing(errMsg);
				
			}

			@Override
			public void onPreExecute() {
				// Disable all feed Tabs.
				setEnableTabs(false);
			}
		};
		
		lvpDataAccess.requestJasonObject(url, tag);
	}
	
	/**
	 * Returns "" on success and also when a JSONException is raised, since that is caught inside.
	 * Only other exceptions make it return null, which postProcessing treats as an error. It
	 * always empties nextPageUrl first, so a response without "NextPage" ends paging.
	 */
	private String parseData(String jsonResponse){
		String error = "";
		// Handle json parsing here...
		try {
			
			nextPageUrl = "";
			
			try {
				final JSONObject jsonObject = new JSONObject(jsonResponse);
				JSONObject jsonObjectFeedPage = jsonObject.getJSONObject("FeedPage");
				if (!jsonObject.isNull("Position")) {
					mFeedItemPosition = jsonObject.getInt("Position");
				} else {
					mFeedItemPosition = 0;
				}
				if (!jsonObjectFeedPage.isNull("NextPage")) {
					nextPageUrl = jsonObjectFeedPage.getString("NextPage");
					removeFooter = false;
				} else {
					removeFooter = true;
				}
				final JSONArray jsonArrayFeedList = jsonObjectFeedPage.getJSONArray("FeedItemList");
				
				// A pull-to-refresh replaces the list instead of appending to it. Paged loads keep
				// the existing items and add the new page after them.
				if (listPulledDown) {
					feedList.clear();
				}
				new ParseBuzzJson().parse(jsonArrayFeedList, feedList, feedListAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			error = null;
		}
		
		return error;
	}
	
	private void postProcessing(String errMsg) {
		
		// With an empty list or a null result the loading footer is removed, because no page will
		// follow to fill it.
		if (feedList.size() == 0 || errMsg == null) {
			// Remove the loading animation from the list.
			if (listViewFeedAll.getFooterViewsCount() > 0) {
				listViewFeedAll.removeFooterView(footerView);
			}
			
			feedListAdapter.commitChanges(feedList);
			}
		
		if (errMsg == null) {
			Toast.makeText(context, "Some errors while getting feeds", Toast.LENGTH_LONG).show();
			stopRefresher();
			setEnableTabs(true);
		} else if (errMsg.equals("NoNetwork")) {
			Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
			stopRefresher();
			setEnableTabs(true);
		} else {
			// On success the footer stays while the server still reports a next page, so scrolling
			// to it keeps triggering page loads.
			if (removeFooter && listViewFeedAll.getFooterViewsCount() > 0) {
				listViewFeedAll.removeFooterView(footerView);
			}
			
			feedListAdapter.commitChanges(feedList);
			
			if (listPulledDown) {
				stopRefresher();
			}
			
			// isRunning and listPulledDown are cleared here and in onFailed. The error and
			// no-network branches above leave them as they were.
			listPulledDown = false;
			isRunning = false;
			
			// Scrolls once to the server-supplied "Position" and then resets it, so later pages do
			// not scroll again.
			if (mFeedItemPosition > 0) {
				listViewFeedAll.smoothScrollToPosition(mFeedItemPosition);
				mFeedItemPosition = 0;
			}

			// Enable all feed Tabs.
			setEnableTabs(true);
		}
		
	}
	
	/**
	 * Returns the live list the adapter is built on, not a copy.
	 */
	public List<HashMap<String, Object>> getFeedList(){
		return feedList;
	}
	
	public FeedListAdapter getFeedListAdapter(){
		return feedListAdapter;
	}
	
}
