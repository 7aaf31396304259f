/*
 * Shows one category's reward list. onCreate reads a serialized map from the app's private data
 * file and fills the header from it. It builds rewardList either from the map's pre-parsed
 * ChildList1 entry or by parsing its ChildList JSON in ProcessData. Each row is an inflated view
 * tagged with its reward ID, so the one-second timer started in onResume can find rows and refresh
 * their countdown text; onPause and onDestroy stop that timer. The first resume draws rows
 * directly, while later resumes re-check every reward with RefreshRewardAsyncTask before drawing
 * it, and a reward whose ID matches the committed ID kept in SharedPreferences is left out of both
 * the rows and the total.
 */
package com.garvolio;

import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;
import AsyncTasks.DrawStaticMap;
import AsyncTasks.GetData;
import AsyncTasks.RefreshRewardAsyncTask;

import Parallax.ParallaxScrollView;

import MelleFen.Constants;
import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInline extends SocialLadderActivity 
{	
	private ImageView imageViewRewardBannerLow;
	private String jsonString;
	RelativeLayout mainView;
	TextView textViewTitle;
	private TextView textViewTotalRewards;
	private Fonts fonts;
	/**
	 * Static, so it is shared by every instance; startTimer creates it only when it is null, and
	 * stopTimer cancels and clears it.
	 */
	private static Timer mTimer;
	/**
	 * False until the first onResume, which then draws rows straight from rewardList; every later
	 * resume takes the refreshRewardsList path instead.
	 */
	private boolean mResumed;
	private Dialogs dialogs;
	
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static CategoryInline CategoryInlineInstance;
	
	/**
	 * The map read from the private data file; initViews takes every header value and the
	 * ChildList JSON string from it.
	 */
	HashMap<String, Object> bundle;
	public int selectedIndex;
	/**
	 * Rewards in display order; a row's position here is what gets sent as RewardIndex and what
	 * loadToUpdate later indexes into.
	 */
	public List<HashMap<String, Object>> rewardList = new ArrayList<HashMap<String, Object>>();
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		CategoryInlineInstance = this;
		setContentView(R.layout.activity_category_in_line);

		mainView = (RelativeLayout) findViewById(R.id.mainViewRelLayout);
		mainView.setVisibility(View.VISIBLE);

		imageViewRewardBannerLow = (ImageView) findViewById(R.id.imageViewRewardBannerLowRes);
		RelativeLayout parallaxLayout = (RelativeLayout)findViewById(R.id.parallexLayout);
		ParallaxScrollView parallaxScroll = (ParallaxScrollView) findViewById(R.id.parallexScroll);
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setVisibility(View.VISIBLE);
		// The scroll view may be absent from the layout, so the header is linked to it only when
		// it is found.
		if (parallaxScroll != null)
		{
			parallaxScroll.parallaxViewBy(parallaxLayout, 0.50f);
		}
				
		initObjects();
		// readHashBundle has to run before initViews, because initViews reads every header value
		// from bundle.
		bundle = readHashBundle();
		initViews();
		// A restart from ShareIt applies its result; a bundle from the feed holds only ChildList.
		if (getRewardIndex() != -1 || !bundle.containsKey("ChildList1"))
		{
			// Passing true makes onPostExecute just draw the list; false, meaning an index was
			// passed in, applies the returned result through loadToUpdate.
			new ProcessData(getRewardIndex() == -1).execute();
		}
		mTimer = null;
		
		mResumed = false;
		
		Handler handler = new Handler();
		// The guide overlay starts half a second after creation and has an empty completion
		// callback.
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				DisplayGuideScreenOverlayAsyncTask displayGuideScreenOverlayAsyncTask = new DisplayGuideScreenOverlayAsyncTask(CategoryInline.this, findViewById(R.id.overlayPlaceholder), findViewById(R.id.holder), "CategoryInline")
				{
					@Override
					protected void onCompleted(boolean dataFound) 
					{	
					}
				};
				displayGuideScreenOverlayAsyncTask.execute();
			}
		},500);
	}
	
	/**
	 * Rows are appended to rewards without clearing it. Returns "" on success, the server's
	 * result when it is not "OK", or "PARSE ERROR" when the JSON fails. Rows added before a
	 * failure stay in the list.
	 */
	public static String parseRewards(String jsonString, List<HashMap<String, Object>> rewards)
	{
		String error = "PARSE ERROR";
		try 
		{
			JSONObject resultsObject = new JSONObject(jsonString);
			String result = Utilities.getJsonResponse(resultsObject);
			if (result.equals("OK"))
			{			
				JSONArray rewardsArray = resultsObject.getJSONArray("RewardList");
				for(int i = 0; i < rewardsArray.length();i++)
				{
					JSONObject rewardObject = rewardsArray.getJSONObject(i);
					HashMap<String, Object> bundle = new HashMap<String, Object>();
					Utilities.setReward(bundle, rewardObject);
					rewards.add(bundle);
				}
				return "";
			}
			return result;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return error;
	}
	
	/**
	 * Downloads the category detail from the URL and walks RewardList[0].ChildList[0].ChildList,
	 * stopping silently if any level is empty or the JSON fails. If setReward accepts the first
	 * inner entry, its fields plus the wrapped array string are written with
	 * Utilities.writeHashToFile and a new CategoryInline is started.
	 */
	public static void onCategoryInlineClick(final Activity activity, String categoryDetailUrl)
	{
		GetData getData = new GetData(activity, Utilities.getAppLabel(activity), "Loading...") 
		{
			@Override
			protected void onCompleted(String data) 
			{
				try 
				{
					JSONObject jsonResults = new JSONObject(data);
					JSONArray array = jsonResults.getJSONArray("RewardList");
					if (array.length() > 0)
					{
						array = array.getJSONObject(0).getJSONArray("ChildList");
						if (array.length() > 0)
						{
							array = array.getJSONObject(0).getJSONArray("ChildList");
							// Wrapped as an object with a ChildList array, which is the shape
							// ProcessData.parseJson reads back out of the saved bundle.
							String childListString = "{\"ChildList\":" + array.toString() + "}";
							
							if (array.length() > 0)
							{
								JSONObject reward = array.getJSONObject(0);
								HashMap<String, Object> bundle = new HashMap<String, Object>();
		   						if (Utilities.setReward(bundle, reward))
		   						{
		   							bundle.put("ChildList", childListString);
		   							Utilities.writeHashToFile(activity, bundle);
		   							Intent intent =  new Intent(activity, CategoryInline.class);
		   							activity.startActivity(intent);
		   							activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
		   						}
							}
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
		};
		getData.execute(categoryDetailUrl);
		
	}	
	/**
	 * Schedules timerUpdate every 1000 ms, starting at once. TimerTask runs on the timer's own
	 * thread, so the work is posted to the UI thread because it touches views.
	 */
	private void startTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
		}
		mTimer.scheduleAtFixedRate
		(
		    new TimerTask()
		    {
		        public void run()
		        {
		            runOnUiThread(new Runnable()
					{
		                public void run()
		                {
		                	timerUpdate();
		                }
		            });
		        }
		     } ,0, 1000
		 );	
	}
	/**
	 * The Timer is dropped after cancel because a cancelled java.util.Timer cannot accept new
	 * tasks; the next startTimer then builds a fresh one.
	 */
	private void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		mTimer = null;
	}
	
	/**
	 * Scans the rows in order and returns the first whose ViewHolder tag carries this ID. It
	 * returns null when the container is missing or no row matches, for example while
	 * refreshRewardsList is still waiting for that reward's task.
	 */
	private View getRewardItemView(String id)
	{
		View rewardItemView = null;
		LinearLayout linLayoutRews = (LinearLayout) this.findViewById(R.id.linLayoutRewardsList);
		if (linLayoutRews != null)
		{
			for (int index = 0; index < linLayoutRews.getChildCount(); index++) 
	        {
				View view = linLayoutRews.getChildAt(index);
				if (view != null)
				{
	        		ViewHolder vh = (ViewHolder) view.getTag();
	        		if (vh != null)
	        		{
	        			if (vh.id.equals(id))
	        			{
	        				rewardItemView = view;
	        				break;
	        			}
	        		}
				}
	        }
		}
		return rewardItemView;
	}
	/**
	 * Runs once a second for every reward that has a row and an EventDate. It shows the time left
	 * as "Expires in ..." or, for a locked reward, "Unlocks in ...", and sets the lock icon and
	 * row background from the lock status.
	 */
	private void timerUpdate()
	{
		LinearLayout linLayoutRews = (LinearLayout) this.findViewById(R.id.linLayoutRewardsList);
		for (int index = 0; index < rewardList.size(); index++)
		{
			HashMap<String, Object> reward =  rewardList.get(index);
			final View rewardItemView = getRewardItemView(reward.get("ID").toString()); 
        	if (rewardItemView != null)
        	{ 				
        		Date eventDate = null;
        		if (reward.containsKey("EventDate"))
        		{
        			eventDate = (Date)reward.get("EventDate");
        		}
        		if (eventDate != null)
        		{
        			long ms = 0;
        			
        			Object object = reward.get("LockStatus");
        			boolean lockStatus = false;
        			if (object != null)
        			{
        				lockStatus = (Boolean) object;
        			}
        			String prompt = "Expires";
        			if (lockStatus)
        			{
        				prompt = "Unlocks";
        			}
        			ms = Utilities.millisecondsRemaining(eventDate);
        			String text = Utilities.formatTimeRemaining(ms);
        			// When the formatted time is empty, the text stays empty without the prompt.
        			if (text.length() > 0)
        			{
        				text = prompt + " in " + text;
        			}
        			TextView textView = (TextView)rewardItemView.findViewById(R.id.challengeTimeTextView);
        			if (textView != null)
        			{
        				// less than one day left
        				if (ms < Constants.millisecondsPerDay)
        				{
        					textView.setTextColor(Color.RED);
        				}
        				else
        				{
        					textView.setTextColor(Color.BLACK);
        				}
        				textView.setText(text);
        			}
        			// The lock icon is requested through Picasso again on every tick.
        			object = reward.get("LockIndicatorImageURL");
        			if (object != null)
        			{
        				String lockIndicatorUrl = (String)object;
        				
        				final ImageView imageViewLock = (ImageView) rewardItemView.findViewById(R.id.challengeLockImageView);
        				Picasso.with(this)
        		                .load(lockIndicatorUrl)
        		                .into(imageViewLock);
        			}
        			ImageView imageView = (ImageView) rewardItemView.findViewById(R.id.imageView);
        			if (imageView != null)
        			{
        				imageView.setImageResource((lockStatus) ? R.drawable.reward_rect_locked : R.drawable.reward_rect);
        			}
        			// Once a locked reward's time is up, a refresh task is started with an empty
        			// callback; nothing here changes the reward, so a new task starts on each tick
        			// while its stored lock status and date stay the same.
        			if (lockStatus && ms <= 0)
        			{
        				RefreshRewardAsyncTask refreshRewardAsyncTask = new RefreshRewardAsyncTask(this, reward)
        				{
							@Override
							protected void onCompleted(boolean dataFound, String description) 
							{
								
							}
        				};
        				refreshRewardAsyncTask.execute();
        			}
        		}
	        }  
		}
	}
    /**
     * Deserializes the map stored in the file "bundle" of the private "data" directory. If the
     * file is missing or cannot be read or cast, it prints the error and returns an empty map.
     */
    private HashMap<String, Object> readHashBundle()
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		try 
		{
			File path = this.getDir("data", MODE_PRIVATE);
			File file = new File(path , "bundle");
			FileInputStream fis = new FileInputStream(file);
			ObjectInputStream is = new ObjectInputStream(fis);
			hash = (HashMap<String, Object>) is.readObject();
			is.close();
			fis.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return hash;
	}
    /**
     * Applies the result passed back in the intent to the reward at RewardIndex. A non-empty
     * ConfirmationURL is opened in WebBrowser with the reward's name as title. An empty
     * UpdatedReward marks the reward committed and removes it; otherwise the entry is replaced by
     * the parsed reward. The rows are redrawn afterwards.
     */
    private void loadToUpdate()
    {
    	try
    	{
	    	Intent intent = this.getIntent();
	    	String json = intent.getStringExtra("UpdatedReward");
	    	int index = intent.getIntExtra("RewardIndex", -1);
	    	String confirmationURL = intent.getStringExtra("ConfirmationURL");
	    	// A missing string extra comes back null and a missing index as -1; either makes a
	    	// call below throw, which the outer catch prints before the list is changed.
	    	if (confirmationURL.length() > 0)
			{
	    		String name = rewardList.get(index).get("Name").toString();
				
				Intent browserIntent = new Intent(this, WebBrowser.class);
				browserIntent.putExtra("Title", name);
				browserIntent.putExtra("URL", confirmationURL);
				startActivity(browserIntent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
	    	if (json.length() == 0)
	    	{
	    		String id = rewardList.get(index).get("ID").toString();
	    		// Only one committed ID is kept, so committing another reward replaces the stored
	    		// one.
	    		putCommittedRewardId(id);
	    		rewardList.remove(index);
	    	}
	    	else
	    	{
	    		JSONObject updatedReward = null;
	        	try 
	        	{
	    			updatedReward = new JSONObject(json);
	    		} 
	        	catch (JSONException e) 
	        	{
	    			e.printStackTrace();
	    		}
	    		HashMap<String, Object> bundle = getRewardBundle(updatedReward);
	    		rewardList.set(index, bundle);
	    	}
	    	
	    	addRewardsList();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    /**
     * Saved with commit, which writes synchronously, so addRewardsList right after already sees
     * the new ID.
     */
    private void putCommittedRewardId(String id)
	{
		SharedPreferences sharedPrefs = this.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);			
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("CommittedRewardId", id);
		editor.commit();
	}
	private String getCommittedRewardId()
	{
		SharedPreferences sharedPrefs = this.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);			
		return sharedPrefs.getString("CommittedRewardId", "");
	}	    
    @Override
	protected void onResume() 
	{
    	super.onResume();
    	textViewTitle.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.VISIBLE);
		// Restarted on every resume because onPause stops it.
		startTimer();
    	if (mResumed)
    	{
    		refreshRewardsList();
    	}
    	else
    	{
    		addRewardsList();
    	}
    	mResumed = true;
	}
	private void initActionBar(String name) 
	{
		fonts.setFontHelveticaBold(textViewTitle);
		textViewTitle.setText(name);
	}
	private void initObjects()
	{
		fonts = this.getFont();
		dialogs = new Dialogs(this);
	}
	@SuppressLint("NewApi")
	private void initViews()
	{
		// Keys read with toString here, such as Name, ChildList, MainImageURL, SmallImageURL,
		// SmallImageClickURL and SubTitle, must be present in bundle.
		final String name = bundle.get("Name").toString();
		
		final ImageView imageViewMap = (ImageView) findViewById(R.id.relLayoutMapViewContainer);
		final String latitude;
		final String longitude;
		// The static map and its click-through to MapViewScreen are set up only when LocationLine2
		// is non-empty; otherwise the map view is hidden.
		if (bundle.get("LocationLine2") != null && bundle.get("LocationLine2").toString().length() > 0)
		{
			latitude = bundle.get("LocationLat").toString();
			longitude = bundle.get("LocationLong").toString();
			DrawStaticMap drawStaticMap = new DrawStaticMap(imageViewMap, getUrlsInstance().getGoogleStaticMapUrl(200, 200, latitude, longitude), true);
			drawStaticMap.execute();
			
			imageViewMap.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(CategoryInline.this, MapViewScreen.class);
					intent.putExtra("LocationLat", latitude);
					intent.putExtra("LocationLong", longitude);
					intent.putExtra("Name", name);

					startActivity(intent);
				}
			});
		}
		else
		{
			imageViewMap.setVisibility(View.GONE);
		}	
		
		// rewardList is reset and refilled from the pre-parsed ChildList1 list when there is one;
		// ProcessData, when it runs, clears it again and rebuilds it from jsonString.
		rewardList.clear();
		if (bundle.containsKey("ChildList1"))
		{
			List<HashMap<String, Object>> childList = (List<HashMap<String, Object>>)bundle.get("ChildList1");
			for (int index = 0; index < childList.size(); index++) 
			{
				rewardList.add(childList.get(index));
			}
		}
		jsonString = bundle.get("ChildList").toString();
		
		
		String lowResUrl = null;
		String highResUrl = null;
		if (bundle.get("MainImageURLLowRes") != null)
		{
			lowResUrl = bundle.get("MainImageURLLowRes").toString();
		}
		highResUrl = bundle.get("MainImageURL").toString();
		
		// lowResUrl stays null when the bundle has no low-resolution image.
		SLBlur.getInstance().setImage(lowResUrl, highResUrl, imageViewRewardBannerLow);

		ImageView imageViewProfileImage;
		imageViewProfileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
        imageViewProfileImage.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.get("SmallImageClickURL").toString()));
            	startActivity(browserIntent);
			}
		});
        Picasso.with(this)
		.load(bundle.get("SmallImageURL").toString())
		.resize(100, 100)
		.into(imageViewProfileImage);
		
		ImageView imageViewProfileImageBack;
		imageViewProfileImageBack = (ImageView) findViewById(R.id.imageViewProfileImageBack);
		// The back image is raised first so the profile image ends up on top of it.
		imageViewProfileImageBack.bringToFront();
		imageViewProfileImage.bringToFront();
		
		
		initActionBar(name);
				
		String rewardsDescription = bundle.get("SubTitle").toString();
		
		TextView textViewName = (TextView) findViewById(R.id.textViewName);
		fonts.setFontHelveticaNeueLight(textViewName);
		textViewName.setText(name);
		
		WebView webViewRewardsDescription = (WebView) findViewById(R.id.webViewRewardsDescription);
		webViewRewardsDescription.getSettings();
		webViewRewardsDescription.setBackgroundColor(Color.TRANSPARENT);
		// The description is loaded as HTML, with the font asset path as the base URL for
		// resolving relative references.
		webViewRewardsDescription.loadDataWithBaseURL("file:///android_asset/fonts/HelveticaNeueLt.ttf", rewardsDescription, "text/html", "UTF-8",null);
		
		textViewTotalRewards = (TextView) findViewById(R.id.textViewTotalRewards);
		fonts.setFontHelveticaNeueLight(textViewTotalRewards);
		
		TextView textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
		TextView textViewAddress = (TextView) findViewById(R.id.textViewAddress);
		fonts.setFontHelvetica(textViewAddress);
		// Subtitle and address are filled in only for a located category, matching the map check
		// above.
		if (bundle.get("LocationLine2") != null && bundle.get("LocationLine2").toString().length() > 0)
		{
			fonts.setFontHelvetica(textViewSubTitle);
			textViewSubTitle.setText(name);	
			textViewAddress.setText(bundle.get("LocationLine2").toString());
		}
	}
	/**
	 * Returns -1 when the activity was started without a RewardIndex extra.
	 */
	private int getRewardIndex()
    {
    	Intent intent = this.getIntent();
    	return intent.getIntExtra("RewardIndex", -1);
    }
	/**
	 * Inflates one row for reward and appends it to the list container. i is the reward's index in
	 * rewardList; the click handler uses it to pick the map sent to RewardDetailsScreen and sends
	 * it as RewardIndex.
	 */
	private void addReward(final HashMap<String, Object> reward, final int i)
	{
		final LinearLayout linLayoutRews = (LinearLayout) this.findViewById(R.id.linLayoutRewardsList);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		final View rewardItemView = inflater.inflate(R.layout.layout_item_rewards_in_line_cat, null);
		
		TextView textViewName = (TextView) rewardItemView.findViewById(R.id.textViewName);
		fonts.setFontHelvetica(textViewName);
		textViewName.setText(reward.get("Name").toString());
		
		TextView textViewSubTitle = (TextView) rewardItemView.findViewById(R.id.textViewSubTitle);
		fonts.setFontHelvetica(textViewSubTitle);
		textViewSubTitle.setText((reward.get("SubTitle").toString()));
		
		TextView textViewMinScore = (TextView) rewardItemView.findViewById(R.id.textViewMinScore);
		fonts.setFontHelvetica(textViewMinScore);
		textViewMinScore.setText(reward.get("MinScore").toString());
		
		TextView textViewTimeRemaining = (TextView)rewardItemView.findViewById(R.id.challengeTimeTextView);
		fonts.setFontHelvetica(textViewTimeRemaining);
		textViewTimeRemaining.setText("");
		
		Object object = reward.get("LockIndicatorImageURL");
		if (object != null)
		{
			String lockIndicatorUrl = (String)object;
			
			final ImageView imageViewLock = (ImageView) rewardItemView.findViewById(R.id.challengeLockImageView);
			Picasso.with(this)
	                .load(lockIndicatorUrl)
	                .into(imageViewLock);
		}
		
		// the tag lets timerUpdate find this row by reward id
		ViewHolder vh = new ViewHolder();
        vh.id = reward.get("ID").toString();
        
        rewardItemView.setTag(vh);
        
    	linLayoutRews.addView(rewardItemView);
    	
		// rewardList is read when the row is tapped, so the entry sent is whatever sits at index i
		// at that moment.
		rewardItemView.setOnClickListener(new View.OnClickListener() 
		{
    		@Override
            public void onClick(View v) 
    		{
    			final Bundle b = new Bundle();
				selectedIndex = i;
				b.putSerializable("HashMapData", rewardList.get(i));
				Intent intent = new Intent(CategoryInline.this, RewardDetailsScreen.class);
				intent.putExtras(b);
				intent.putExtra("RewardIndex", i);
				
	        	CategoryInline.this.startActivity(intent);
	        	overridePendingTransition(R.anim.right_in,R.anim.left_out);
    		}
        });
	}
	/**
	 * Rebuilds the rows after re-checking each uncommitted reward with RefreshRewardAsyncTask. A
	 * row is added only when its task finds data, so rows appear in the order tasks finish. If any
	 * reward is not found, the screen is hidden and a dialog whose OK finishes the activity is
	 * shown.
	 */
	private void refreshRewardsList()
	{
		LinearLayout linLayoutRews = (LinearLayout) this.findViewById(R.id.linLayoutRewardsList);
		linLayoutRews.removeAllViews();
		int count = 0;
		for (int index = 0; index < rewardList.size(); index++) 
		{
			final HashMap<String, Object> reward = rewardList.get(index);
			final int i = index;
				
				// an already committed reward is not shown again
				String committedReward = getCommittedRewardId();
				if (committedReward.equalsIgnoreCase(reward.get("ID").toString()))
				{
					count++;
				}
				else
				{
					RefreshRewardAsyncTask refreshRewardAsyncTask = new RefreshRewardAsyncTask(this, reward)
					{
						@Override
						protected void onCompleted(boolean dataFound, String description) 
						{
							if (dataFound)
							{
								addReward(reward, i);
							}
							else
							{
								textViewTitle.setVisibility(View.GONE);
								mainView.setVisibility(View.GONE);
								View.OnClickListener okOnClickListener = new View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										mActivityInstance.finish();
									}
								};
								dialogs.showActionSheetDialogOK("Unavailable", "Sorry, that reward is no longer available", okOnClickListener);									
							}
						}
						
					};
					refreshRewardAsyncTask.execute();
				}
			}
		// Set before any task returns, counting every uncommitted reward; for example, five
		// rewards with one committed show "4 Rewards".
		textViewTotalRewards.setText((rewardList.size() - count) + " Rewards");
	}
	/**
	 * Filters the same way as refreshRewardsList, but adds each uncommitted row at once, in list
	 * order, without any refresh task.
	 */
	private void addRewardsList()
	{
		LinearLayout linLayoutRews = (LinearLayout) this.findViewById(R.id.linLayoutRewardsList);
		linLayoutRews.removeAllViews();
		int count = 0;
		for (int index = 0; index < rewardList.size(); index++) 
		{
			final HashMap<String, Object> reward = rewardList.get(index);
			final int i = index;
				
				String committedReward = getCommittedRewardId();
				if (committedReward.equalsIgnoreCase(reward.get("ID").toString()))
				{
					count++;
				}
				else
				{
					addReward(reward, i);
				}
			}
		textViewTotalRewards.setText((rewardList.size() - count) + " Rewards");
	}
	/**
	 * Returns null when Utilities.setReward rejects the object.
	 */
	private HashMap<String, Object> getRewardBundle(JSONObject jRewardsResponse)
	{
		HashMap<String, Object> bundle = new HashMap<String, Object>();
		
		if (!Utilities.setReward(bundle, jRewardsResponse))
		{
			bundle = null;
		}		
		return bundle;	
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Stopping here keeps the timer from touching rows while the screen is not in front.
		stopTimer();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unbindDrawables(this.findViewById(R.id.RootView));
		System.gc();
		stopTimer();
		
	}
	
	/**
	 * Row tag holding the reward ID that getRewardItemView matches against.
	 */
	private class ViewHolder
    {                		 
		 private String  id;            
    }
	

	/**
	 * Parses jsonString on a background thread, then on the UI thread either draws the list or
	 * applies the returned result, as chosen by the constructor flag.
	 */
	private class ProcessData extends AsyncTask<String, Integer, Boolean> 
	{
		private boolean mLoadData;
		public ProcessData(boolean loadData)
		{
			mLoadData = loadData;
		}

		@Override
		protected Boolean doInBackground(String... params) 
		{
			return parseJson(jsonString);	
		}
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (mLoadData)
			{
				addRewardsList();
			}
			else
			{
				loadToUpdate();
			}
		}	
		/**
		 * Clears rewardList and adds one entry per ChildList element, in order. It returns false
		 * when jsonString is null or the JSON fails, and entries added before a failure stay in
		 * the list.
		 */
		private boolean parseJson(String jsonString)
		{
			try 
			{
				rewardList.clear();
				if (jsonString != null)
				{
					JSONObject resultsObject = new JSONObject(jsonString);
					JSONArray rewardsArray = resultsObject.getJSONArray("ChildList");
					
					for(int i = 0; i < rewardsArray.length();i++)
					{			
						JSONObject rewardObject = rewardsArray.getJSONObject(i);
						HashMap<String, Object> bundle = getRewardBundle(rewardObject);
				 		rewardList.add(bundle);
					} 
					return true;
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			return false;
		}
	}
	
}
