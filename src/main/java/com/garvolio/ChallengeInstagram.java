/*
 * Shows one Instagram photo challenge from a map passed in the launching intent. It lets the user
 * pick or shoot a photo, shares that photo through the Instagram app and then reports the
 * challenge to the server as pending. onCreate reads the map, then initViews fills the banner,
 * texts, status indicator, invite button and leaderboard from its keys, and setFooter wires up the
 * share action. The action-sheet listeners and onActivityResult store the chosen image in imageUri
 * and reveal the footer. Tapping the footer authorizes if needed, sends the share intent and
 * starts PostRequest, which closes the activity when it finishes.
 */
package com.garvolio;

import Adapters.ChallengeLeaderBoardAdapter;

import AsyncTasks.GetChallengesList;

import BusinessObjects.InstagramHelper;

import Parallax.ParallaxScrollView;

import SoldaNix.GetJSONResponce;

import MelleFen.ChallengesStatusIndicator;
import MelleFen.Dialogs;
import MelleFen.InviteFriends;
import MelleFen.Utilities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeInstagram extends SocialLadderActivity {

	/*-----------------------------------------------
	 * |             C L A S S   V A R S             |
	 *-----------------------------------------------*/
	private Dialogs dialogs; // We make a dialog for future use 
	/**
	 * Created in initViews, so it must exist before setFooter calls setStatus; that is why
	 * setFooter runs after this is set.
	 */
	private ChallengesStatusIndicator statusIndicator; // Status indicator object
	/**
	 * Challenge fields keyed by name ("Status", "Name", "LeaderBoardList", "TargetCount" and so
	 * on); most views read straight from it, and refreshChallenge swaps in a new map.
	 */
	private HashMap<String,Object> hashMapData; // List Of Data For Challenge Details
	private ImageView imageViewBanner; // Image View for challenge poster
	/**
	 * Assigned inside setupLeaderBoard before either tab listener can fire; both tab listeners
	 * resize and re-adapt this same list.
	 */
	private ListView listViewLeaderBoard; // List View For Leader Board
    
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture; they
     * must differ.
     */
    private int REQUEST_SINGLE_IMAGE_GALLERY = 1;
    private int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Current photo, shared by the camera and gallery listeners, onActivityResult, the share
     * action and every bitmap helper; it stays null until a photo source sets it.
     */
    private Uri imageUri;
    /**
     * Filled in onCreate before any view setup, because leaderboard heights multiply by its
     * density.
     */
    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * When the map has no invite template this stays null and the invite button is hidden.
     */
    private String inviteTemplateUrl;
    
    private TextView textViewFooter;

	/*-----------------------------------------------
	 * |              L I F E   C Y C L E            |
	 *-----------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Metrics are read before layout so density is ready when setupLeaderBoard sizes the list.
		super.onCreate(savedInstanceState);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		setContentView(R.layout.activity_challenge_instagram);
		RelativeLayout parallaxLayout = (RelativeLayout)findViewById(R.id.parallexLayout);
		ParallaxScrollView parallaxScroll = (ParallaxScrollView)findViewById(R.id.parallexScroll);
		if(parallaxScroll != null) {
			// The layout moves at half the scroll distance; when the scroll view is absent from
			// the layout no parallax is set.
			parallaxScroll.parallaxViewBy(parallaxLayout, 0.5f);
		}
		// Must run before initViews, which reads nearly every field from this map.
		hashMapData = getBundleHash();
		// Builds dialogs before any listener that shows or dismisses it can be tapped.
		initObjects();
		initActionBar();
		initViews();
	}

	/*-----------------------------------------------
	 * |             P R I V A T E   A P I           |
	 *-----------------------------------------------*/
	private void initActionBar() {
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		getFont().setFontHelveticaBold(textViewTitle);
		textViewTitle.setText("Instagram Challenge");
	}

	private void initObjects(){
		dialogs = new Dialogs(this);
	}

	/*
	 * Get Bundle Hash(Hash Map) Objects
	 */
	private HashMap<String,Object> getBundleHash(){
		// Needs the intent to carry extras with a "HashMapData" entry; the cast to a String-keyed
		// map is unchecked.
		return (HashMap<String,Object>) getIntent().getExtras().getSerializable("HashMapData");
	}

	/*
	 * Re initialize all views
	 */
	@SuppressWarnings("unused")
	private void refreshChallenge(){
		// Re-fetches the challenge from its details URL and rebuilds every view with the result.
		GetChallengesList getChallengesList = new GetChallengesList(this){
			@Override
			protected void onCompleted(HashMap<String, Object> hashMap) {
				// Empties the previous map before the field is pointed at the freshly fetched one.
				hashMapData.clear();
				hashMapData = hashMap;
				// Init All Views
				initViews();
			}
		};
		// Runs asynchronously; the views only change once onCompleted fires.
		getChallengesList.execute((String)hashMapData.get("ChallengeDetailsURL"));
	}

	/*
	 * Make All The Changes To The Views Here
	 */
	private void initViews(){
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linLayoutDotsDrawer);
		// Replaces statusIndicator on each call, so a refresh redraws the dots instead of reusing
		// stale ones.
		statusIndicator = ChallengesStatusIndicator.getIndicatorDrawer(this, linearLayout, getFont());
		imageViewBanner = (ImageView)findViewById(R.id.imageViewBanner);
		SLBlur.getInstance().setImage((String)hashMapData.get("ImageLowRes"),(String)hashMapData.get("Image"), imageViewBanner);
		textViewFooter = (TextView)findViewById(R.id.textViewFooter);
		getFont().setFontHelvetica(textViewFooter);
		// Must follow the indicator setup, since setFooter ends by calling setStatus, which writes
		// to statusIndicator.
		setFooter(textViewFooter);
		ImageView imageViewProfileImage = (ImageView)findViewById(R.id.imageViewProfileImage);
		imageViewProfileImage.bringToFront();
		String status = (String)hashMapData.get("Status");
		// The photo picker is attached only while the challenge is neither "Complete" nor
		// "Pending"; "Status" must be present, since equals is called on it.
		if (!status.equals("Complete") && !status.equals("Pending")) {
			imageViewProfileImage.setOnClickListener(onClickListenerGetPhoto);
		}
		// ---------Challenge Name ----------
		TextView textViewName = (TextView)findViewById(R.id.textViewName);
		getFont().setFontHelveticaNeueLight(textViewName);
		textViewName.setText((String) hashMapData.get("Name"));
		//----------Challenge Description----------
		String challengeDescription = (String)hashMapData.get("Desc");
		WebView webViewChallengeDescription= (WebView)findViewById(R.id.webViewChallengeDescription);
		webViewChallengeDescription.getSettings();
		webViewChallengeDescription.setBackgroundColor(Color.TRANSPARENT);
		// The description is treated as HTML markup, not plain text, and drawn over a transparent
		// background.
		webViewChallengeDescription.loadData(challengeDescription, "text/html", "UTF-8");
		//------------Points-----------
		TextView textViewMinScore = (TextView)findViewById(R.id.textViewMinScore);
		getFont().setFontHelveticaBold(textViewMinScore);
		// String concatenation adds a plus sign to whatever object is stored, e.g. a PointValue of
		// 50 shows as "+50".
		textViewMinScore.setText("+" + hashMapData.get("PointValue"));
		// ------- Challenge Sub Title (Name) -----
		TextView textViewChallengeSubTitle = (TextView)findViewById(R.id.textViewChallengeSubTitle);
		getFont().setFontHelveticaNeueLight(textViewChallengeSubTitle);
		textViewChallengeSubTitle.setText((String)hashMapData.get("Subtitle"));
		//------------invite friends------------
		inviteTemplateUrl = (String)hashMapData.get("InviteToChallengeTemplateURL");
		TextView buttonInvite = (TextView) findViewById(R.id.inviteTextViewButtonChallengeLeaderboard);
		buttonInvite.setTextColor(getResources().getColor(R.color.buttoncolor));
		// The click handler is attached only when a template URL exists; otherwise the button is
		// removed from the layout with GONE.
		if (inviteTemplateUrl != null) {
			buttonInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InviteFriends inviteFriends = new InviteFriends(ChallengeInstagram.this,inviteTemplateUrl);
					inviteFriends.startInvitation();
				}
			});
		} else {
			// Hide View
			buttonInvite.setVisibility(View.GONE);
		}
		//-----------leader board-----------
		setupLeaderBoard();
	}


	/**
	 * Setup LeaderBoard
	 */
	private void setupLeaderBoard() {
		// -----Get View------
		final TextView buttonFriends = (TextView)findViewById(R.id.friendTextViewChallengeLB);
		final TextView buttonOverall = (TextView)findViewById(R.id.overallTextViewChallengeLB);
		// Index 0 is treated as the friends board and index 1 as the overall board; when the key
		// is missing nothing in the leaderboard area changes.
		List<HashMap<String,Object>> leaderBoards = (List<HashMap<String,Object>>)hashMapData.get("LeaderBoardList");
		if (leaderBoards != null) {
			// A missing board counts as empty.
			List<HashMap<String, Object>> leaderBoardEntryCheckZero = leaderBoards.size() > 0 ? (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList") : new ArrayList<HashMap<String, Object>>();
			List<HashMap<String, Object>> leaderBoardEntryCheckOne = leaderBoards.size() > 1 ? (List<HashMap<String, Object>>) leaderBoards.get(1).get("EntryList") : new ArrayList<HashMap<String, Object>>();
			// With a non-empty board list the tabs are wired and a list is drawn; an empty list
			// hides the tabs, ghost view and list in the else branch.
			if (leaderBoards.size() > 0) {
				/**
				 * If there are no items in the list, it will not be visible.
				 **/
				if (leaderBoardEntryCheckZero.size() == 0 && leaderBoardEntryCheckOne.size() == 0) {
					TextView friendButton = (TextView) findViewById(R.id.friendTextViewChallengeLB);
					View ghostView = findViewById(R.id.leaderboardTabButtonsGhostView);
					TextView overallButton = (TextView) findViewById(R.id.overallTextViewChallengeLB);
					ListView leaderboard = (ListView) findViewById(R.id.listViewChallengeLeaderBoard);
					friendButton.setVisibility(View.GONE);
					ghostView.setVisibility(View.GONE);
					overallButton.setVisibility(View.GONE);
					leaderboard.setVisibility(View.GONE);
				} else {
					RelativeLayout relativeLayoutLeaderBoard = (RelativeLayout) findViewById(R.id.relLayoutLeaderBoard);
					relativeLayoutLeaderBoard.setVisibility(View.VISIBLE);

				}
				// Draw The boards
				/** Setup Button OnClickListener **/
				buttonFriends.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-reads the list from hashMapData at click time, so a refreshed map is
						// used, not the one captured at setup.
						List<HashMap<String, Object>> leaderBoards = (List<HashMap<String, Object>>) hashMapData.get("LeaderBoardList");
						if (leaderBoards != null && leaderBoards.size() > 0) {
							List<HashMap<String, Object>> leaderBoardSelection = (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList");
							if (leaderBoardSelection.size() > 0) {
								// Make Sure Your Leaderboard is adjustable with a certain number of items
								// call the adapter
								ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(ChallengeInstagram.this, leaderBoardSelection);
								listViewLeaderBoard.setAdapter(leaderBoardAdapter);

								// Each row is treated as 30 dp, converted to pixels and rounded
								// up, e.g. 7 entries at density 1.5 give 210 × 1.5 = 315 px.
								int sizeOfCell = 30;
								float logicalDensity = metrics.density;
								float heightOfCells = leaderBoardSelection.size() * sizeOfCell;
								int px = (int) Math.ceil(heightOfCells * logicalDensity);
								ViewGroup.LayoutParams params = listViewLeaderBoard.getLayoutParams();
								params.height = px;
								listViewLeaderBoard.setLayoutParams(params);

								// Grey background and black text mark the selected tab; the other
								// tab gets white and light grey.
								buttonFriends.setBackgroundResource(R.drawable.left_button_grey);
								buttonFriends.setTextColor(Color.BLACK);
								buttonOverall.setBackgroundResource(R.drawable.right_button_white);
								buttonOverall.setTextColor(Color.rgb(151, 151, 151));
							} else {
								// An empty selected board shows a message and leaves the current
								// list as it is.
								Dialogs dialogs = new Dialogs(ChallengeInstagram.this);
								dialogs.showActionSheetDialog("", "Sorry! There is no data to show!");
							}
						}
					}
				});
				buttonOverall.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<HashMap<String,Object>> leaderBoards = (List<HashMap<String,Object>>)hashMapData.get("LeaderBoardList");
						// Needs at least two boards; with only one, tapping the overall tab does
						// nothing.
						if(leaderBoards != null && leaderBoards.size() > 1) {
							List<HashMap<String,Object>> leaderBoardSelection = (List<HashMap<String,Object>>) leaderBoards.get(1).get("EntryList");
							if(leaderBoardSelection.size() > 0){
								// Make Sure Your Leaderboard is adjustable with a certain number of items
								// Call The Adapter
								ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(ChallengeInstagram.this, leaderBoardSelection);
								listViewLeaderBoard.setAdapter(leaderBoardAdapter);

								int sizeOfCell = 30;
								float logicalDensity = metrics.density;
								float heightOfCells = leaderBoardSelection.size() * sizeOfCell;
								int px = (int) Math.ceil(heightOfCells * logicalDensity);
								ViewGroup.LayoutParams params = listViewLeaderBoard.getLayoutParams();
								params.height = px;
								listViewLeaderBoard.setLayoutParams(params);

								buttonFriends.setBackgroundResource(R.drawable.left_button_white);
								buttonFriends.setTextColor(Color.rgb(151, 151, 151));
								buttonOverall.setBackgroundResource(R.drawable.right_button_grey);
								buttonOverall.setTextColor(Color.BLACK);
							}else{
								Dialogs dialogs = new Dialogs(ChallengeInstagram.this);
								dialogs.showActionSheetDialog("", "Sorry! There is no data to show!");
							}
						}
					}
				});


				// If Friends LeaderBoard Is Empty, show Overall LeaderBoard.
				List<HashMap<String, Object>> leaderBoardSelection = (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList");
				// Starts from the friends board; when it is empty, the overall entries (empty when
				// there is no second board) are shown and the overall tab is styled as selected.
				if (leaderBoardSelection.size() < 1) {
					leaderBoardSelection = leaderBoardEntryCheckOne;
					buttonFriends.setBackgroundResource(R.drawable.left_button_white);
					buttonFriends.setTextColor(Color.rgb(151, 151, 151));
					buttonOverall.setBackgroundResource(R.drawable.right_button_grey);
					buttonOverall.setTextColor(Color.BLACK);
				}
				// -----Get View------
				listViewLeaderBoard = (ListView) findViewById(R.id.listViewChallengeLeaderBoard);
				// Make Sure Your Leaderboard is adjustable with a certain number of items
				// Call The Adapter
				ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(this, leaderBoardSelection);
				// The list field is looked up just above this line, before the tab listeners could
				// run, so their use of it is backed by this assignment.
				listViewLeaderBoard.setAdapter(leaderBoardAdapter);

				int sizeOfCell = 30;
				float logicalDensity = metrics.density;
				// Same 30 dp-per-row sizing as the tabs, e.g. 5 entries at density 2.0 give 300
				// px, so the list takes its full height inside the scroll view.
				int px = (int) Math.ceil(leaderBoardSelection.size() * sizeOfCell * logicalDensity);
				ViewGroup.LayoutParams params = listViewLeaderBoard.getLayoutParams();
				params.height = px;
				listViewLeaderBoard.setLayoutParams(params);
			}else{
				TextView friendButton = (TextView) findViewById(R.id.friendTextViewChallengeLB);
				View ghostView = findViewById(R.id.leaderboardTabButtonsGhostView);
				TextView overallButton = (TextView) findViewById(R.id.overallTextViewChallengeLB);
				ListView leaderboard = (ListView) findViewById(R.id.listViewChallengeLeaderBoard);
				friendButton.setVisibility(View.GONE);
				ghostView.setVisibility(View.GONE);
				overallButton.setVisibility(View.GONE);
				leaderboard.setVisibility(View.GONE);
			}
		}
	}
	
	private void setFooter(final TextView footerText) {
		/** Share to Instagram if the app is installed **/
		footerText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: app installed, then a photo chosen, and only then sharing.
				if (!isInstagramAppInstalled()) {
					Toast.makeText(ChallengeInstagram.this, "Instagram app is not installed on your device", Toast.LENGTH_LONG).show();
				} else if (imageUri == null) {
					// Nothing to share until a photo is chosen or taken.
					Toast.makeText(ChallengeInstagram.this, "Choose or take a photo first", Toast.LENGTH_LONG).show();
				} else {
					// Hides the footer so it cannot be tapped again; onActivityResult shows it
					// after the next photo is picked.
					footerText.setVisibility(View.GONE);
					// The stored preference defaults to "no"; in that case the helper authorizes
					// first and shares only when it completes, otherwise sharing happens at once.
					String isActive = Utilities.getStringFromPreferences(ChallengeInstagram.this, "no", "isActive2");
					if(isActive.equals("no")) {
						new InstagramHelper(ChallengeInstagram.this, progress, false) {
							@Override
							protected void onCompleted() {
								shareInstagram(imageUri);
							}
						}.authorize();
					}else {
						 shareInstagram(imageUri);
					}
				}
			}	
		});	
		// Runs once while the footer is being set up, not on each tap.
		setStatus();
	}
	
	/**
	 * Order matters: the four fixed states win first; then a TargetCount of 2 or more shows
	 * progress, e.g. CompletedCount 1 of TargetCount 3; only then a plain "Active"; any other
	 * status with a target below 2 leaves the indicator untouched.
	 */
	private void setStatus(){
		String status = (String)hashMapData.get("Status");
		if (status.equals("Complete")) {
			// If The Challenge was already Completed!
			statusIndicator.updateIndicator("Complete");
		} else if (status.equals("Pending")) {
			statusIndicator.updateIndicator("Pending...");
		} else if (status.equals("Expired")) {
			statusIndicator.updateIndicator("Expired");
		} else if (status.equals("Incorrect")) {
			statusIndicator.updateIndicator("Incorrect");
		} else if (Integer.parseInt((String)hashMapData.get("TargetCount")) >= 2) {
			// If The Target Is 2 Or Higher then we need to show its target
			statusIndicator.updateIndicator(Integer.parseInt((String)hashMapData.get("CompletedCount")),Integer.parseInt((String)hashMapData.get("TargetCount")));
		} else if (status.equals("Active")) {
			// Simple Set As Active ( Its An Active And A Single Time Challenge ) 
			statusIndicator.updateIndicator("Active");
		}
	}
	
	private boolean isInstagramAppInstalled() {
		boolean app_installed = false;
		try {
			// A missing package throws NameNotFoundException, which is turned into false below.
			ApplicationInfo info = getPackageManager().getApplicationInfo("com.instagram.android", 0);
			if (info != null) {
				app_installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	    
	/**
	 * Sends the image to the Instagram package only, with the "InstaCaption" value as text when
	 * that key exists.
	 */
	private void shareInstagram(Uri fileUri) {
		try {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
			if(hashMapData.containsKey("InstaCaption")){
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, hashMapData.get("InstaCaption").toString());
			}
			// Target the android package
			shareIntent.setPackage("com.instagram.android");
			// The server post follows directly after the share screen launches, without waiting
			// for any result from Instagram; if startActivity throws, the post is skipped.
			startActivity(shareIntent);
			// ----Post---
			postData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	    
	 /**
	  * Builds the endpoint from the challenge "ID" and posts in the background.
	  */
	 private void postData(){
		 PostRequest postRequest = new PostRequest();
		 postRequest.execute(getUrlsInstance().getPostInstagramChallengeUrl((String)hashMapData.get("ID")));	
	 }
	
	 /**
	  * Posts a pending status, then ends this activity however the request turns out.
	  */
	 private class PostRequest extends AsyncTask<String, Integer, String> {
		 	@Override
			protected void onPreExecute() {
				// The progress dialog stays up until onPostExecute dismisses it.
				dialogs.showProgressDialog(Utilities.getAppLabel(ChallengeInstagram.this),"Sharing...");
			}
			@Override
			protected String doInBackground(String... params) {
				// Result is the server response, "Fail" when the call throws, or "NoNetwork" when
				// offline; null reaches onPostExecute as "server did not respond".
				String returnCommand = null;
				if(Utilities.isNetworkAvailable(ChallengeInstagram.this)) {
					try {
						returnCommand = GetJSONResponce.getJsonResponce(ChallengeInstagram.this,params[0], createJSONObject());
					} catch (Exception e) {
						returnCommand = "Fail";
						e.printStackTrace();
					}
				}else {
					returnCommand = "NoNetwork";
				}	
				return returnCommand;
			}
			
			@Override
			protected void onPostExecute(String result) {
				dialogs.dismiss();
				// Only null and "NoNetwork" get a toast; "Fail" and any response close the screen
				// silently.
				if(result==null){
					Toast.makeText(ChallengeInstagram.this, "Server did not respond.", Toast.LENGTH_LONG).show();
				}else {
					if(result.equals("NoNetwork")) {
						Toast.makeText(ChallengeInstagram.this, "Check your internet connection", Toast.LENGTH_LONG).show();
					}
				}
				// Finishes in every case, returning the user to the previous screen.
				finish();
			}
			
			private JSONObject createJSONObject(){
				JSONObject jsonObject = new JSONObject();
				 try {
					// The body is the single field Status set to "Pending", which marks the
					// challenge as submitted.
					jsonObject.put("Status", "Pending");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject;
			 }	
		 }
			
	 /** Photo Routine------------------------------------------*/
	    View.OnClickListener onClickListenerGetPhoto = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Offers camera, gallery or cancel in an action sheet as wide as the screen.
				dialogs.showActionSheetDialog(onClickListenerTakePhoto,onClickListenerOpenGallery,onClickListenerOnCancelled,Utilities.getScreenWidth(ChallengeInstagram.this));
			}  	
	    };
	    
	    View.OnClickListener onClickListenerOpenGallery = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        intent.addCategory(Intent.CATEGORY_OPENABLE);
		        intent.setType("image/*");
		        // The chosen image's URI comes back in the result intent and is read in
		        // onActivityResult.
		        startActivityForResult(intent, REQUEST_SINGLE_IMAGE_GALLERY);  
			}
	    };
	    
	    View.OnClickListener onClickListenerTakePhoto = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				ContentValues values = new ContentValues();
				 values.put(MediaStore.Images.Media.TITLE, "image");
				 values.put(MediaStore.Images.Media.DESCRIPTION,"Socialladder Camera");

				 // Inserts an empty media-store row first so the camera has a URI to write the
				 // photo into; imageUri is thus set before the capture result arrives.
				 imageUri = getContentResolver().insert(
						 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//Force the intent to camera to snap only in portrait mode
				takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// With EXTRA_OUTPUT set, the photo lands at imageUri, so onActivityResult does not
				// read a URI from the result intent for captures.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(takePictureIntent,REQUEST_IMAGE_CAPTURE);
			}
	    };
	    
	    View.OnClickListener onClickListenerOnCancelled = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
	    };
	    
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			// Non-OK results, such as the user backing out, change nothing here.
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_SINGLE_IMAGE_GALLERY) {
					// Only gallery results carry a URI in data; camera captures keep the one set
					// before launch.
					imageUri = data.getData();
				}
				if (requestCode == REQUEST_IMAGE_CAPTURE || requestCode == REQUEST_SINGLE_IMAGE_GALLERY) {
					try {
						// Shows a downsampled copy of the photo in the banner; a decode failure
						// just leaves the banner as it was.
						imageViewBanner.setImageBitmap(getBitmapFromUri());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Revealing the footer lets the user share the new photo.
				textViewFooter.setVisibility(View.VISIBLE);
			}
		}
		
		
	    /**
	     * Reads the ORIENTATION column of the first row for the given URI; the query must return
	     * at least one row.
	     */
	    public int getOrientation(Uri photoUri) {
			 Cursor cursor = getContentResolver().query(photoUri,new String[] { MediaStore.Images.ImageColumns.ORIENTATION },null, null, null);

			 cursor.moveToFirst();
			 int orientation = cursor.getInt(0);
			 cursor.close();
			 return orientation;
		 }
		 
		 /**
		  * Turns the bitmap by the rotation matched to the stored orientation: 3 gives 180°, 6
		  * gives 90° and 8 gives 270°. Any other value returns the input bitmap unchanged.
		  */
		 @SuppressWarnings("unused")
		private Bitmap rotateImage(Bitmap bm) {
				
				Bitmap bitmap = null;
				Matrix m = new Matrix();
				int orientation = getOrientation(imageUri);
		
				if (orientation == 3 ) {
					m.postRotate(180);
					Log.e("in orientation", "" + orientation);
					bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), m, true);
					 
				} else if (orientation == 6) {
					m.postRotate(90);
					Log.e("in orientation", "" + orientation);
					bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), m, true);
					
				} else if (orientation == 8) {
					m.postRotate(270);
					Log.e("in orientation", "" + orientation);
					bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
							bm.getHeight(), m, true);
					
				} else {
					bitmap = bm;
				}
		
				return bitmap;
			}
			
		    /**
		     * Two-pass decode from the file path: the first pass reads only the size, the second
		     * decodes at the computed sample size.
		     */
		    public Bitmap decodeSampledBitmap() {
		    	Bitmap bitmap = null;

		    	    final BitmapFactory.Options options = new BitmapFactory.Options();
			        options.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(getRealPathFromURI(), options);

			        // Calculate inSampleSize
			        options.inSampleSize = calculateInSampleSize(options, 400, 400);

			        // Decode bitmap with inSampleSize set
			        options.inJustDecodeBounds = false;
			        bitmap = BitmapFactory.decodeFile(getRealPathFromURI(), options);
			    
		    	 
		         return  bitmap;
			}
		    
		    /**
		     * Looks up the file path behind imageUri in the media-store DATA column; the cursor is
		     * closed in finally even if the lookup throws.
		     */
		    public String getRealPathFromURI() {
		    	Cursor cursor = null;
		    	try {
		        String[] proj = { MediaStore.Images.Media.DATA };
		        cursor = getContentResolver().query(imageUri, proj, null, null,
		                null);
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        cursor.moveToFirst();
		        return cursor.getString(column_index);
		    	}finally{
		    		if(cursor != null){
		    			cursor.close();
		    		}
		    	}
		    }

		    /**
		     * Reads the whole image into memory, decodes only its bounds into optionsSize, then
		     * decodes the pixels with options at the computed sample size; any failure returns
		     * null.
		     */
		    public Bitmap getBitmapFromUri() {
		       Bitmap bitmap = null;
		       try {
		    	    byte  bytes [] = readBytes();
		    	    final BitmapFactory.Options options = new BitmapFactory.Options();
		    	    final BitmapFactory.Options optionsSize = new BitmapFactory.Options();
			        optionsSize.inJustDecodeBounds = true;
			        BitmapFactory.decodeByteArray(bytes, 0, bytes.length,optionsSize);

			        // Calculate inSampleSize
			        options.inSampleSize = calculateInSampleSize(optionsSize, 400, 400);

			        // Decode bitmap with inSampleSize set
			        optionsSize.inJustDecodeBounds = false;
			        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
		    	 } catch (IOException e) {
		             e.printStackTrace();
		         }catch(Exception e){
		        	 e.printStackTrace();
		         }
		         return  bitmap;
			}
		
			/**
			 * Copies the stream from imageUri in 1 KB chunks until read returns -1.
			 */
			public byte[] readBytes() throws IOException{

		       InputStream inputStream = getContentResolver().openInputStream(imageUri);

		       ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		       int bufferSize = 1024;
		       byte[] buffer = new byte[bufferSize];
		       int len = 0;

		       while ((len = inputStream.read(buffer)) != -1) {
		          byteBuffer.write(buffer, 0, len);
		        }

		       return byteBuffer.toByteArray();
		    }
			
			/**
			 * Doubles the sample size while both halved dimensions still exceed the target, e.g.
			 * 1600×1200 at 400×400: halves 800 and 600 pass with 1, then 400 and 300 fail with 2,
			 * so 2 is returned. An image within the target returns 1.
			 */
			private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			    // Raw height and width of image
			    final int height = options.outHeight;
			    final int width = options.outWidth;
			    int inSampleSize = 1;

			    if (height > reqHeight || width > reqWidth) {

			        final int halfHeight = height / 2;
			        final int halfWidth = width / 2;


			        while ((halfHeight / inSampleSize) > reqHeight
			                && (halfWidth / inSampleSize) > reqWidth) {
			            inSampleSize *= 2;
			        }
			    }

			    return inSampleSize;
			}



	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs after super.onDestroy and is passed the root view found by its id.
		unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}
		
}
