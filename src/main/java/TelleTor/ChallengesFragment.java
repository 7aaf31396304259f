/*
 * Shows a pull-to-refresh list of challenges fetched by GetChallengeDataAsyncTask, or a coloured
 * no-data panel when the fetch reports none. Each successful fetch replaces challengeList and
 * installs a new ChallengeListAdapter, whose cells keep a ViewHolder tagged with the challenge ID.
 * While the fragment is resumed, a one-second timer on the UI thread walks the visible cells,
 * looks each ID up in challengeList and refreshes its unlock or expiry countdown, reloading when a
 * locked challenge reaches zero. Tapping an unlocked cell opens a detail activity, fetching the
 * full challenge first if its map has no "Desc"; tapping a locked one shows its lock reason.
 */
package TelleTor;

import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;
import AsyncTasks.GetChallengeDataAsyncTask;

import MelleFen.ChallengesStatusIndicator;
import MelleFen.Constants;
import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.RefreshableListView;
import MelleFen.Utilities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolio.ChallengeDetail;
import com.garvolio.ChallengeInstagram;
import com.garvolio.MainActivity;
import com.garvolio.R;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChallengesFragment extends Fragment{

	/**
	 * Static, so one timer reference is shared by every instance of this fragment; startTimer
	 * creates it lazily and stopTimer cancels and clears it.
	 */
	private static Timer mTimer;
	private MainActivity context;
	private View viewMain;
	private RefreshableListView listViewChallengeList;
	/**
	 * Rows from the latest successful fetch, each map read by key (ID, Name, Status, EventDate,
	 * LockStatus and others); the timer also writes countdown strings back into these maps.
	 */
	private List<HashMap<String, Object>> challengeList;

	private RelativeLayout relLayoutNoDataContainer;

	/**
	 * Set by a pull-down refresh so the next fetch callback knows to end the refresh animation,
	 * then cleared there.
	 */
	private boolean listPulledDown = false;
	private Fonts fonts;
	private Dialogs dialogs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.fragment_challenges_list, container, false);
		// The host must be a MainActivity or this cast throws ClassCastException; the fonts and
		// the overlay views used below come from it.
		context = (MainActivity) getActivity();
		fonts = context.getFont();
		dialogs = new Dialogs(context);
		// Views must be found before listeners are attached and data is requested, since both use
		// listViewChallengeList and the no-data panel.
		InitViews(viewMain);
		setListeners();
		getData();

		// Dropping the static reference makes the startTimer call in onResume build a fresh Timer.
		mTimer = null;
		Handler handler = new Handler();
		// After 500 ms, runs the guide overlay task against the activity's overlay placeholder and
		// holder views, keyed by this screen's name; its completion result is ignored.
		handler.postDelayed(new Runnable(){
			@Override
			public void run(){
				DisplayGuideScreenOverlayAsyncTask displayGuideScreenOverlayAsyncTask = new DisplayGuideScreenOverlayAsyncTask(context, context.findViewById(R.id.overlayPlaceholder), context.findViewById(R.id.holder), "ChallengesFragment"){
					@Override
					protected void onCompleted(boolean dataFound) {
					}
				};
				displayGuideScreenOverlayAsyncTask.execute();
			}
		}, 500);
		
		return viewMain;
	}

	/**
	 * Schedules timerUpdate every 1000 ms with no initial delay; the TimerTask runs on the Timer's
	 * own thread, so the work is posted to the UI thread before it touches any views.
	 */
	private void startTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
		}

		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timerUpdate();
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * Cancels and nulls the timer, because a cancelled java.util.Timer cannot schedule new tasks
	 * and startTimer would otherwise reuse it.
	 */
	private void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		
		mTimer = null;
	}

	//finds the HashMap of the challenge with the given id in challengeList, else null
	private HashMap<String, Object> challengeFor(String id)
	{
		HashMap<String, Object> challenge = null;
		// Linear scan returning the first entry whose ID equals the given one; with duplicate IDs,
		// later entries are never returned.
		for (int i = 0; i < challengeList.size(); i++)
		{
			if (challengeList.get(i).get("ID").equals(id))
			{
				challenge = challengeList.get(i);
				break;
			}
		}
		
		return challenge;
	}

	/**
	 * Runs once a second on the UI thread while the timer is active.
	 */
	private void timerUpdate()
	{
		// Loop through all the visible cells of the list and update the remaining time for unlock and expiration
		for (int i = 0; i < listViewChallengeList.getCount(); i++)
		{
			// getChildAt indexes only the cells currently attached, so indices beyond them return
			// null and are skipped; a cell without a ViewHolder tag is skipped too.
			View cell = listViewChallengeList.getChildAt(i);
			if (cell == null)
			{
				continue;
			}

			ChallengeListAdapter.ViewHolder viewHolder = (ChallengeListAdapter.ViewHolder) cell.getTag();
			if (viewHolder == null)
			{
				continue;
			}

			// Cells find their data through the ID bound in getView rather than by position, so
			// the lookup still holds after the list is replaced.
			HashMap<String, Object> event = challengeFor(viewHolder.id);
			if (event == null)
			{
				continue;
			}

			Date eventDate = null;
			if (event.containsKey("EventDate"))
			{
				eventDate = (Date) event.get("EventDate");
			}
			if (eventDate != null)
			{
				long timeRemainingInMilliseconds = Utilities.millisecondsRemaining(eventDate);
				// A past event date gives a negative remainder, which is clamped to zero so the
				// text and the unlock check below both see 0.
				if(timeRemainingInMilliseconds<0)
					timeRemainingInMilliseconds = 0;

				// A missing LockStatus counts as unlocked, and the countdown then refers to expiry
				// instead of unlock.
				boolean isLocked = false;
				Object lockStatus = event.get("LockStatus");
				if (lockStatus != null) {
					isLocked = (Boolean) lockStatus;
				}

				// The remainder is stored as a decimal string under one of two keys; these same
				// map objects are later bundled for the detail screens, so they carry the latest
				// value.
				event.put(isLocked ? "MillisecondsUntilUnlock" : "MillisecondsUntilExpire", Long.toString(timeRemainingInMilliseconds));

				String timeString = Utilities.formatTimeRemaining(timeRemainingInMilliseconds);
				// An empty formatted string stays empty, leaving the cell's time text blank rather
				// than showing a bare prefix.
				if (timeString.length() > 0){
					timeString = (isLocked ? "Unlocks" : "Expires") + " in " + timeString;
				}
				TextView textViewTimeRemaining = viewHolder.timeTextView;
				if(textViewTimeRemaining!=null){
					// With less than Constants.millisecondsPerDay left the countdown turns red,
					// otherwise black, which also resets a recycled cell that was red.
					if(timeRemainingInMilliseconds<Constants.millisecondsPerDay){
						textViewTimeRemaining.setTextColor(Color.RED);
					}
					else{
						textViewTimeRemaining.setTextColor(Color.BLACK);
					}

					textViewTimeRemaining.setText(timeString);
				}

				// Now Check if the event just unlocked
				if (isLocked && timeRemainingInMilliseconds <= 0)
				{
					//What to do if an event has just unlocked
					getData();		// Reload the Data
				}
			}
		}
	}
	
	/**
	 * Starts a challenge-list fetch; the overridden callbacks below handle either a parsed list or
	 * a no-data reply.
	 */
	private void getData(){
		
		GetChallengeDataAsyncTask async = new GetChallengeDataAsyncTask(context, true) {
			
			@Override
			protected void onChallengeListParsed(List<HashMap<String, Object>> _list) {
				challengeList = _list;
				// A no-data panel from an earlier load would cover the list.
				relLayoutNoDataContainer.setVisibility(View.GONE);
				
				//Passing challengeList data to ChallengeListAdapter
				listViewChallengeList.setAdapter(new ChallengeListAdapter());
				
				// Only a pull-down refresh leaves the refresh animation running, so only then is
				// it ended.
				if(listPulledDown){
					stopRefresher();
					listPulledDown = false;
				}
			}

			@Override
			protected void onNoData(String channelColor, String channelImageURL, String channelMessage){
				if(listPulledDown){
					stopRefresher();
					listPulledDown = false;
				}
				showNoDataScreen(channelColor, channelImageURL, channelMessage);
			}
		};
		async.execute();
	}
	
	/**
	 * Reads the challengeList field on every call, so it reflects whatever list that field holds
	 * at the time.
	 */
	private class ChallengeListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return challengeList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the challenge map; code needing the data indexes
			// challengeList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View cell = convertView;
			// Positions past the end of challengeList yield null, and then convertView is returned
			// unchanged.
			final HashMap<String,Object> challengeData = position < challengeList.size() ? challengeList.get(position) : null;
			
			if(challengeData != null){
				ViewHolder viewHolder = null;
				
				// A new cell gets its ViewHolder and fonts once; recycled cells reuse the holder
				// stored in their tag.
				if(cell==null){
					
					viewHolder = new ViewHolder();
					
					cell = LayoutInflater.from(context).inflate(R.layout.layout_item_challenge, null,false);
					viewHolder.linearLayoutStatus = (LinearLayout)cell.findViewById(R.id.linLayoutDotsDrawer);
					viewHolder.statusIndicator = ChallengesStatusIndicator.getIndicatorDrawer(context, viewHolder.linearLayoutStatus, fonts);
					viewHolder.imageViewChallengeIcon = (ImageView)cell.findViewById(R.id.imageViewChallengeIcon);
					viewHolder.textViewChallengeName = (TextView)cell.findViewById(R.id.textViewName);
					viewHolder.textViewPlusPoints = (TextView)cell.findViewById(R.id.textViewPointValue);
					viewHolder.pointIconView = (ImageView) cell.findViewById(R.id.pointIconImageView);

					//Fonts..
					fonts.setFontHelvetica(viewHolder.textViewChallengeName);
					fonts.setFontHelveticaNeue(viewHolder.textViewPlusPoints);

					viewHolder.timeTextView = (TextView)cell.findViewById(R.id.challengeTimeTextView);
					fonts.setFontHelveticaNeue(viewHolder.timeTextView);

					viewHolder.lockImageView = (ImageView)cell.findViewById(R.id.challengeLockImageView);
					
					cell.setTag(viewHolder);
				}
				else{
					viewHolder = (ViewHolder) cell.getTag();
				}
				
				// Rebinding the ID on every call keeps timerUpdate matched to whichever challenge
				// a recycled cell now shows.
				viewHolder.id = (String)challengeData.get("ID");

				//Challenge Icon Image
				String imgURL = (String)challengeData.get("IconImageURL");
				if(imgURL!=null && imgURL.length()>0){
					Picasso.with(context).load(imgURL).into(viewHolder.imageViewChallengeIcon);
				}
				
				//Challenge Name
				viewHolder.textViewChallengeName.setText((String)challengeData.get("Name"));

				// Point Value
				String pointIconURL = (String)challengeData.get("PointIconURL");
				// A point icon URL hides the text and shows the icon; without one the text shows
				// instead, e.g. PointValue 50 becomes "+50".
				if(pointIconURL!=null && pointIconURL.length()>0){
					Picasso.with(context).load(pointIconURL).into(viewHolder.pointIconView);
					viewHolder.textViewPlusPoints.setVisibility(View.INVISIBLE);
					viewHolder.pointIconView.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.pointIconView.setVisibility(View.INVISIBLE);
					viewHolder.textViewPlusPoints.setVisibility(View.VISIBLE);
					viewHolder.textViewPlusPoints.setText("+" + challengeData.get("PointValue"));
				}

				// Status
				setStatus(position, viewHolder);
				
				// Cleared so a recycled cell shows no stale countdown until the next timer tick
				// fills it in.
				viewHolder.timeTextView.setText("");
				
				String lockIndicatorImageURL = (String)challengeData.get("LockIndicatorImageURL");
				if (lockIndicatorImageURL != null)
				{
					Picasso.with(context).load(lockIndicatorImageURL).into(viewHolder.lockImageView);
				}
				else
				{
					// Clears the lock a recycled cell may still show.
					Picasso.with(context).load((String) null).into(viewHolder.lockImageView);
				}
				
				// The listener is replaced on every bind and captures this position's map, so
				// LockStatus is read from that map when the click happens.
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isLocked = false;
						Object lockStatus = challengeData.get("LockStatus");
						if (lockStatus != null) {
							isLocked = (Boolean) lockStatus;
						}

						if (!isLocked)
						{
							drillDownChallengeDetail(challengeData);
						} else
						{
							dialogs.showActionSheetDialog("Challenge Locked", (String) challengeData.get("LockReason"));
						}
					}
				});

			}
			return cell;
		}
		
		
		/**
		 * Per-cell view references plus the bound challenge ID, stored as the cell's tag.
		 */
		private class ViewHolder{
			
			private LinearLayout linearLayoutStatus;
			public ChallengesStatusIndicator statusIndicator;
			private ImageView imageViewChallengeIcon;
			private TextView textViewChallengeName;
			private TextView textViewPlusPoints;
			private ImageView pointIconView;

			/**
			 * Compared against each challenge's "ID" by challengeFor during timerUpdate.
			 */
			private String id;
			private TextView timeTextView;

			private ImageView lockImageView;
		}

		//Drill Down
		private void drillDownChallengeDetail(HashMap<String,Object> hashMap){

			//Drill Down existing Data
			if(!hashMap.containsKey("Desc"))
			{
				//Drill Down based on Challenge API call
				GetChallengeDataAsyncTask async =  new GetChallengeDataAsyncTask(context, true) {
					@Override
					protected void onChallengeParsed(HashMap<String, Object> _hashMap) {
						loadDetailChallengeActivity(_hashMap);
					}
				};
				// The fetch is keyed by the challenge ID, and the detail screen opens only once
				// the full challenge has been parsed.
				async.execute((String)hashMap.get("ID"));
				
				
			}
			else
			{
				// A map that already has "Desc" is treated as complete and opened without a fetch.
				loadDetailChallengeActivity(hashMap);
			}
			
		}

		
		/**
		 * The whole map travels as a Serializable extra under "HashMapData"; HashMap is
		 * Serializable, but every value in it must be as well.
		 */
		private void loadDetailChallengeActivity(HashMap<String,Object> challenge){
			Bundle bundle = new Bundle();
			bundle.putSerializable("HashMapData", challenge);

			// TypeCode must be present; "INSTA" opens ChallengeInstagram and any other code opens
			// ChallengeDetail.
			if (challenge.get("TypeCode").equals("INSTA")) {
				Intent intent = new Intent(context, ChallengeInstagram.class);
				intent.putExtras(bundle);
				startActivity(intent);
				// overridePendingTransition must follow startActivity to replace the default
				// transition with the slide animations.
				context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			} else {
				Intent intent = new Intent(context, ChallengeDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
				context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			}
		}
		
		/**
		 * Maps the four terminal statuses to a text label; any other status shows progress
		 * instead.
		 */
		private void setStatus(int position, ViewHolder viewHolder){
			
			String status = (String) challengeList.get(position).get("Status");
			
			// Status must be non-null, since equals is called on it.
			if(status.equals("Complete")){
				viewHolder.statusIndicator.updateIndicator("Complete", Color.DKGRAY);
			}
			else if(status.equals("Pending")){
				viewHolder.statusIndicator.updateIndicator("Pending...", Color.DKGRAY);
			}
			else if(status.equals("Expired")){
				viewHolder.statusIndicator.updateIndicator("Expired", Color.DKGRAY);
			}
			else if(status.equals("Incorrect")){
				viewHolder.statusIndicator.updateIndicator("Incorrect", Color.DKGRAY);
			}
			else{
				// TargetCount and CompletedCount must be decimal strings or parseInt throws
				// NumberFormatException; e.g. TargetCount "3" with CompletedCount "1" passes 1 and
				// 3, while TargetCount "1" shows the Subtitle text instead.
				int targetCount = Integer.parseInt((String) challengeList.get(position).get("TargetCount"));
				if (targetCount < 2)
				{
					viewHolder.statusIndicator.updateStatus((String) challengeList.get(position).get("Subtitle"), Color.DKGRAY);
				}
				else
				{
					viewHolder.statusIndicator.updateIndicator(Integer.parseInt((String) challengeList.get(position).get("CompletedCount")), Integer.parseInt((String) challengeList.get(position).get("TargetCount")), Color.DKGRAY);
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Recorded so onResume knows to reload; the timer stops so no ticks run while paused.
		paused = true;
		
		stopTimer();
	}

	/**
	 * False until the first onPause, so the first onResume does not repeat the fetch already made
	 * in onCreateView.
	 */
	boolean paused = false;
	@Override
	public void onResume() {
		super.onResume();

		if (paused)
		{
			paused = false;
			getData();		// Reload when resuming after a pause
		}
		
		// Called on every resume, including the first, which is where the countdown starts.
		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the timer again in case onDestroy is reached without a preceding stop.
		stopTimer();
	}
	
	private void InitViews(View v){

		// The no-data panel starts hidden, appears when onNoData is called and hides again when
		// a list is loaded.
		relLayoutNoDataContainer = (RelativeLayout) viewMain.findViewById(R.id.relLayoutNoDataContainer);
		relLayoutNoDataContainer.setVisibility(View.GONE);

		// The list must be a RefreshableListView, which supplies the pull-down refresh wired up in
		// setListeners.
		listViewChallengeList = (RefreshableListView)v.findViewById(R.id.listViewChallengeList);

	}

	private void setListeners(){
		
		//ListView.... RefreshListener...
		
		listViewChallengeList.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

			// Only the no-argument onRefresh acts; this overload is left empty.
			@Override
			public void onRefresh(RefreshableListView refreshableListView) {
			}

			@Override
			public void onRefresh() {
				// Marks the pull so the fetch callback ends the refresh animation.
				listPulledDown = true;
				getData();
			}
			
		});
	}
	
	
	//To Stop Pull Down Refresh...
	private void stopRefresher(){
		
		// completeRefreshing runs on the list's UI thread 100 ms later rather than immediately.
		listViewChallengeList.postDelayed(new Runnable() {
			  public void run() {
				  listViewChallengeList.completeRefreshing();
			  }
			}, 100); 
		
		
	}
	
	
	/* NoData */

	private void showNoDataScreen(String colorHash, String imageURL, String message)
	{
		// Shown before its content is filled in, and hidden again by the next successful list
		// fetch.
		relLayoutNoDataContainer.setVisibility(View.VISIBLE);

		// Color.parseColor needs a leading "#", e.g. "FF0000" becomes "#FF0000". It throws on any
		// other malformed value. A reply without a colour keeps the panel's own white.
		if (colorHash == null) colorHash = "#FFFFFF";
		if (!colorHash.contains("#")) colorHash = "#" + colorHash;
		relLayoutNoDataContainer.setBackgroundColor(Color.parseColor(colorHash));

		ImageView imageViewNoData = (ImageView) viewMain.findViewById(R.id.imageViewNoData);

		// The image URL is handed to Picasso as given, with the fragment's activity as context.
		Picasso.with(getActivity()).load(imageURL).into(imageViewNoData);
		TextView textViewNoDataMessage = (TextView) viewMain.findViewById(R.id.textViewNoDataMessage);
		fonts.setFontHelveticaNeueLight(textViewNoDataMessage);

		textViewNoDataMessage.setText(message);
	}
}
