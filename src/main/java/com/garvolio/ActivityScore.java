/*
 * Shows the user's score screen: a ring of colored segments built from locally stored
 * transactions, the score and percentile, up to three friends, and previews for rewards and
 * challenges. onCreate binds every view first. If the network is available it starts a check-in or
 * a client data update, and the update's completion renders the screen through configureScoreView
 * and setData. Offline it renders at once from whatever the shared Singaleton ScoreObject already
 * holds. As the score view's cursor moves it calls scoreViewCursorDidMove, which switches between
 * the profile, transaction and reward panels. mRefreshing blocks a second refresh until
 * checkInUpdateScoreComplete clears it.
 */
package com.garvolio;

import Adapters.ScoreTransactionAdapter;

import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;
import AsyncTasks.GetFriendsFromServerAsyncTask;
import AsyncTasks.UpdateClientSideDataAsyncTask;

import BusinessObjects.FacebookCmmunication;
import BusinessObjects.ScoreFriends;
import BusinessObjects.ScoreRewardSTRUC;
import BusinessObjects.ScoreSTRUC;
import BusinessObjects.Singaleton;
import BusinessObjects.TransactionSTRUC;

import DatabaseAccess.DatabaseTransactions;

import MelleFen.Fonts;
import MelleFen.Utilities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for refresh, rewards and challenges, and takes the location client's connection
 * callbacks, whose bodies are all empty.
 */
public class ActivityScore extends SocialLadderActivity implements
		View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Given to Utilities.checkInUpdateScore when a check-in is needed, so it must exist before
	 * checkInUpdateScore runs.
	 */
	public ProgressDialog spinner;
	private Fonts fonts;
	/**
	 * Connected in initializeView and disconnected in onDestroy.
	 */
	public LocationClient mLocationClient;
	public FacebookCmmunication fbHelper;
	/**
	 * Picks the transition animation in onStart; only the first start uses the right-to-left pair.
	 */
	boolean isFirstTime = true;
	ImageView rewards;
	ImageView challenge;
	public TextView rewardsCount;
	public TextView challengeCount;
	public TextView score;
	public TextView percentile;
	public TextView friendinfo;
	public TextView rewardlbl;
	public TextView challengelbl;
	public TextView scoreLabel;
	private LinearLayout linLayoutParent;

	private View mScoreFrame;
	private View mProfileSection;
	private LinearLayout mTransactionSection;
	private RelativeLayout mRewardSection;
	/**
	 * Id of the reward shown in the reward panel; 0 means none, so the next time that panel is
	 * entered it reloads.
	 */
	private long m_rewardId;
	/**
	 * The last Paint returned by segmentColor(), compared by reference, so the transaction list
	 * reloads only when a different Paint object comes back.
	 */
	private Paint m_segmentColor;

	View viewNetworkColoredBorder;
	TextView textViewNetworkName;

	TextView textViewScore;
	TextView textViewRewardName;
	TextView textViewRewardSource;

	ImageView imageViewReward;

	private SLScoreView mScoreView;

	/**
	 * True from refresh() until checkInUpdateScoreComplete, so repeated taps on refresh start only
	 * one update.
	 */
	private boolean mRefreshing;


	public View ScoreFrame() {
		return mScoreFrame;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initializeView needs fonts, so getFont() runs first; the spinner is built after the
		// views because checkInUpdateScore may hand it on.
		super.onCreate(savedInstanceState);
		Utilities.LogAvailableMem(this, "score");
		setContentView(R.layout.activity_score);
		fonts = getFont();
		initializeView();
		mRefreshing = false;
		spinner = new ProgressDialog(this);
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setCanceledOnTouchOutside(false);

		// Offline, the screen is filled from the data already held in ScoreObject, with no server
		// round trip.
		if (Utilities.isNetworkAvailable(this)) {
			checkInUpdateScore();
		} else {
			configureScoreView();

		}
		// The guide overlay is started 500 ms later on the main thread, after the views set up
		// above exist.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				DisplayGuideScreenOverlayAsyncTask task = new DisplayGuideScreenOverlayAsyncTask(
						ActivityScore.this,
						findViewById(R.id.overlayPlaceholder),
						findViewById(R.id.holder), "ActivityScore");
				task.execute();

			}
		}, 500);
	}

	@SuppressWarnings("deprecation")
	private void initializeView() {
		linLayoutParent = (LinearLayout) findViewById(R.id.linLayoutParent);
		linLayoutParent.setVisibility(View.GONE);
		mLocationClient = new LocationClient(this, this, this);
		mLocationClient.connect();
		rewardsCount = (TextView) findViewById(R.id.score_rewards_count);
		fonts.setFontHelveticaBold(rewardsCount);
		challengeCount = (TextView) findViewById(R.id.score_challenges_count);
		fonts.setFontHelveticaBold(challengeCount);
		score = (TextView) findViewById(R.id.score_scorenumtext);
		fonts.setFontHelveticaBold(score);
		percentile = (TextView) findViewById(R.id.score_percentnumtext);
		fonts.setFontHelveticaBold(percentile);
		friendinfo = (TextView) findViewById(R.id.score_friendslist_infomesg);
		fonts.setFontHelvetica(friendinfo);
		rewardlbl = (TextView) findViewById(R.id.score_rewards_labl_text);
		fonts.setFontHelvetica(rewardlbl);
		scoreLabel = (TextView) findViewById(R.id.score_scoreSLscoretext);
		challengelbl = (TextView) findViewById(R.id.score_rewards_challenges_text);
		fonts.setFontHelvetica(challengelbl);

		mScoreFrame = findViewById(R.id.scoreFrame);
		mProfileSection = findViewById(R.id.profileSection);

		mScoreView = (SLScoreView) findViewById(R.id.scoreView);
		mScoreView.setStatusBarHeight(getStatusBarHeight());
		mScoreView.setActivityScore(this);
		mScoreView.blurIn();
		m_rewardId = 0;

		Button buttonRefresh = (Button) findViewById(R.id.score_refresh);
		buttonRefresh.setOnClickListener(this);
		fonts.setFontHelvetica(buttonRefresh);
		rewards = (ImageView) findViewById(R.id.score_rewards);
		challenge = (ImageView) findViewById(R.id.score_challenges);
		rewards.setColorFilter(Color.parseColor("#33000000"));
		challenge.setColorFilter(Color.parseColor("#33000000"));
		setListeners();
		// Writes "no" to the preference key "isFirstTime"; this is separate from the isFirstTime
		// field.
		Utilities.putStringInPreferences(this, "no", "isFirstTime");

		loadFriends();
		loadTransactionSection();
		loadRewardSection();
	}

	/**
	 * Either path updates the data. Only the else path's task is shown calling
	 * checkInUpdateScoreComplete, and it does so whether or not bSuccessful is true.
	 */
	private void checkInUpdateScore() {
		if (Utilities.needsCheckIn(this)) {
			Utilities.checkInUpdateScore(this, spinner);
		} else {
			UpdateClientSideDataAsyncTask task = new UpdateClientSideDataAsyncTask(
					this, true) {
				@Override
				protected void onCompleted(boolean bSuccessful) {
					checkInUpdateScoreComplete();
				}
			};
			task.execute();
		}
	}

	/**
	 * Public so the update can report back; it redraws from ScoreObject and reopens refresh.
	 */
	public void checkInUpdateScoreComplete() {
		configureScoreView();
		mRefreshing = false;
	}

	/**
	 * Gives the score view the window position and size of score_box, so it must run after layout,
	 * when width and height are no longer 0. For a path diameter of 200 the profile image gets
	 * padding 40, 20, 40 and 54. For a box 100 px high the numbers are 50 px and the labels 20 px.
	 */
	public void setScoreFrame() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.score_box);
		final int[] location = new int[2];
		layout.getLocationInWindow(location);
		layout.setBackgroundColor(Color.TRANSPARENT);
		mScoreView.setScoreFrame(location[0], location[1], layout.getWidth(),
				layout.getHeight());
		// ImageView to be placed at the center of the score view

		ImageView imageView = (ImageView) findViewById(R.id.imageViewProfile);
		float f = mScoreView.getPathDiameter();
		int l = (int) (f * .2f);
		int t = (int) (f * .1f);
		int r = (int) (f * .2f);
		int b = (int) (f * .27f);
		imageView.setPadding(l, t, r, b);

		float height = layout.getHeight();
		TextView text = (TextView) findViewById(R.id.score_scorenumtext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * .5f);

		text = (TextView) findViewById(R.id.score_scoreSLscoretext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * .2f);

		text = (TextView) findViewById(R.id.score_percentnumtext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * .5f);

		text = (TextView) findViewById(R.id.score_percentiletext);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * .2f);
	}

	private void setListeners() {
		rewards.setOnClickListener(this);
		challenge.setOnClickListener(this);
	}

	/**
	 * Reads the platform dimension "status_bar_height" in pixels and returns 0 if the resource is
	 * not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Fills the screen from ScoreObject. Score and percentile keep the text before the first dot,
	 * so "123.45" shows "123" and "87.6" shows "87%", while fScoreDecimal is parsed from the full
	 * relative score. An exception anywhere in the try skips the remaining steps, including
	 * setFriends and configureSegments. The three Picasso loads sit outside the try and still run.
	 */
	public void setData() {
		try {
			linLayoutParent.setVisibility(View.VISIBLE);
			rewardsCount.setText(Singaleton.getInstance().ScoreObject
					.getRewardLabel());
			challengeCount.setText(Singaleton.getInstance().ScoreObject
					.getChallengeLabel());
			score.setText(Singaleton.getInstance().ScoreObject.getScore()
					.split("\\.")[0]);
			percentile.setText(Singaleton.getInstance().ScoreObject
					.getRelScore().split("\\.")[0]
					+ "%");
			float fScoreDecimal = Float.parseFloat(Singaleton.getInstance().ScoreObject
					.getRelScore());
			// The friends panel's click listener is attached only after the server answers, and
			// the returned JSON is passed to InviteFriends as KEY_FRIENDS_LIST_JSON.
			GetFriendsFromServerAsyncTask task = new GetFriendsFromServerAsyncTask(
					this) {
				@Override
				public void onCompleted(final String json) {
					findViewById(R.id.score_friends_layout).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent i = new Intent(
											ActivityScore.this,
											InviteFriends.class);
									i.putExtra(
											"KEY_FRIENDS_LIST_JSON",
											json);
									startActivity(i);

								}
							});
				}
			};
			task.execute();
			rewardlbl.setText(Singaleton.getInstance().ScoreObject
					.getRewardSubLable());
			challengelbl.setText(Singaleton.getInstance().ScoreObject
					.getChallengeSubLable());
			setFriends();
			configureSegments(fScoreDecimal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Picasso.with(this)
				.load(Singaleton.getInstance().ScoreObject
						.getRewardPreviewImageURL()).into(rewards);

		Picasso.with(this)
				.load(Singaleton.getInstance().ScoreObject
						.getChallengePreviewImageURL()).into(challenge);

		ImageView imageView = (ImageView) findViewById(R.id.imageViewProfile);
		Picasso.with(this)
				.load(Singaleton.getInstance().ScoreObject
						.getProfilePictureURL()).into(imageView);

	}

	/**
	 * Only applies fonts to the three friend rows; their content comes later from setFriends.
	 */
	private void loadFriends() {
		TextView textView = (TextView) findViewById(R.id.textViewRankLabel1);
		TextView textViewSub = (TextView) findViewById(R.id.textViewSubLabel1);

		fonts.setFontHelveticaBold(textView);
		fonts.setFontHelvetica(textViewSub);

		textView = (TextView) findViewById(R.id.textViewRankLabel2);
		textViewSub = (TextView) findViewById(R.id.textViewSubLabel2);

		fonts.setFontHelveticaBold(textView);
		fonts.setFontHelvetica(textViewSub);

		textView = (TextView) findViewById(R.id.textViewRankLabel3);
		textViewSub = (TextView) findViewById(R.id.textViewSubLabel3);

		fonts.setFontHelveticaBold(textView);
		fonts.setFontHelvetica(textViewSub);
	}

	/**
	 * Shows one row per friend for the first three entries of the list and hides the rows that
	 * have no friend. Rows one and three get the dark tint and row two the light one. Friends past
	 * the third are not shown.
	 */
	private void setFriends() {
		ArrayList<ScoreFriends> listFriends = Singaleton.getInstance().ScoreObject
				.getListScoreFriends();
		LinearLayout layout = (LinearLayout) findViewById(R.id.score_friends_layout);
		layout.setBackgroundColor(Color.parseColor("#33000000"));

		if (listFriends.size() > 0) {
			TextView textView = (TextView) findViewById(R.id.textViewRankLabel1);
			TextView textViewSub = (TextView) findViewById(R.id.textViewSubLabel1);
			ImageView imageViewFriend = (ImageView) findViewById(R.id.imageViewFriend1);

			Picasso.with(this).load(listFriends.get(0).getProfilePicUrl())
					.resize(70, 70).into(imageViewFriend);

			textView.setText(listFriends.get(0).getRankLabel());
			textViewSub.setText(listFriends.get(0).getSubLabel());

			RelativeLayout relLayoutFriend = (RelativeLayout) findViewById(R.id.linLayoutFriend1);
			relLayoutFriend.setVisibility(View.VISIBLE);

			relLayoutFriend.setBackgroundColor(Color.parseColor("#33000000"));

			if (listFriends.size() > 1) {
				textView = (TextView) findViewById(R.id.textViewRankLabel2);
				textViewSub = (TextView) findViewById(R.id.textViewSubLabel2);
				imageViewFriend = (ImageView) findViewById(R.id.imageViewFriend2);

				Picasso.with(this).load(listFriends.get(1).getProfilePicUrl())
						.resize(70, 70).into(imageViewFriend);

				textView.setText(listFriends.get(1).getRankLabel());
				textViewSub.setText(listFriends.get(1).getSubLabel());
				relLayoutFriend = (RelativeLayout) findViewById(R.id.linLayoutFriend2);
				relLayoutFriend.setVisibility(View.VISIBLE);
				
				relLayoutFriend.setBackgroundColor(Color.parseColor("#33FFFFFF"));

				if (listFriends.size() > 2) {
					textView = (TextView) findViewById(R.id.textViewRankLabel3);
					textViewSub = (TextView) findViewById(R.id.textViewSubLabel3);
					imageViewFriend = (ImageView) findViewById(R.id.imageViewFriend3);

					Picasso.with(this)
							.load(listFriends.get(2).getProfilePicUrl())
							.resize(70, 70).into(imageViewFriend);

					textView.setText(listFriends.get(2).getRankLabel());
					textViewSub.setText(listFriends.get(2).getSubLabel());
					relLayoutFriend = (RelativeLayout) findViewById(R.id.linLayoutFriend3);
					relLayoutFriend.setVisibility(View.VISIBLE);
					relLayoutFriend.setBackgroundColor(Color.parseColor("#33000000"));

				} else {
					findViewById(R.id.linLayoutFriend3).setVisibility(
							View.GONE);
				}
			} else {
				findViewById(R.id.linLayoutFriend2).setVisibility(View.GONE);
				findViewById(R.id.linLayoutFriend3).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.linLayoutFriend1).setVisibility(View.GONE);
			findViewById(R.id.linLayoutFriend2).setVisibility(View.GONE);
			findViewById(R.id.linLayoutFriend3).setVisibility(View.GONE);
		}

	}

	/**
	 * The first start uses right_to/left; every later start, such as a return from another screen,
	 * uses left_to/right.
	 */
	@Override
	protected void onStart() {
		super.onStart();
			if (!isFirstTime) {
				overridePendingTransition(R.anim.left_to, R.anim.right);
			} else {
				overridePendingTransition(R.anim.right_to, R.anim.left);
				isFirstTime = false;
			}
	}

	@Override
	public void onBackPressed() {
		// The score view blurs out before super.onBackPressed() finishes the activity.
		mScoreView.blurOut();
		super.onBackPressed();
		overridePendingTransition(R.anim.left_to, R.anim.right);
	}

	/**
	 * Rewards and challenges close this screen and ask the main activity to select item 1 or 2. If
	 * there is no main instance the tap does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.score_refresh) {
			refresh();
		} else if (v.getId() == R.id.score_rewards) {
			if (MainActivity.mainInstance != null) {
				finish();
				overridePendingTransition(R.anim.left_to, R.anim.right);
				MainActivity.mainInstance.SelectItem(1);
			}
		} else if (v.getId() == R.id.score_challenges) {
			if (MainActivity.mainInstance != null) {
				finish();
				overridePendingTransition(R.anim.left_to, R.anim.right);
				MainActivity.mainInstance.SelectItem(2);
			}
		} else if (v.getId() == R.id.score_friends_layout) {
			isFirstTime = true;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle arg0) {

	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Rebuilds the ring from the locally stored transactions: each one gets a slice proportional
	 * to its share of the summed values, scaled so the slices together add up to fScoreDecimal.
	 * For example, values 30 and 10 with fScoreDecimal 80 give slices of 60 and 20. An empty list,
	 * or values that sum to zero, draw no segments.
	 */
	private void configureSegments(float fScoreDecimal) {
		mScoreView.clear();

		ArrayList<TransactionSTRUC> listTransaction = new DatabaseTransactions(
				this).getAllTransactions();
		float total = 0;
		for (TransactionSTRUC transactionSTRUC : listTransaction) {
			total += transactionSTRUC.getTransactionValue();
		}
		// Values that sum to zero have no shares to split the score by.
		if (total == 0) {
			listTransaction.clear();
		}
		for (TransactionSTRUC transactionSTRUC : listTransaction) {
			float transactionValue = (float) transactionSTRUC
					.getTransactionValue();
			String color = transactionSTRUC.getCategoryColor();
			// Category colors are stored without a leading '#'. A value Color.parseColor rejects
			// throws, and the exception reaches the catch in setData.
			int iColor = Color.parseColor("#" + color);
			float percent = transactionValue / total;
			percent = fScoreDecimal * percent;
			mScoreView.addSegmentPercent(iColor, percent);
		}
		// The marker is placed again after the segments are rebuilt.
		setScoreMarker();
	}

	public void setScoreMarker() {
		mScoreView.setCursor();
	}

	/**
	 * Puts back the plain score text, which the reward panel may have replaced with a points-to-go
	 * count.
	 */
	protected void selectProfileSection() {
		mProfileSection.setVisibility(View.VISIBLE);
		mTransactionSection.setVisibility(View.GONE);
		mRewardSection.setVisibility(View.GONE);
		ScoreSTRUC scoreStruct = Singaleton.getInstance().ScoreObject;
		if (scoreStruct != null) {
			String scoreText = scoreStruct.getScore();
			if (scoreText != null) {
				score.setText(scoreText.split("\\.")[0]);
				scoreLabel.setText("Score");

			}
		}
	}

	/**
	 * Shows the transactions for the segment under the cursor, which is matched by color. The
	 * Paint's color with alpha masked off becomes six hex digits, so 0xFF3366CC gives "3366CC",
	 * the same form as the stored category colors. The category name is taken from the first
	 * returned transaction.
	 */
	protected void selectTransactionSection() {
		mTransactionSection.setVisibility(View.VISIBLE);
		mProfileSection.setVisibility(View.GONE);
		mRewardSection.setVisibility(View.GONE);

		score.setText(Singaleton.getInstance().ScoreObject.getScore().split(
				"\\.")[0]);
		scoreLabel.setText("Score");

		Paint paint = mScoreView.segmentColor();
		if (paint != m_segmentColor) {
			m_segmentColor = paint;
			viewNetworkColoredBorder.setBackgroundColor(paint.getColor());

			ScoreSTRUC scoreStruct = Singaleton.getInstance().ScoreObject;
			if (scoreStruct != null) {
				String strColor = String.format("%06X", (0xFFFFFF & paint
						.getColor()));
				ArrayList<TransactionSTRUC> listTransactions = new DatabaseTransactions(
						this).getTop10RecentTransactions(strColor);
				TransactionSTRUC transactionSTRUC = null;
				if (listTransactions.size() > 0) {
					transactionSTRUC = listTransactions.get(0);
				}
				if (transactionSTRUC != null) {
					textViewNetworkName.setText(transactionSTRUC
							.getCategoryName());
				}

				// Transactions are listed in a list view
				ListView listViewTransactions = (ListView) findViewById(R.id.listViewTransactions);
				List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
				String strDate = "";

				for (TransactionSTRUC ts : listTransactions) {

					HashMap<String, String> map = new HashMap<String, String>();

					// A date is written only when the raw timestamp differs from the previous
					// row's. A following row with the same timestamp has no DateTime key, and a
					// timestamp that fails to parse leaves the key unset.
					if (!strDate.equals(ts.getTransactionDate())) {
						//set a formatted date
						strDate = ts.getTransactionDate();
						SimpleDateFormat storedDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS");
						SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM.dd");
						Date date = null;
						try {
							date = storedDateFormat.parse(strDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						if (date != null) {
							map.put("DateTime", shortDateFormat.format(date));
						}						
					}
					
					
					//set transaction label
					map.put("TransactionLabel", ts.getTransactionType());
					
					//set score
					map.put("Score", String.valueOf((int) ts.getTransactionValue()));
					
					//set arrow up or down according to score
					if (ts.getTransactionValue() > 0)
						map.put("Image", "UpTriangle");
					else if (ts.getTransactionValue() < 0)
						map.put("Image", "DownTriangle");
					else
						map.put("Image", "NoImage");

					fillMaps.add(map);

				}
				ScoreTransactionAdapter adapter = new ScoreTransactionAdapter(
						this, fillMaps);

				listViewTransactions.setAdapter(adapter);
			}
		}
	}

	/**
	 * Walks the reward list in order and keeps the last reward whose minimum relative score is at
	 * or below the cursor, stopping at the first that is higher. With thresholds 20, 50 and 80 and
	 * the cursor at 60, the 50 reward is chosen. A cursor below every threshold still gets the
	 * first reward. The panel reloads only when the chosen id differs from m_rewardId.
	 */
	protected void selectRewardSection() {
		mRewardSection.setVisibility(View.VISIBLE);
		mProfileSection.setVisibility(View.GONE);
		mTransactionSection.setVisibility(View.GONE);

		float cursorPercent = mScoreView.cursorPercent();
		ArrayList<ScoreRewardSTRUC> listScoreRewards = Singaleton.getInstance().ScoreObject
				.getScoreRewardList();
		int count = 0;
		if (listScoreRewards != null)
			count = listScoreRewards.size();
		if (count > 0) {
			ScoreRewardSTRUC scoreRewardMin = listScoreRewards.get(0);
			ScoreRewardSTRUC scoreReward = null;
			for (int i = 0; i < count; i++) {
				scoreReward = listScoreRewards.get(i);
				float curSegmentPercent = Float.parseFloat(scoreReward
						.getMinRelScore());
				if (cursorPercent >= curSegmentPercent) {
					scoreRewardMin = scoreReward;
				} else {
					break;
				}
			}

			if (scoreRewardMin != null) {
				long rewardId = Long.parseLong(scoreRewardMin.getID());
				if (rewardId != m_rewardId) {
					m_rewardId = rewardId;

					float minScore = Float
							.parseFloat(scoreRewardMin.getMinScore());
					float curScore = Float
							.parseFloat(Singaleton.getInstance().ScoreObject
									.getScore());
					// The gap to the reward's minimum score, truncated: a minimum of 500 and a
					// score of 430.7 give 69.3, shown as "+69".
					score.setText("+" + String.valueOf((long) (minScore - curScore)));
					scoreLabel.setText("points to go");

					// remove previous image
					SLBlur.getInstance().cancelImage(imageViewReward);

					// set the reward image
					SLBlur.getInstance().setImage(
							scoreRewardMin.getMainImageUrlLowRes(),
							scoreRewardMin.getMainImageUrl(), imageViewReward);

					textViewScore.setText(scoreRewardMin.getMinScore());
					textViewRewardName.setText(scoreRewardMin.getName());
					textViewRewardSource.setText(scoreRewardMin.getSubTitle());
				}
			}
		}
	}

	/**
	 * Chooses a panel by comparing the cursor with the segments' total. Equal by
	 * SLScoreView.Equals, past the total with no rewards, or while the ring is opening gives the
	 * profile panel. Below the total gives transactions, and past it with rewards gives the reward
	 * panel. The first two reset m_rewardId so the reward panel reloads when entered again.
	 */
	public void scoreViewCursorDidMove() {
		setScoreMarker();

		float cursorPercent = mScoreView.cursorPercent();
		float segmentsPercent = mScoreView.segmentsPercent();
		ArrayList<ScoreRewardSTRUC> listScoreRewards = Singaleton.getInstance().ScoreObject
				.getScoreRewardList();
		int count = 0;
		if (listScoreRewards != null)
			count = listScoreRewards.size();
		if (SLScoreView.Equals(cursorPercent, segmentsPercent)
				|| ((cursorPercent > segmentsPercent) && (count == 0))
				|| mScoreView.opening()) {
			selectProfileSection();
			m_rewardId = 0;
		} else if (cursorPercent < segmentsPercent) {
			selectTransactionSection();
			m_rewardId = 0;
		} else if (cursorPercent > segmentsPercent) {
			selectRewardSection();
		}
	}

	/**
	 * Releases the score view and location client, then unbinds the root view's drawables.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScoreView != null) {
			mScoreView.onDestroy();
		}
		mLocationClient.disconnect();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * Binds the transaction panel and shows one fixed placeholder row until
	 * selectTransactionSection sets a new adapter.
	 */
	private void loadTransactionSection() {
		mTransactionSection = (LinearLayout) findViewById(R.id.linLayoutNetwork);
		textViewNetworkName = (TextView) findViewById(R.id.textViewNetworkName);
		fonts.setFontHelvetica(textViewNetworkName);
		viewNetworkColoredBorder = findViewById(R.id.viewNetworkColoredBorder);

		ListView listViewTransactions = (ListView) findViewById(R.id.listViewTransactions);
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DateTime", "07.11");
		map.put("TransactionLabel", "Network Added");
		map.put("Score", "0");
		map.put("Image", "");
		fillMaps.add(map);
		ScoreTransactionAdapter adapter = new ScoreTransactionAdapter(
				ActivityScore.this, fillMaps);
		listViewTransactions.setAdapter(adapter);
	}

	/**
	 * Brings the upper shadow and the minimum-score text in front of their siblings so the reward
	 * image does not cover them.
	 */
	private void loadRewardSection() {
		mRewardSection = (RelativeLayout) findViewById(R.id.relLayoutReward);

		View view = findViewById(R.id.viewShadowUp);
		view.bringToFront();

		imageViewReward = (ImageView) findViewById(R.id.imageViewUpcomingReward);
		textViewScore = (TextView) findViewById(R.id.textViewMinScore);
		textViewScore.bringToFront();

		fonts.setFontHelvetica(textViewScore);

		textViewRewardName = (TextView) findViewById(R.id.textViewRewardName);
		fonts.setFontHelveticaBold(textViewRewardName);

		textViewRewardSource = (TextView) findViewById(R.id.textViewSourceName);
		fonts.setFontHelvetica(textViewRewardSource);

	}

	/**
	 * Entry point used after updates finish and when offline; it simply redraws through setData.
	 */
	public void configureScoreView() {
		setData();
	}

	/**
	 * Sets forceRefresh on the shared Singaleton before starting the update. Calls made while
	 * mRefreshing is true are ignored.
	 */
	public void refresh() {
		if (!mRefreshing) {
			Singaleton.getInstance().forceRefresh = true;
			mRefreshing = true;
			checkInUpdateScore();
		}
	}
}
