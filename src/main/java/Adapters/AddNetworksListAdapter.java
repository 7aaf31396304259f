/*
 * Shows one row per supported social network with its icon, capitalised name and a tick when its
 * stored "isActive" preference is "yes", and lets a tap connect or disconnect that network. A tap
 * records the row in m_index and whether it means adding, refreshes client data with
 * UpdateClientSideDataAsyncTask, and only then calls addRemoveSocialNetwork. That method re-checks
 * the account against the refreshed data before starting a helper's add flow or asking to confirm
 * removal. Rows are redrawn by reloadTableData, by refresh(), and by the Singaleton observer,
 * which the constructor joins.
 */
package Adapters;

import AsyncTasks.UpdateClientSideDataAsyncTask;

import BusinessObjects.FacebookCmmunication;
import BusinessObjects.FoursquareHelper;
import BusinessObjects.GooglePlusHelper;
import BusinessObjects.InstagramHelper;
import BusinessObjects.LinkedinHelper;
import BusinessObjects.Singaleton;
import BusinessObjects.SpotifyHelper;
import BusinessObjects.TumblrHelper;
import BusinessObjects.TwitterHelper;

import MelleFen.Dialogs;
import MelleFen.Fonts;
import MelleFen.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;
import com.garvolio.AddNeworksActivity;
import com.garvolio.R;

import java.util.Observable;
import java.util.Observer;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class AddNetworksListAdapter extends BaseAdapter implements Observer{

	private class ViewHolder {
		private TextView textViewNetworkName;
		private ImageView imageViewNetworkIcon;
		private ImageView imageViewTickIcon;
	}

	/**
	 * Static, so each new adapter replaces the dialog; it is handed to the removal confirmation
	 * dialog in showAlertWithNetworkName.
	 */
	public static Dialog loading;
	/**
	 * Set while refresh() is running so repeated calls start no second update; cleared in
	 * checkInUpdateScoreComplete.
	 */
	private boolean mRefreshing;
	/**
	 * Intent of the last tap: true when the network did not exist at tap time, so the tap means
	 * add.
	 */
	private boolean m_isAdd;
    /**
     * Row of the last tap, read after the async refresh finishes and again by yesBtnListener when
     * removal is confirmed.
     */
    private int m_index;
    AlertDialog customDialog;
    private boolean enableTapAction;
	LayoutInflater inflater;
	Activity mActivity;
	ProgressDialog mProgress;
	GooglePlusHelper googlePlusHelper;
	FacebookCmmunication fbHelper;
	SocialAuthAdapter adapter;

	public AddNetworksListAdapter(Activity _context, ProgressDialog progress,
			SocialAuthAdapter _adapter, FacebookCmmunication _fb,
			GooglePlusHelper gHelper, boolean enableTapAction) {
		inflater = LayoutInflater.from(_context);
		mActivity = _context;
		mProgress = progress;
		googlePlusHelper = gHelper;
		fbHelper = _fb;
		adapter = _adapter;
		loading = new Dialogs(_context).progressDialog();
		// Joins the shared observer so any notification reaches update() and redraws the rows.
		Singaleton.getInstance().observer.addObserver(this);
		this.enableTapAction = enableTapAction;
		this.m_isAdd = false;
		this.mRefreshing = false;
	}

	@Override
	public int getCount() {
		// Rows follow the drawable table; Utilities.providers is indexed by the same positions in
		// getView, and the add and remove switches handle positions 0 to 7 only.
		return Utilities.networkDrawables.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.addnetworks_list_row, null, false);

			mViewHolder.textViewNetworkName = (TextView) convertView
					.findViewById(R.id.addnetwork_listrow_networkname);

			mViewHolder.imageViewNetworkIcon = (ImageView) convertView
					.findViewById(R.id.addnetwork_listrow_networkIV);

			mViewHolder.imageViewTickIcon = (ImageView) convertView
					.findViewById(R.id.addnetwork_listrow_tickicon);

			Fonts.getInstance(mActivity).setFontHelvetica(
					mViewHolder.textViewNetworkName);

			convertView.setTag(mViewHolder);
		}

		else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Looked up on every bind rather than kept in ViewHolder, so each row, new or recycled,
		// gets the Google Plus helper's sign-in listener.
		SignInButton signInButton = (SignInButton) convertView
				.findViewById(R.id.google_sign_in_button);

		signInButton.setOnClickListener(googlePlusHelper.signinClick);

		// Upper-cases only the first character, e.g. "twitter" becomes "Twitter"; an empty
		// provider text would make charAt(0) throw.
		String networkName = Utilities.providers[position].toString();
		networkName = String.valueOf(networkName.charAt(0)).toUpperCase()
				+ networkName.substring(1, networkName.length());


		mViewHolder.textViewNetworkName.setText(networkName);

		mViewHolder.imageViewNetworkIcon.setBackgroundResource(Utilities.networkDrawables[position]);
		
		
		setTickIcons(position, mViewHolder.imageViewTickIcon);

		// A new listener is set on each bind so it captures this row's position, replacing the one
		// a recycled view carried.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(enableTapAction)
					{
					if (!Utilities.isNetworkAvailable(mActivity)) {
						new Dialogs(
								mActivity)
								.showActionSheetDialog(
										"Network Failed",
										"Check internet connection settings");

					} else {
					
						Singaleton.getInstance().networkPosition = position;
						// Decided from the data as it stands before the refresh;
						// addRemoveSocialNetwork compares it with the state after the refresh.
						m_isAdd = (Utilities.isNetworkExists(mActivity, position)) ? false : true;	
						m_index = position;
						// The network change waits for the client data refresh; onCompleted
						// ignores dataFound and always runs addRemoveSocialNetwork.
						UpdateClientSideDataAsyncTask updateClientSideDataAsyncTask = new UpdateClientSideDataAsyncTask(mActivity, true)
						{
							@Override
							protected void onCompleted(boolean dataFound) { 
								addRemoveSocialNetwork();
							}
						}; 
						updateClientSideDataAsyncTask.execute();	
				         }   
				 }
			}catch (Exception e) { 
					e.printStackTrace(); 
				}



			}
		});
		// Only the socialladder app shows the row at position 5. A recycled row is shown again
		// first, since it may come from position 5.
		convertView.setVisibility(View.VISIBLE);
		if (!Utilities.getMetadataString(mActivity, "appName").equals("socialladder")){
			if(position == 5)
			{
				convertView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	 
	

	/**
	 * Starts the connect flow for a row position; Facebook and Google Plus use the helpers given
	 * to the constructor, the others build a new helper from the activity and progress dialog on
	 * each call, and positions above 7 do nothing. removeSocialNetwork uses the same mapping to
	 * disconnect.
	 */
	private void addSocialNetwork(int position)
	{
		switch (position) {
		case 0: 
			fbHelper.addSocialNetwork();
			break;
			
		case 1:
			TwitterHelper twitterHelper = new TwitterHelper(mActivity, mProgress);
			twitterHelper.addSocialNetwork();
			break;
			
		case 2:
			InstagramHelper instagramHelper = new InstagramHelper(mActivity, mProgress, false);
			instagramHelper.addSocialNetwork();
			break;
			
		case 3:
			LinkedinHelper linkedinHelper = new LinkedinHelper(mActivity, mProgress);
			linkedinHelper.addSocialNetwork();
			break;
			
		case 4:
			googlePlusHelper.addSocialNetwork();
			break;
			
		case 5:
			FoursquareHelper foursquareHelper = new FoursquareHelper(mActivity, mProgress);
			foursquareHelper.addSocialNetwork();
			break;
			
		case 6:
			TumblrHelper tumblrHelper = new TumblrHelper(mActivity, mProgress);
			tumblrHelper.addSocialNetwork();
			break;
			
		case 7:
			SpotifyHelper spotifyHelper = new SpotifyHelper(mActivity, mProgress);
			spotifyHelper.addSocialNetwork();
			break;
		}
	}
	
	
	private void removeSocialNetwork(int position)
	{
		switch (position) {
		case 0: 
			fbHelper.removeSocialNetwork();
			break;
			
		case 1:
			TwitterHelper twitterHelper = new TwitterHelper(mActivity, mProgress);
			twitterHelper.removeSocialNetwork();
			break;
			
		case 2:
			InstagramHelper instagramHelper = new InstagramHelper(mActivity, mProgress, false);
			instagramHelper.removeSocialNetwork();
			break;
			
		case 3:
			LinkedinHelper linkedinHelper = new LinkedinHelper(mActivity, mProgress);
			linkedinHelper.removeSocialNetwork();
			break;
			
		case 4:
			googlePlusHelper.removeSocialNetwork();
			break;
			
		case 5:
			FoursquareHelper foursquareHelper = new FoursquareHelper(mActivity, mProgress);
			foursquareHelper.removeSocialNetwork();
			break;
			
		case 6:
			TumblrHelper tumblrHelper = new TumblrHelper(mActivity, mProgress);
			tumblrHelper.removeSocialNetwork();
			break;
			
		case 7:
			SpotifyHelper spotifyHelper = new SpotifyHelper(mActivity, mProgress);
			spotifyHelper.removeSocialNetwork();
			break;
		}
	}
	
	/**
	 * Four outcomes after the refresh: exists and the tap meant remove asks to confirm removal;
	 * exists though the tap meant add means it was added meanwhile, so only redraw; missing and
	 * the tap meant add starts the add flow; missing though the tap meant remove only redraws.
	 */
	private void addRemoveSocialNetwork()
	{	
		if(m_index >= 0)
		{
			boolean accountExistsOnServer = Utilities.isNetworkExists(mActivity, m_index);
			
			if(accountExistsOnServer)
			{
				if(m_isAdd == false)
				{
					showAlertWithNetworkName(Utilities.getNetworkNameByPosition(m_index));
				}
				else
				{
					reloadTableData();
				}
			}
			else
			{
				if(m_isAdd == true)
				{
					addSocialNetwork(m_index); 
				}
				else 
				{
					reloadTableData();
				}
			}
		}
	}
	
	
	/**
	 * Outside AddNeworksActivity (instance null) the last connected network may not be removed and
	 * a toast is shown instead; inside it, the confirmation is always offered.
	 */
	private void showAlertWithNetworkName(String networkName)
	{
		if(AddNeworksActivity.instance==null)
	    {	if(Utilities.isLastNetworks(mActivity))
	    	 {
	    		Toast.makeText(mActivity, "Can not remove last network", Toast.LENGTH_LONG).show();
	    		return;
	    	 }  	
	    }
		customDialog = new Dialogs(mActivity).customDialog("Log Out", "Are you sure you want to remove "+networkName+" from the list", yesBtnListener, loading);
		customDialog.show();
	}
	
	/**
	 * Confirm button of the removal dialog: disconnects the network at m_index, then closes the
	 * dialog.
	 */
	DialogInterface.OnClickListener yesBtnListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			removeSocialNetwork(m_index);
			dialog.dismiss();
		}
	}; 
		
	private void reloadTableData()
	{
			// Without AddNeworksActivity.instance the adapter is the settings screen's, which
			// has no Done button.
			if (AddNeworksActivity.instance == null) {
				notifyDataSetChanged();
				return;
			}
			// Refreshes that activity's own adapter and enables its Done button only while at
			// least one network is connected.
			AddNeworksActivity.instance.networkAdapter.notifyDataSetChanged();
			AddNeworksActivity.instance.buttonDoneEnabled(Utilities.isAnyNetworkConnected(mActivity));
        	
	}
	
	/**
	 * The tick shows when preference "isActive" plus the position, e.g. "isActive2" for row 2, is
	 * "yes"; a missing value defaults to "no". INVISIBLE rather than GONE keeps the row's layout
	 * unchanged.
	 */
	private void setTickIcons(int position, ImageView icon){

		if ((Utilities.getStringFromPreferences(mActivity, "no",
				"isActive" + Integer.toString(position))).equals("yes")) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		this.notifyDataSetChanged();
	}	
	
	/**
	 * When a check-in is needed it is delegated to Utilities.checkInUpdateScore; otherwise client
	 * data is refreshed and checkInUpdateScoreComplete redraws and clears mRefreshing.
	 */
	private void checkInUpdateScore() {
		if(Utilities.needsCheckIn(mActivity))
		{
			Utilities.checkInUpdateScore(mActivity, null);
		}
		else
		{
			UpdateClientSideDataAsyncTask updateClientSideDataAsyncTask = new UpdateClientSideDataAsyncTask(mActivity, true)
			{
				@Override
				protected void onCompleted(boolean dataFound) {
					checkInUpdateScoreComplete();
				}
			}; 
			updateClientSideDataAsyncTask.execute();	
		}
	}
	
	public void checkInUpdateScoreComplete()
	{
		reloadTableData();
		mRefreshing = false;
	}
	
	public void refresh()
	{
		if(!this.mRefreshing)
		{
			this.mRefreshing = true;
			checkInUpdateScore();
		}
	}
}
