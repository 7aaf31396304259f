/*
 * Shows one challenge's details from a map passed in the launching intent and lets the user act on
 * it according to the challenge's type code. onCreate reads the map and derives the type, which
 * also sets the title. It then builds the views: the header image and footer action for that type,
 * the status indicator, the multiple-choice answers split over two radio groups, an invite button
 * and a leaderboard with up to two tabs. hashMapData is the shared state that every builder and
 * click handler reads when it runs, and refreshChallenge can replace it and rebuild the views.
 * Footer clicks post a check-in or survey answer, open a share screen or start a friend
 * invitation; posting finishes the activity when done, and check-in challenges also start location
 * updates that onDestroy removes.
 */
package com.garvolio;

import Adapters.ChallengeLeaderBoardAdapter;

import AsyncTasks.DrawStaticMap;
import AsyncTasks.GetChallengeDataAsyncTask;
import AsyncTasks.PostData;

import BusinessObjects.FacebookCmmunication;

import Parallax.ParallaxScrollView;

import MelleFen.ChallengesStatusIndicator;
import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.InviteFriends;
import MelleFen.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeDetail extends SocialLadderActivity
{

	/**
	 * Filled with the screen's metrics in onCreate; its density turns the 30-unit leaderboard row
	 * height into pixels.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();
	
	// Getting drawer
	private ChallengesStatusIndicator statusIndicator;

	// Grouo is Radio group
	private RadioGroup radioGroupLeft;
	/**
	 * Answers whose Sequence is odd go into the left group and even ones into the right; the two
	 * listeners below keep a single button checked across both groups.
	 */
	private RadioGroup radioGroupRight;

	// List of HMAP having all data of current challenge.
	private HashMap<String, Object> hashMapData;

	// Checkin data
	private Location currentLocation;
	/**
	 * Read from LocationLat and LocationLong for check-in challenges and used only to build the
	 * header map URL; the coordinates that get posted come from currentLocation instead.
	 */
	private String mCheckInLon;
	private String mCheckInLat;

	// Challenge Id
	private String challengeId;

	// Fonts variable declaration
	private Fonts fonts;

	/**
	 * Kept in a field so the invite button's click listener uses the value from the most recent
	 * initViews run.
	 */
	private String inviteTemplateUrl;

	/**
	 * Stored after the views are built and read only when the invite footer is clicked, where it
	 * is handed to the Facebook session.
	 */
	private Bundle savedInstanceState;

	// This enum is used for classify the activity
	public enum ChallengeType
	{
		/**
		 * setHeaderFooter has no branch for INSTAGRAM or UNKNOWN, so those types get no header
		 * image and no footer action, and only INSTAGRAM and UNKNOWN skip initActionBar.
		 */
		CHECK_IN, INSTAGRAM, SHARE_THIS, INVITE_FRIENDS, MULTIPLE_CHOICE, GENERAL, UNKNOWN
	}

	// This enum is used for challenge classification
	private ChallengeType challengeType;

	/**
	 * Minimum time in milliseconds between location updates; the zero minimum distance lets a move
	 * of any size be reported.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000;
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	/**
	 * The order of steps matters: the map must be loaded before initObjects, whose type lookup
	 * reads TypeCode and sets the title with the fonts that initObjects loads just before it, and
	 * both must finish before initViews reads the map and the type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Calling super on create.
		super.onCreate(savedInstanceState);

		// Must run before initViews, because every leaderboard height calculation uses
		// metrics.density.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Setting content view.
		setContentView(R.layout.activity_challenge_detail);
		
		//parallax view
        RelativeLayout parallaxLayout = (RelativeLayout)findViewById(R.id.parallexLayout);
        ParallaxScrollView parallaxScroll = (ParallaxScrollView)findViewById(R.id.parallexScroll);
        // The parallax link is made only when the layout actually contains the scroll view.
        if(parallaxScroll != null)
        	parallaxScroll.parallaxViewBy(parallaxLayout, 0.5f);

		// Get the HashMap Data From Intent
		hashMapData = getBundleHash();

		// init objects
		initObjects();

		// Init the view which are exists on current layout.
		initViews();
		
		// Set Saved Instance State
		this.savedInstanceState = savedInstanceState;
	}

	/**
	 * Called from getChallengeType, so fonts has to be assigned before the type is derived.
	 */
	private void initActionBar(String title)
	{
		TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		fonts.setFontHelveticaBold(textViewTitle);
		textViewTitle.setText(title);
	}

	// Initialize Required objects.
	private void initObjects()
	{
		// Init the Font objects.
		fonts = getFont();

		// Get the Challenge Type
		challengeType = getChallengeType();
	}

	// This method will get the Unwraped hashmap from Intent
	// return Unwrapped Hashmap
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getBundleHash()
	{
		// Requires the launching intent to carry a serializable HashMap under HashMapData; if the
		// intent has no extras at all, getExtras returns null and this call throws.
		return (HashMap<String, Object>) getIntent().getExtras().getSerializable(
				"HashMapData");
	}

	/**
	 * Fetches the challenge again by its current ID and, once parsed, swaps in the new map and
	 * rebuilds all views; challengeType is not derived again, so the header and footer keep the
	 * type read at creation.
	 */
	private void refreshChallenge()
	{
		GetChallengeDataAsyncTask getChallengeDataAsyncTask = new GetChallengeDataAsyncTask(
				this, true)
		{
			@Override
			protected void onChallengeParsed(
					HashMap<String, Object> hashMapData)
			{
				// The old map is emptied before the field is pointed at the parsed one, and then
				// initViews rebuilds every view from the new data.
				ChallengeDetail.this.hashMapData.clear();
				ChallengeDetail.this.hashMapData = hashMapData;

				initViews();
			}
		};

		getChallengeDataAsyncTask.execute(new String[] { (String) hashMapData
				.get("ID") });
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Reports to SocialLadder that this activity left the foreground; onResume reports the
		// opposite.
		SocialLadder.activityPaused();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocialLadder.activityResumed();
	}

	// This method will initialize all views which are on the current activity.
	@SuppressLint("NewApi")
	private void initViews()
	{
		// Get challengeId.
		challengeId = (String) hashMapData.get("ID");

		// statusIndicator must exist before setHeaderFooter runs, because setHeaderFooter ends by
		// calling setStatus, which updates it.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linLayoutDotsDrawer);
		statusIndicator = ChallengesStatusIndicator.getIndicatorDrawer(this,
				linearLayout, fonts);

		// Init HeaderView.
		ImageView imageViewBanner = (ImageView) findViewById(R.id.imageViewBanner);

		// Init FooterView.
		TextView textViewFooter = (TextView) findViewById(R.id.textViewFooter);
		fonts.setFontHelvetica(textViewFooter);

		setHeaderFooter(imageViewBanner, textViewFooter);

		// Profile image background.
		ImageView imageViewProfileImageBack = (ImageView) findViewById(R.id.imageViewProfileImageBack);
		// Raising the background first and the picture second leaves the picture drawn on top of
		// its frame.
		imageViewProfileImageBack.bringToFront();

		// Profile image imageview.
		ImageView imageViewProfileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
		// The small challenge image is loaded asynchronously and scaled to 100 by 100 pixels.
		Picasso.with(this).load((String) hashMapData.get("SmallImageURL")).resize(100, 100)
				.into(imageViewProfileImage);
		imageViewProfileImage.bringToFront();

		// Name textview.
		TextView textViewName = (TextView) findViewById(R.id.textViewName);
		fonts.setFontHelveticaNeueLight(textViewName);
		textViewName.setText((String) hashMapData.get("Name"));

		// SubTitle textview.
		TextView textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
		fonts.setFontHelveticaNeueLight(textViewSubTitle);
		textViewSubTitle.setText((String) hashMapData.get("Subtitle"));

		// Challenge description webfield.
		String challengeDescription = (String) hashMapData.get("Desc");
		WebView webViewChallengeDescription = (WebView) findViewById(R.id.webViewChallengeDescription);
		webViewChallengeDescription.getSettings();
		webViewChallengeDescription.setBackgroundColor(Color.TRANSPARENT);
		// The description is rendered as HTML on a transparent background so the layout's color
		// shows behind the text.
		webViewChallengeDescription.loadData(challengeDescription, "text/html",
				"UTF-8");

		// Get the MinScore To Show on TextView
		TextView textViewMinScore = (TextView) findViewById(R.id.textViewMinScore);
		fonts.setFontHelveticaBold(textViewMinScore);
		// PointValue gets a plus sign, so 25 is shown as +25; the text is then cleared when a
		// non-empty PointIconURL is given.
		textViewMinScore.setText("+" + (String) hashMapData.get("PointValue"));
		// Clear the MinScore text when a point icon is given
		String pointIconURL = (String) hashMapData.get("PointIconURL");
		if (null != pointIconURL && pointIconURL.length() > 0)
		{
			textViewMinScore.setText("");
		}

		inviteTemplateUrl = (String) hashMapData.get("InviteToChallengeTemplateURL");
		TextView buttonInvite = (TextView) findViewById(R.id.inviteTextViewButtonChallengeLeaderboard);
		buttonInvite.setTextColor(getResources().getColor(R.color.buttoncolor));
		// With no InviteToChallengeTemplateURL the invite button is removed from the layout;
		// otherwise a click starts an invitation with that template.
		if (inviteTemplateUrl != null)
		{
			buttonInvite.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					InviteFriends inviteFriends = new InviteFriends(ChallengeDetail.this, inviteTemplateUrl);
					inviteFriends.startInvitation();
				}
			});
		}
		else
		{
			buttonInvite.setVisibility(View.GONE);
		}

		// Setup the LeaderBoard Stuff
		setupLeaderBoard();
	}

	/**
	 * Board 0 backs the Friends tab and board 1 the Overall tab. Nothing is changed when
	 * LeaderBoardList is absent. With no boards, or when both boards are empty, the tab buttons
	 * and the list are hidden. Otherwise the first non-empty board is shown and each tab click
	 * rebinds the list to its board.
	 */
	@SuppressWarnings("unchecked")
	private void setupLeaderBoard()
	{
		// Section for LeaderBoard
		final TextView buttonFriends = (TextView) findViewById(R.id.friendTextViewChallengeLB);
		final TextView buttonOverall = (TextView) findViewById(R.id.overallTextViewChallengeLB);

		// Selecting LeaderBoard
		List<HashMap<String, Object>> leaderBoards = (List<HashMap<String, Object>>) hashMapData.get("LeaderBoardList");
		if (leaderBoards != null)
		{
			// Now check if both the leader boards are empty or not. A missing board counts as empty.
			List<HashMap<String, Object>> leaderBoardEntryCheckZero = leaderBoards.size() > 0 ? (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList") : new ArrayList<HashMap<String, Object>>();
			// A board that does not exist counts as an empty list, so a single board leaves this
			// second check at size zero.
			List<HashMap<String, Object>> leaderBoardEntryCheckOne = leaderBoards.size() > 1 ? (List<HashMap<String, Object>>) leaderBoards.get(1).get("EntryList") : new ArrayList<HashMap<String, Object>>();

			// The tab listeners are attached only in this branch, when at least one board exists.
			if (leaderBoards.size() > 0)
			{
				// both the leader boards are empty. Hide leaderboard view.
				if (leaderBoardEntryCheckZero.size() == 0 && leaderBoardEntryCheckOne.size() == 0)
				{
					// hide the buttons and leaderview.
					TextView friendButton = (TextView) findViewById(R.id.friendTextViewChallengeLB);
					View ghostView = findViewById(R.id.leaderboardTabButtonsGhostView);
					TextView overallButton = (TextView) findViewById(R.id.overallTextViewChallengeLB);
					ListView leaderboard = (ListView) findViewById(R.id.listViewChallengeLeaderBoard);

					friendButton.setVisibility(View.GONE);
					ghostView.setVisibility(View.GONE);
					overallButton.setVisibility(View.GONE);
					leaderboard.setVisibility(View.GONE);
				}
				else
				{
					// Make leaderboard view visible.
					RelativeLayout relLayoutLeaderBoard = (RelativeLayout) findViewById(R.id.relLayoutLeaderBoard);
					// The whole leaderboard section is made visible only when at least one of the
					// two boards has entries.
					relLayoutLeaderBoard.setVisibility(View.VISIBLE);
				}

				// This is for onClick Action
				buttonFriends.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Selecting LeaderBoard
						List<HashMap<String, Object>> leaderBoards = (List<HashMap<String, Object>>) hashMapData.get("LeaderBoardList");

						// The click reads the map again, so it sees the data that refreshChallenge
						// may have put in.
						if (leaderBoards != null && leaderBoards.size() > 0)
						{
							List<HashMap<String, Object>> leaderBoardSelection = (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList");
							// An empty board does not replace the current list; the user gets a
							// sheet saying there is no data instead.
							if (leaderBoardSelection.size() > 0)
							{
								// Create Adapter object
								ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(
										ChallengeDetail.this, leaderBoardSelection);
								listViewLeaderBoard.setAdapter(leaderBoardAdapter);

								// Set Height of LeaderBoard at Runtime.
								float logicalDensity = metrics.density;
								final float heightOfCells = 30;
								// The list is sized to show every row without scrolling: 30 times
								// the entry count times the density, rounded up, so 4 entries at
								// density 2.0 give 240 pixels.
								int px_height = (int) Math.ceil(heightOfCells * leaderBoardSelection.size() * logicalDensity);
								ViewGroup.LayoutParams listViewLeaderBoardHeight = listViewLeaderBoard.getLayoutParams();
								listViewLeaderBoardHeight.height = px_height;
								listViewLeaderBoard.setLayoutParams(listViewLeaderBoardHeight);

								// Change the Look for buttons.
								buttonFriends.setBackgroundResource(R.drawable.left_button_grey);
								// The selected tab is drawn grey with black text and the other one
								// white with grey text.
								buttonFriends.setTextColor(Color.BLACK);

								buttonOverall.setBackgroundResource(R.drawable.right_button_white);
								buttonOverall.setTextColor(Color.rgb(151, 151, 151));
							}
							else
							{
								Dialogs dialog = new Dialogs(ChallengeDetail.this);
								dialog.showActionSheetDialog("", "Sorry! There is no data to show!");
							}
						}
					}
				});

				// This is for onClick Action
				buttonOverall.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Selecting LeaderBoard
						List<HashMap<String, Object>> leaderBoards = (List<HashMap<String, Object>>) hashMapData.get("LeaderBoardList");

						// Requires a second board, so with only one board the Overall tab does
						// nothing.
						if (leaderBoards != null && leaderBoards.size() > 1)
						{
							List<HashMap<String, Object>> leaderBoardSelection = (List<HashMap<String, Object>>) leaderBoards.get(1).get("EntryList");
							if (leaderBoardSelection.size() > 0)
							{
								// Create object for leaderboard adapter.
								ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(
										ChallengeDetail.this, leaderBoardSelection);
								listViewLeaderBoard.setAdapter(leaderBoardAdapter);

								// Set Height of LeaderBoard at Runtime.
								float logicalDensity = metrics.density;
								final float heightOfCells = 30;
								int px_height = (int) Math.ceil(heightOfCells * leaderBoardSelection.size() * logicalDensity);
								ViewGroup.LayoutParams listViewLeaderBoardHeight = listViewLeaderBoard.getLayoutParams();
								listViewLeaderBoardHeight.height = px_height;
								listViewLeaderBoard.setLayoutParams(listViewLeaderBoardHeight);

								// Change the Look for buttons.
								buttonFriends.setBackgroundResource(R.drawable.left_button_white);
								buttonFriends.setTextColor(Color.rgb(151, 151, 151));

								buttonOverall.setBackgroundResource(R.drawable.right_button_grey);
								buttonOverall.setTextColor(Color.BLACK);
							}
							else
							{
								Dialogs dialog = new Dialogs(ChallengeDetail.this);
								dialog.showActionSheetDialog("", "Sorry! There is no data to show!");
							}
						}
					}
				});

				// Setting first leaderboard selection
				List<HashMap<String, Object>> leaderBoardSelection = (List<HashMap<String, Object>>) leaderBoards.get(0).get("EntryList");
				// When the Friends board is empty the Overall board is shown first and its tab
				// styled as selected; if that board is missing too, the empty placeholder list
				// gives a height of zero.
				if (leaderBoardSelection.size() == 0)
				{
					leaderBoardSelection = leaderBoardEntryCheckOne;

					// Change the Look for buttons.
					buttonFriends.setBackgroundResource(R.drawable.left_button_white);
					buttonFriends.setTextColor(Color.rgb(151, 151, 151));

					buttonOverall.setBackgroundResource(R.drawable.right_button_grey);
					buttonOverall.setTextColor(Color.BLACK);
				}

				// Assigned here, after the tab listeners were attached; they read the field only
				// when clicked, and by then it is set.
				listViewLeaderBoard = (ListView) findViewById(R.id.listViewChallengeLeaderBoard);
				// Create object for leaderboard adapter.
				ChallengeLeaderBoardAdapter leaderBoardAdapter = new ChallengeLeaderBoardAdapter(this, leaderBoardSelection);
				listViewLeaderBoard.setAdapter(leaderBoardAdapter);

				// Set Height of LeaderBoard at Runtime.
				float logicalDensity = metrics.density;
				final float heightOfCells = 30;
				// Same sizing as in the tab listeners: 3 entries at density 1.5 give 30 × 3 × 1.5
				// = 135 pixels.
				int px_height = (int) Math.ceil(heightOfCells * leaderBoardSelection.size() * logicalDensity);
				ViewGroup.LayoutParams listViewLeaderBoardHeight = listViewLeaderBoard.getLayoutParams();
				listViewLeaderBoardHeight.height = px_height;
				listViewLeaderBoard.setLayoutParams(listViewLeaderBoardHeight);
			}
			else
			{
				// hide the buttons and leaderview.
				TextView friendButton = (TextView) findViewById(R.id.friendTextViewChallengeLB);
				// No boards at all: the tabs and the list are hidden as in the both-empty case,
				// and relLayoutLeaderBoard keeps the visibility it has in the layout.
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

	// This method is used to set the Header and Footer.
	private void setHeaderFooter(ImageView headerImage, TextView footerText)
	{
		// Get the challenge status.
		final String status = (String) hashMapData.get("Status");

		// Picks the header image and the footer label by challenge type; INSTAGRAM and UNKNOWN
		// leave both as the layout defines them.
		switch (challengeType)
		{
			case CHECK_IN:
			{
			
				try {
					

					// Location updates start here, early, so a fix may have arrived by the time
					// the user taps Check In.
					getCurrentLocation();

					// Get Check In latitude and longitude from HashMap
					mCheckInLat = (String) hashMapData.get("LocationLat");
					mCheckInLon = (String) hashMapData.get("LocationLong");

					// The map image is as wide as the screen and 250 high, centered on the
					// challenge's stored coordinates.
					final DrawStaticMap drawStaticMap = new DrawStaticMap(headerImage, getUrlsInstance().getGoogleStaticMapUrl(
							getScreenWidth(), 250, mCheckInLat, mCheckInLon));
					drawStaticMap.execute();
					
				} catch (Exception e) {
					// If anything in the map setup throws, the header falls back to the blurred
					// challenge image used by the other types.
					SLBlur
					.getInstance()
						.setImage((String) hashMapData.get("ImageLowRes"),
								(String) hashMapData.get("Image"), headerImage);
				}

				footerText.setText("Check In");

				break;
			}
			case SHARE_THIS:
			{
				SLBlur
						.getInstance()
							.setImage((String) hashMapData.get("ImageLowRes"),
									(String) hashMapData.get("Image"), headerImage);

				footerText.setText("Share");

				break;
			}
			case INVITE_FRIENDS:
			{
				SLBlur
				.getInstance()
					.setImage((String) hashMapData.get("ImageLowRes"),
							(String) hashMapData.get("Image"), headerImage);

				footerText.setText("Invite Friends");

				break;
			}
			case MULTIPLE_CHOICE:
			{
				loadMcSection(headerImage, footerText, status);

				break;
			}
			case GENERAL:
			{
				SLBlur
				.getInstance()
					.setImage((String) hashMapData.get("ImageLowRes"),
							(String) hashMapData.get("Image"), headerImage);
				
				// General challenges have no action, so their footer is removed.
				footerText.setVisibility(View.GONE);

				break;
			}
			default:
			{
				break;
			}
		}

		// Hide the Footer
		try
		{
			// Completed, expired or incorrect challenges allow no further action, so the footer is
			// hidden; a missing Status throws here and is only printed, leaving the footer shown.
			if (status.equals("Complete") || status.equals("Expired") || status.equals("Incorrect"))
			{
				footerText.setVisibility(View.GONE);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		// Set the onClick for the footer text.
		footerText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				switch (challengeType)
				{
					case CHECK_IN:
					{
						// Sends the current coordinates, which the location listener may have
						// updated since the screen opened.
						postCheckInData();

						break;
					}
					case SHARE_THIS:
					{
						postShareTemplate();

						break;
					}
					case INVITE_FRIENDS:
					{
						try
						{
							// Opening the session for publishing can fail on its own; that failure
							// is printed and the invitation below still starts.
							FacebookCmmunication facebookComm = new FacebookCmmunication(
									ChallengeDetail.this, progress);
							try
							{
								facebookComm.openForPublish();

								facebookComm
										.openActiveSession(savedInstanceState);
							}
							catch (Exception exception)
							{
								exception.printStackTrace();
							}

							// This path uses ShareTemplateURL, while the separate invite button
							// uses InviteToChallengeTemplateURL.
							InviteFriends inviteFriends = new InviteFriends(
									ChallengeDetail.this, (String) hashMapData
											.get("ShareTemplateURL"));
							inviteFriends.startInvitation();
						}
						catch (FacebookException exception)
						{
							exception.printStackTrace();
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}

						break;
					}
					case MULTIPLE_CHOICE:
					{
						// Posts whichever radio button is checked in either group.
						postSurveyData();

						break;
					}
				default: {}
				}
			}
		});

		// Call This method to set the status of the Challenge.
		setStatus();
	}

	// This method is used to load the Multiple Choice question
	private void loadMcSection(ImageView headerImage, TextView footerText,
			final String status)
	{
		SLBlur
		.getInstance()
			.setImage((String) hashMapData.get("ImageLowRes"),
					(String) hashMapData.get("Image"), headerImage);
		
		footerText.setText("Submit");

		// The multiple-choice section is hidden by the layout and shown only for this challenge
		// type.
		RelativeLayout relLayoutMcSection = (RelativeLayout) findViewById(R.id.relLayoutMcSection);
		relLayoutMcSection.setVisibility(View.VISIBLE);

		TextView textViewQuestion = (TextView) findViewById(R.id.textViewQuestion);
		textViewQuestion.setText((String) hashMapData.get("Question"));

		// This is for storing answers.
		ArrayList<HashMap<String, String>> listMcSection = new ArrayList<HashMap<String, String>>();
		String jsonArrayString = (String) hashMapData.get("AnswerListArray");

		try
		{
			// AnswerListArray holds a JSON array string; a parse error is printed and leaves only
			// the answers read before it, which may be none.
			JSONArray jsonArrayAnswerList = new JSONArray(jsonArrayString);
			for (int i = 0; i < jsonArrayAnswerList.length(); i++)
			{
				JSONObject jsonObjectAnswer = jsonArrayAnswerList
						.getJSONObject(i);

				HashMap<String, String> hashMapAnswers = new HashMap<String, String>();
				hashMapAnswers.put("AnswerName",
						jsonObjectAnswer.getString("AnswerName"));
				hashMapAnswers.put("Sequence",
						jsonObjectAnswer.getString("Sequence"));
				hashMapAnswers.put("AnswerCode",
						jsonObjectAnswer.getString("AnswerCode"));
				hashMapAnswers.put("AnswerID",
						jsonObjectAnswer.getString("ID"));

				listMcSection.add(hashMapAnswers);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		boolean radioButtonEnabled = true;
		// A finished challenge shows its answers read-only, with the stored choice checked.
		if (status.equals("Complete") || status.equals("Expired") || status.equals("Incorrect"))
		{
			radioButtonEnabled = false;
		}

		// This is called to get data from resource
		radioGroupLeft = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroupRight = (RadioGroup) findViewById(R.id.radioGroup2);

		// Clear the previous answers
		radioGroupLeft.removeAllViews();
		// initViews can run again after refreshChallenge, so buttons from the previous build are
		// removed first.
		radioGroupRight.removeAllViews();

		radioGroupLeft.setOnCheckedChangeListener(leftGroupListener);
		radioGroupRight.setOnCheckedChangeListener(rightGroupListener);

		int maxWidth = 0;
		int maxHeight = 0;

		radioGroupLeft
				.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// Each button may use at most half the screen minus 30 pixels, so a 720-pixel screen
		// allows 330 per column.
		int maxPossibleWidth = (Utilities.getScreenWidth() / 2) - 30;

		for (HashMap<String, String> hashMapAnswer : listMcSection)
		{
			// Sequence must be an integer string; it becomes both the button's view ID and the
			// choice of column.
			int index = (Integer.parseInt(hashMapAnswer.get("Sequence")));

			// One radio button per answer
			RadioButton radioButton = new RadioButton(this);
			RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			layout.gravity = Gravity.CENTER;
			layout.topMargin = 25;

			// The default radio circle is replaced by a transparent drawable, so the selector
			// background alone shows the checked state.
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setBackgroundResource(R.drawable.radio_button_selector);
			radioButton.setPadding(10, 10, 10, 10);
			radioButton.setTextColor(Color.BLACK);
			radioButton.setTextSize(15);
			// IDs come from Sequence, so getSelectedAnswerId matches a checked ID against these
			// values.
			radioButton.setId(index);
			radioButton.setMaxWidth(maxPossibleWidth);
			radioButton.setText(hashMapAnswer.get("AnswerName"));
			radioButton.setEnabled(radioButtonEnabled);
			fonts.setFontHelveticaNeueLight(radioButton);

			// AnswerId of corresponding radio button is stored in its tag
			radioButton.setTag(hashMapAnswer.get("AnswerID"));

			// This answer has already been checked.
			if (!radioButtonEnabled
					&& hashMapAnswer.get("AnswerID").equalsIgnoreCase(
							(String) hashMapData.get("SelectAnswerID")))
			{
				// Only disabled buttons are pre-checked, so an active challenge always starts with
				// no answer selected.
				radioButton.setChecked(true);
			}

			// Sequences 1 and 3 go to the left column and 2 and 4 to the right.
			if (index % 2 != 0)
			{
				radioGroupLeft.addView(radioButton, layout);
			}
			else
			{
				radioGroupRight.addView(radioButton, layout);
			}

			// Each button is measured unconstrained to find the widest and tallest answer.
			radioButton.measure(MeasureSpec.UNSPECIFIED,
					MeasureSpec.UNSPECIFIED);
			if (radioButton.getMeasuredWidth() > maxWidth)
			{
				maxWidth = radioButton.getMeasuredWidth();
			}

			if (radioButton.getMeasuredHeight() > maxHeight)
			{
				maxHeight = radioButton.getMeasuredHeight();
			}
		}

		// Every button in both columns gets the largest measured size, so all answers appear as
		// equal boxes in aligned rows.
		for (int i = 0; i < radioGroupLeft.getChildCount(); i++)
		{
			radioGroupLeft.getChildAt(i).getLayoutParams().width = maxWidth;
			radioGroupLeft.getChildAt(i).getLayoutParams().height = maxHeight;
		}

		for (int i = 0; i < radioGroupRight.getChildCount(); i++)
		{
			radioGroupRight.getChildAt(i).getLayoutParams().width = maxWidth;
			radioGroupRight.getChildAt(i).getLayoutParams().height = maxHeight;
		}
	}

	// OnCheckListener for group
	private RadioGroup.OnCheckedChangeListener leftGroupListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// A real selection in this group clears the other group; -1 arrives when a group is
			// cleared and is ignored.
			if (checkedId != -1)
			{
				// The other group's listener is detached during clearCheck so the clearing does
				// not call back into this pair; it is reattached right after.
				radioGroupRight.setOnCheckedChangeListener(null);
				radioGroupRight.clearCheck();
				radioGroupRight.setOnCheckedChangeListener(rightGroupListener);
			}
		}
	};

	// OnCheckListener for group
	private RadioGroup.OnCheckedChangeListener rightGroupListener = new RadioGroup.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Mirror of the left listener: a selection here clears the left group without
			// triggering its listener.
			if (checkedId != -1)
			{
				radioGroupLeft.setOnCheckedChangeListener(null);
				radioGroupLeft.clearCheck();
				radioGroupLeft.setOnCheckedChangeListener(leftGroupListener);
			}
		}
	};

	// This Method is used to get the selected AnswerId from buttons.
	private String getSelectedAnswerId()
	{
		// Stays empty when neither group has a checked button.
		String selectedAnswer = "";

		int chkId1 = radioGroupLeft.getCheckedRadioButtonId();
		int chkId2 = radioGroupRight.getCheckedRadioButtonId();

		// The left group is searched when it has a checked button, otherwise the right group; the
		// match's tag holds the answer's AnswerID.
		if (chkId1 != -1)
		{
			for (int i = 0; i < radioGroupLeft.getChildCount(); i++)
			{
				if (radioGroupLeft.getChildAt(i).getId() == chkId1)
				{
					selectedAnswer = radioGroupLeft.getChildAt(i).getTag()
							.toString();
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < radioGroupRight.getChildCount(); i++)
			{
				if (radioGroupRight.getChildAt(i).getId() == chkId2)
				{
					selectedAnswer = radioGroupRight.getChildAt(i).getTag()
							.toString();
					break;
				}
			}
		}

		return selectedAnswer;
	}

	// This method is used to post SurveyData on server
	private void postSurveyData()
	{
		String challengeId = (String) hashMapData.get("ID");
		String answerId = getSelectedAnswerId();
		if (answerId.length() == 0)
		{
			// With nothing selected the request is sent with the literal text (null) as the
			// answer.
			answerId = "(null)";
		}

		PostData postData = new PostData(this)
		{
			@Override
			protected void onCompleted()
			{
				// The screen closes once the post has completed.
				finish();
			}
		};

		postData.execute(new String[] { getUrlsInstance().getPostSurveyUrl(
				challengeId, "" + answerId) });
	}

	// This method is used to Post Checkin Data
	private void postCheckInData()
	{
		// Coordinates default to 0.0 when no location fix has been received.
		String lat = "0.0";

		if (currentLocation != null)
		{
			lat = String.valueOf(currentLocation.getLatitude());
		}

		String lon = "0.0";

		if (currentLocation != null)
		{
			lon = String.valueOf(currentLocation.getLongitude());
		}

		PostData postData = new PostData(this)
		{
			@Override
			protected void onCompleted()
			{
				finish();
			}
		};

		postData.execute(new String[] { getUrlsInstance().getPostCheckInUrl(
				challengeId, lat, lon) });
	}

	// This will post the Share template.
	private void postShareTemplate()
	{
		// The share screen takes over and this activity finishes behind it, using the slide-in
		// animation.
		Intent intent = new Intent(this, ShareIt.class);
		intent.putExtra("ShareTemplateURL",
				(String) hashMapData.get("ShareTemplateURL"));

		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
		finish();
	}

	// This is call back method.
	// Used in FaceBook.Do not remove this.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the active Facebook session so it can finish a login or
		// permission request.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// This method will update the color of the Drawer according to the scores.
	private void setStatus()
	{
		// Set The Drawer color.
		String status = (String) hashMapData.get("Status");

		// Final statuses show their own label; for any other status the indicator depends on the
		// target count.
		if (status.equals("Complete"))
		{
			statusIndicator.updateIndicator("Complete", -1);
		}
		else if (status.equals("Pending"))
		{
			statusIndicator.updateIndicator("Pending...", -1);
		}
		else if (status.equals("Expired"))
		{
			statusIndicator.updateIndicator("Expired", -1);
		}
		else if (status.equals("Incorrect"))
		{
			statusIndicator.updateIndicator("Incorrect", -1);
		}
		else
		{
			// With a TargetCount of 2 or more the indicator shows progress, for example 1 of 3 for
			// CompletedCount 1 and TargetCount 3.
			int targetCount = Integer.parseInt((String) hashMapData.get("TargetCount"));
			if (targetCount >= 2)
			{
				statusIndicator.updateIndicator(Integer.parseInt((String) hashMapData.get("CompletedCount")),
						Integer.parseInt((String) hashMapData.get("TargetCount")), false);
			}
			else if (status.equals("Active"))
			{
				// A single-step challenge shows the Active label only when its status is Active;
				// other statuses leave the indicator unchanged.
				statusIndicator.updateIndicator("Active", -1);
			}
		}
	}

	// This will return the corresponding challenge type.
	private ChallengeType getChallengeType()
	{
		// Unmatched type codes stay UNKNOWN and keep the layout's title.
		ChallengeType type = ChallengeType.UNKNOWN;

		// Get the TypeCode
		String typeCode = (String) hashMapData.get("TypeCode");
		// Codes are compared case-sensitively, so insta does not match INSTA.
		if (typeCode.equals("INSTA"))
		{
			type = ChallengeType.INSTAGRAM;
		}
		else if (typeCode.equals("CHECKIN"))
		{
			// Set the ActionBar Title
			initActionBar("Checkin Challenge");

			type = ChallengeType.CHECK_IN;
		}
		else if (typeCode.equals("GENERAL"))
		{
			// Set the ActionBar Title
			initActionBar("Challenge Detail");

			type = ChallengeType.GENERAL;
		}
		else if (typeCode.equals("INVITE"))
		{
			// Set the ActionBar Title
			initActionBar("Invite Challenge");

			type = ChallengeType.INVITE_FRIENDS;
		}
		else if (typeCode.equals("SHARE"))
		{
			// Set the ActionBar Title
			initActionBar("Share Challenge");

			type = ChallengeType.SHARE_THIS;
		}
		else if (typeCode.equals("MC"))
		{
			// Set the ActionBar Title
			initActionBar("Review Challenge");

			type = ChallengeType.MULTIPLE_CHOICE;
		}

		return type;
	}

	// LeaderBoard list view.
	private ListView listViewLeaderBoard;

	// This will update the current location
	private LocationListener locationListener = new LocationListener()
				{

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2)
		{
		}

		@Override
		public void onProviderEnabled(String arg0)
		{
		}

		@Override
		public void onProviderDisabled(String arg0)
		{
		}

		@Override
		public void onLocationChanged(Location location)
		{
			// Each non-null fix replaces currentLocation, which postCheckInData reads when the
			// footer is clicked.
			if (location != null)
			{
				currentLocation = location;

			}
		}
	}				;

	// Requests location updates and reads the last known location.
	private void getCurrentLocation()
	{
		try
		{
			// The warning only informs; the location lookup still goes ahead without a connection.
			if (!Utilities.isNetworkAvailable(this))
			{
				Toast.makeText(this, "Check connection settings",
						Toast.LENGTH_LONG).show();
			}

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (locationManager == null)
			{
				Toast.makeText(this, "Network provider is not available!",
						Toast.LENGTH_LONG).show();
			}
			else
			{
				boolean isGPSEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);

				boolean isNetworkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// no network provider is enabled
				if (!isGPSEnabled && !isNetworkEnabled)
				{
					Toast.makeText(
							this,
							"Network provider is not available!\nGPS is not enabled.",
							Toast.LENGTH_LONG).show();
				}

				// The network provider is tried first, and its last known location is used right
				// away when it has one.
				if (isNetworkEnabled)
				{
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

					currentLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}

				// GPS is used only when the network gave no last known location, so a network fix
				// stops GPS updates from being requested.
				if (currentLocation == null && isGPSEnabled)
				{
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);

					currentLocation = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			}
		}
		catch (Exception exception)
		{
			// Any failure while setting up location is reported as a short toast, and
			// currentLocation keeps whatever value it had.
			Toast.makeText(
					this,
					"Error occurred while getting Google maps data.\nTry later.",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy()
	{
		// Location updates are removed so the listener stops writing into a destroyed activity,
		// then the root view's drawables are released.
		super.onDestroy();
		// Stops the location updates that getCurrentLocation asked for.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
}
