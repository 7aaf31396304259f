/*
 * Shows one actor's profile header above a paged, pull-to-refresh feed, using two URLs read from
 * the launching intent. updateHeader fetches the profile and fills the header views. getData
 * fetches a feed page; parseData appends it to feedList, and postProcessing pushes it to the
 * adapter. Scrolling to the end of the list requests nextPageUrl, and a pull reloads the header
 * and the first page together. The fields listPulledDown, isRunning, removeFooter and nextPageUrl
 * carry state from each request to its callback, and every feed outcome, success or failure,
 * clears the first two.
 */
package com.garvolio;

import Adapters.FeedListAdapter;

import AsyncTasks.GetChallengesList;
import AsyncTasks.GetFriendsFromServerAsyncTask;

import BusinessObjects.FacebookCmmunication;

import TelleTor.ChallengesFragment;
import TelleTor.Rewards;
import TelleTor.SettingsFragment;

import MelleFen.DataTransmit;
import MelleFen.Fonts;
import MelleFen.ParseBuzzJson;
import MelleFen.RefreshableListView;
import MelleFen.Utilities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileBuzz extends SocialLadderActivity 
{
	/**
	 * urlFeed is the first feed page and urlHead the profile source; both are requested again on
	 * every pull.
	 */
	String urlHead, urlFeed;
	/**
	 * Kept as a field so postProcessing can remove this exact loading row once the last page has
	 * arrived or a load fails.
	 */
	View footerView;
	
	ImageView imageViewBackground, imageViewProfileImage;
	TextView textViewActorLabel, textViewSlScore, textViewPercentile, textViewVsFriends;
	
	FeedListAdapter feedListAdapter;
	
	private RefreshableListView listViewProfileBuzz;
	/**
	 * The same list object is handed to FeedListAdapter, so it is cleared and appended in place
	 * and never replaced.
	 */
	private List<HashMap<String, Object>> feedList = new ArrayList<HashMap<String,Object>>();
	/**
	 * listPulledDown marks a load started by a pull, which makes parseData clear the list and
	 * postProcessing close the spinner. isRunning spans from the header request to the feed
	 * callback. removeFooter is set by parseData when a page has no NextPage.
	 */
	private boolean listPulledDown = false, isRunning, removeFooter;
	
	/**
	 * Empty means nothing is requested on scroll: no page has loaded yet, a page request is
	 * already in flight, or the last page has been reached.
	 */
	private String nextPageUrl = "";
	
	private Fonts fonts;
	
	/**
	 * Tag for feed requests only; the header request uses its own tag, "ProfileHeader".
	 */
	private String requestTag = "ProfileBuzz";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_buzz);
	
		fonts = getFont();
		initActionBar();
		
		Intent intent = getIntent();
		urlFeed = intent.getStringExtra("ActorFeedURL");
		urlHead = intent.getStringExtra("ActorProfileURL");
	
		// The views must exist before updateHeader and getData start, because their callbacks
		// write into them.
		initViews();
		updateHeader(urlHead);
		getData(urlFeed, requestTag);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
	
	private void initViews()
	{
		listViewProfileBuzz = (RefreshableListView)findViewById(R.id.listViewProfileBuzz);
		
		// The header and footer are added before setListAdapter runs, which older ListView
		// versions require.
		listViewProfileBuzz.addHeaderView(initHeader());
		listViewProfileBuzz.addFooterView(initFooter());
		
		listViewProfileBuzz.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState){}
	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footer rows. For example, first=5,
				// visible=8 and total=13 gives 13 >= 13, so the bottom has been reached.
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				
				if(loadMore && nextPageUrl.length() > 0)
				{
					getData(nextPageUrl, requestTag);
					// Cleared at once so that further scroll events during the load do not request
					// the same page again; parseData sets the next URL when the page arrives.
					nextPageUrl = "";
				}
			}
		});
		
		listViewProfileBuzz.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// isRunning is set by updateHeader and cleared when postProcessing has handled the
				// feed. While it is set, a pull only closes the spinner and starts no second load.
				if(isRunning){
					stopRefresher();
				}else{
					listPulledDown = true;
					updateHeader(urlHead);
					getData(urlFeed, requestTag);
				}
			}

			@Override
			public void onRefresh(RefreshableListView listView) {}
		});
		
		setListAdapter();
	}
	
	private void initActionBar()
	{
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		fonts.setFontHelveticaBold(textViewTitle);
	}
	
	private View initHeader()
	{
		LayoutInflater inflater = getLayoutInflater();
		View headerView = inflater.inflate(R.layout.layout_header_buzz_me, null);
		
		imageViewBackground = (ImageView)headerView.findViewById(R.id.imageViewBuzzMeBack);
		imageViewProfileImage = (ImageView)headerView.findViewById(R.id.imageViewProfileImage);

		textViewActorLabel = (TextView)headerView.findViewById(R.id.textViewActorName);
		fonts.setFontHelveticaNeueLight(textViewActorLabel);
		
		textViewSlScore = (TextView)headerView.findViewById(R.id.textViewSlScoreBuzzMe);
		fonts.setFontHelveticaNeue(textViewSlScore);
		
		TextView lblSlScore = (TextView)headerView.findViewById(R.id.lblSlScore);
		fonts.setFontHelveticaNeueLight(lblSlScore);
		
		textViewPercentile = (TextView)headerView.findViewById(R.id.textViewPercentile);
		fonts.setFontHelveticaNeue(textViewPercentile);
		
		TextView lblPercentile = (TextView)headerView.findViewById(R.id.lblPercentile);
		fonts.setFontHelveticaNeueLight(lblPercentile);
		
		textViewVsFriends = (TextView)headerView.findViewById(R.id.textViewVsFriends);
		fonts.setFontHelveticaNeue(textViewVsFriends);
		
		TextView lblVsFriends = (TextView)headerView.findViewById(R.id.lblVsFriends);
		fonts.setFontHelveticaNeueLight(lblVsFriends);
		
		return headerView;
	}
	
	private View initFooter()
	{
		LayoutInflater inflater = getLayoutInflater();
		footerView = inflater.inflate(R.layout.layout_item_list_view_loading, null);
		
		return footerView;
	}
	
	private void updateHeader(String url)
	{
		// Cleared only by getData's callbacks, so a pull is ignored until the feed load has
		// finished.
		isRunning = true;
		
		DataTransmit dataTransmit = new DataTransmit(ProfileBuzz.this, true, false){
			@Override
			protected void onCompleted(String data)
			{
				try
				{
					JSONObject jsonObjectMain = new JSONObject(data);
					// A response that is not "OK" leaves the header as it was.
					if(Utilities.getJsonResponse(jsonObjectMain).equals("OK"))
					{
						JSONObject jsonObjectProfile = jsonObjectMain.getJSONObject("Profile");
						
						textViewActorLabel.setText(jsonObjectProfile.getString("UserName"));
						// Only the integer part is shown. A Score of "87.6" displays as "87", and
						// a RelScore of "42.9" displays as "42%".
						textViewSlScore.setText(jsonObjectProfile.getString("Score").split("\\.")[0]);
						textViewPercentile.setText(jsonObjectProfile.getString("RelScore").split("\\.")[0] + "%");
						textViewVsFriends.setText(jsonObjectProfile.getString("FriendRank"));

						Picasso.with(ProfileBuzz.this).load(jsonObjectProfile.getString("ProfilePictureURL")).into(imageViewProfileImage);
						SLBlur.getInstance().setImage(jsonObjectProfile.getString("ProfilePictureLargeURL"), imageViewBackground);
					}
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
		};
		dataTransmit.requestJasonObject(url, "ProfileHeader");
	}
	
	private void setListAdapter()
	{
		// Each callback handles a tap inside a feed row by opening an activity, running a request,
		// or swapping a fragment in the main activity.
		feedListAdapter = new FeedListAdapter(this, progress, feedList, getUrlsInstance(), getScreenWidth())
		{
			@Override
			protected void onProfileImageClick(String urlFeed, String urlHeader)
			{
			}
			
			@Override
			protected void onWebClick(Intent webIntent)
			{
				startActivity(webIntent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
			
			@Override
			protected void onShareClick(String shareTemplateUrl)
			{
				Intent webIntent = new Intent(ProfileBuzz.this, ShareIt.class);
				webIntent.putExtra("ShareTemplateURL", shareTemplateUrl);
				startActivity(webIntent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
			
			@Override
			protected void onRewardClick(String actionUrl)
			{
				Intent detailIntent = new Intent(ProfileBuzz.this, RewardDetailsScreen.class);
				detailIntent.putExtra("ActionURL", actionUrl);
				startActivity(detailIntent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
			
			@Override
			protected void onScoreClick() {
				final Intent intent = new Intent(ProfileBuzz.this, ActivityScore.class);
				startActivity(intent);
			}
			
			@Override
			protected void onDialogClick(String urlDialog, String title, String description)
			{
			}
			
			@Override
			protected void onRewardListClick() {
				Rewards rewardFragment = new Rewards();
				
				// The fragment goes into MainActivity's content frame; onBackPressed then closes
				// this activity so that frame becomes visible.
				FragmentManager frgManager=MainActivity.mainInstance.getSupportFragmentManager();
				frgManager.beginTransaction().replace(R.id.content_frame, rewardFragment, "Rewards").commitAllowingStateLoss();
				MainActivity.mainInstance.setTitle("Rewards");	
								
				ProfileBuzz.this.onBackPressed();
			}
			
			@Override
			protected void onChallengeListClick() {
				ChallengesFragment challenges = new ChallengesFragment();
				
				FragmentManager frgManager=MainActivity.mainInstance.getSupportFragmentManager();
				frgManager.beginTransaction().replace(R.id.content_frame, challenges, "Challenges").commitAllowingStateLoss();
				MainActivity.mainInstance.setTitle("Challenges");	
								
				ProfileBuzz.this.onBackPressed();				
			}
			
			@Override
			protected void onGeneralChallengeClick(String challengeUrl) {
				GetChallengesList connect = new GetChallengesList(ProfileBuzz.this) {
					
					@Override
					protected void onCompleted(HashMap<String, Object> hashmapData) {
						boolean isLocked = false;
						
						// A missing LockStatus counts as unlocked; when it is present, it must be
						// a Boolean or the cast throws.
						Object obLockStatus = hashmapData.get("LockStatus");
						if (obLockStatus != null)
						{
							isLocked = (Boolean) obLockStatus;
						}
						
						if(!isLocked){
							Bundle bundle = new Bundle();
							bundle.putSerializable("HashMapData", hashmapData);
							
							Intent webIntent = new Intent(ProfileBuzz.this, ChallengeDetail.class);
							webIntent.putExtras(bundle);
							
							startActivity(webIntent);
							overridePendingTransition(R.anim.right_in,R.anim.left_out);
						}else{
							// A locked challenge opens the challenge list instead of its detail
							// screen.
							onChallengeListClick();
						}
					}
				};
				
				connect.execute(challengeUrl);
				
			}
			
			@Override
			protected void onInstagramChallengeClick(String challengeUrl) {
				GetChallengesList connect = new GetChallengesList(ProfileBuzz.this) {
					
					@Override
					protected void onCompleted(HashMap<String, Object> hashmapData) {
						boolean isLocked = false;
						
						Object obLockStatus = hashmapData.get("LockStatus");
						if (obLockStatus != null)
						{
							isLocked = (Boolean) obLockStatus;
						}
						
						if(!isLocked){
							Bundle bundle = new Bundle();
							bundle.putSerializable("HashMapData", hashmapData);
							
							Intent webIntent = new Intent(ProfileBuzz.this, ChallengeInstagram.class);
							webIntent.putExtras(bundle);
							
							startActivity(webIntent);
							overridePendingTransition(R.anim.right_in,R.anim.left_out);
						}else{
							onChallengeListClick();
						}
					}
				};
				
				connect.execute(challengeUrl);		
			}
			
			@Override
			protected void onSettingClick()
			{
				SettingsFragment settingsFragment = new SettingsFragment();
				
				FragmentManager frgManager=getSupportFragmentManager();
				frgManager.beginTransaction().replace(R.id.content_frame, settingsFragment, "Settings").commitAllowingStateLoss();
				MainActivity.mainInstance.setTitle("Settings");
			}
			
			@Override
			protected void onFriendListClick() {
				GetFriendsFromServerAsyncTask getFriendsTask = new GetFriendsFromServerAsyncTask(ProfileBuzz.this) {
					
					@Override
					public void onCompleted(String result) {
						
						Intent invite = new Intent(ProfileBuzz.this, InviteFriends.class);
						// The server's friends result is passed on unparsed as a JSON string.
						invite.putExtra("KEY_FRIENDS_LIST_JSON", result);						
		    			startActivity(invite);  
					}
				};
				getFriendsTask.execute(new String[0]);					
			}
			
			@Override
			protected void onInviteFriendClick(String urlInviteFriend)
			{
				try 
				{
					FacebookCmmunication fc = new FacebookCmmunication(ProfileBuzz.this, progress);

					// The inner catch lets the invitation start even if opening the Facebook
					// session throws.
					try {
						fc.openForPublish();            			
						fc.openActiveSession(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MelleFen.InviteFriends inviteFriends = new MelleFen.InviteFriends(ProfileBuzz.this, urlInviteFriend);
					inviteFriends.startInvitation();
					
				} catch (FacebookException e) {
					e.printStackTrace();
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
			
			@Override
			protected void onCategoryInlineClick(String categoryDetailUrl)
			{
				CategoryInline.onCategoryInlineClick(ProfileBuzz.this, categoryDetailUrl);
			}
		};
		
		listViewProfileBuzz.setAdapter(feedListAdapter);
	}
	
	private void getData(String url, String requestTag)
	{
		DataTransmit dataTransmit = new DataTransmit(ProfileBuzz.this, true, false){
			@Override
			protected void onCompleted(String data)
			{
				// parseData fills feedList first, so postProcessing sees the new items.
				String error = parseData(data);
				postProcessing(error);
			}
			
			// A request that fails at the network also closes the spinner and lets the next pull
			// load again.
			@Override
			public void onFailed(VolleyError error)
			{
				// The spinner is closed only for a pulled load, but both flags are reset in every
				// case.
				if(listPulledDown)
					stopRefresher();
				listPulledDown = false;
				isRunning = false;
			}
		};
		dataTransmit.requestJasonObject(url, requestTag);
	}
	
	/**
	 * Both paths return "", so an empty string does not signal success. postProcessing judges the
	 * load by whether feedList is non-empty. A null NextPage marks the last page and flags the
	 * footer for removal. A pulled load starts the list afresh.
	 */
	private String parseData(String data)
	{
		
		try
		{
			JSONObject jsonObjectData = new JSONObject(data);
			
			JSONObject jsonObjectFeedPage = jsonObjectData.getJSONObject("FeedPage");
					
			if(!jsonObjectFeedPage.isNull("NextPage"))
			{
				nextPageUrl = jsonObjectFeedPage.getString("NextPage");
				removeFooter = false;
			}else{
				removeFooter = true;
			}
			
			JSONArray jsonArrayFeedList = jsonObjectFeedPage.getJSONArray("FeedItemList");
	
			// A pull-to-refresh replaces the list instead of appending the first page again.
			if(listPulledDown)
				feedList.clear();
			new ParseBuzzJson().parse(jsonArrayFeedList, feedList, feedListAdapter);
			
			return "";
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		
		return "";
	}

	@SuppressWarnings("deprecation")
	private void postProcessing(String error)
	{
	    // The branch is decided by feedList alone. A first page with no items, or JSON that fails
	    // to parse before anything has loaded, takes the error branch.
	    if(feedList.size() != 0 && error != null)
	    {
	    	// The count check stops the footer from being removed twice when a page arrives after
	    	// it is already gone.
	    	if(removeFooter && listViewProfileBuzz.getFooterViewsCount() > 0)
	    	{
	    		listViewProfileBuzz.removeFooterView(footerView);
			}
	    	
			feedListAdapter.notifyDataSetChanged();
			
			if(listPulledDown)
				stopRefresher();
			
			listPulledDown = false;
			isRunning = false;
	    }
	    else
	    {
	    	// On error, the footer is removed even if more pages exist, so paging stops showing
	    	// its loading row.
	    	Toast.makeText(ProfileBuzz.this, "Error occurred while getting feeds", Toast.LENGTH_SHORT).show();
	        
	    	if(listViewProfileBuzz.getFooterViewsCount() > 0)
	    		listViewProfileBuzz.removeFooterView(footerView);
	    	
	    	feedListAdapter.notifyDataSetChanged();
	    	
	        stopRefresher();
	        
	        // Cleared here too, so that the next pull loads again.
	        listPulledDown = false;
	        isRunning = false;
	    }
	}
	
	private void stopRefresher()
	{
			// completeRefreshing runs 100 ms later on the list's thread, rather than inside the
			// current callback.
			listViewProfileBuzz.postDelayed(new Runnable(){
				@Override
				public void run() {
					listViewProfileBuzz.completeRefreshing();
				}
			}, 100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is forwarded to the active Facebook session, which the Facebook SDK needs
		// to finish login or permission requests started from this activity.
		Session thisSession =  Session.getActiveSession();
		thisSession.onActivityResult(this, requestCode, resultCode, data);
	}
}
