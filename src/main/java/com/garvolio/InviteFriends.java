/*
 * Shows a friend leaderboard passed in through the launching intent and offers an invite action.
 * onCreate opens a Facebook session for publishing, binds the views, attaches the click handler
 * and fills the list, in that order, because the listener uses the layout field and the session.
 * Tapping the invite row starts MelleFen.InviteFriends with the default share template URL.
 * Permission results come back through onActivityResult and newPermissionsCallback, and both
 * forward them to the active Facebook session.
 */
package com.garvolio;

import BusinessObjects.FacebookCmmunication;

import MelleFen.Fonts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriends extends SocialLadderActivity  {
	RelativeLayout inviteFriends;
	/**
	 * Set in initObjects and replaced in onActivityResult for request codes other than 77. It
	 * stays null if opening the session throws.
	 */
	Session session; 
	FacebookCmmunication fbHelper; Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriends);
		initObjects(savedInstanceState);
		initViews();
		setListeners();
		loadFriendsList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
	
	/**
	 * onResume is called when access to this activity is resumed tha need to enable invite button to click once again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		inviteFriends.setEnabled(true);		
	}

	/**
	 * Failures while opening the session are only logged, so the screen still loads with a null
	 * session.
	 */
	private void initObjects(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		fbHelper = new FacebookCmmunication(InviteFriends.this, progress, false);

		try {
			fbHelper.openForPublish();
			session = fbHelper.openActiveSession(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		inviteFriends = (RelativeLayout) findViewById(R.id.invitefriends_layout);
		getFont().setFontHelvetica((TextView) findViewById(R.id.invitetext));
		getFont().setFontHelveticaBold((TextView) findViewById(R.id.score_heading));
	}

	private void setListeners() {
		inviteFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is disabled while the invitation starts and enabled again afterwards.
				// onResume also re-enables it when the user returns.
				inviteFriends.setEnabled(false);
				inviteFriends(InviteFriends.this, session);
				inviteFriends.setEnabled(true);

			}
		});
	}

	/**
	 * Requests "user_friends" with request code 77 when the opened session lacks it; otherwise it
	 * invites at once. A session that is not open leads to nothing.
	 */
	private void checkPermissions() {
		final FacebookCmmunication fbHelper = new FacebookCmmunication(
				InviteFriends.this, progress);
		try {
			fbHelper.openForPublish();
			Session session = fbHelper.openActiveSession(null);
			List<String> permissions = session.getPermissions();
			if (session.isOpened()) {
				if (!permissions.contains("user_friends")) {
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(InviteFriends.this, Arrays.asList("user_friends")).setDefaultAudience(SessionDefaultAudience.FRIENDS).setCallback(
							newPermissionsCallback).setRequestCode(77);
					session.requestNewPublishPermissions(newPermissionsRequest);
				}else{
					inviteFriends(InviteFriends.this, session);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 77 belongs to the permission request and goes only to the active session. Any other
		// code also reaches the superclass, and the refreshed session is stored in the field.
		if (requestCode == 77) {
			Session session = Session.getActiveSession();
			session.onActivityResult(InviteFriends.this, requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			Session session = Session.getActiveSession();
			session.onActivityResult(InviteFriends.this, requestCode, resultCode, data);
			this.session = session;
		}
	}

	private Session.StatusCallback newPermissionsCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Invites only after the grant succeeds and "user_friends" is actually present.
			if (exception == null && session.isOpened() && session.getPermissions().contains("user_friends")) {
				inviteFriends(InviteFriends.this, session);
			}
		}
	};

	public void inviteFriends(final Context context, final Session session) {
		MelleFen.InviteFriends inviteFriends = new MelleFen.InviteFriends(this, getUrlsInstance().getShareTemplateDefaultUrl());
		inviteFriends.startInvitation();
	}
	
	private void loadFriendsList() {
		// Nothing is shown when this extra is absent. The JSON holds "ResponseCode" and a
		// "FriendList" array of objects with "Name", "ProfilePicURL" and "Score".
		String friendsListJson = getIntent().getStringExtra("KEY_FRIENDS_LIST_JSON");

		if (friendsListJson != null) {
			List<HashMap<String, String>> friendsList = new ArrayList<HashMap<String, String>>();
			try {
				JSONObject jsonObjectMain = new JSONObject(friendsListJson);
				// A ResponseCode of -1 returns before any adapter is set, so the list stays empty.
				if (jsonObjectMain.getInt("ResponseCode") == -1) {
					return;
				}
				JSONArray jsonArrayFriendList = jsonObjectMain.getJSONArray("FriendList");

				for (int i = 0; i < jsonArrayFriendList.length(); i++) {
					JSONObject jsonObject = jsonArrayFriendList.getJSONObject(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Name",jsonObject.getString("Name"));
					hashMap.put("ProfilePicURL",jsonObject.getString("ProfilePicURL"));
					hashMap.put("Score",jsonObject.getString("Score"));
					friendsList.add(hashMap);
				}
			} catch (JSONException e) {
				Log.wtf("EXCEPTION:", e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			ListView listViewFriendsList = (ListView) findViewById(R.id.listViewFriendsList);
			listViewFriendsList.setAdapter(new FriendsListAdapter(InviteFriends.this, friendsList, getFont()));
		}

	}

	private class FriendsListAdapter extends BaseAdapter {
		private Context mContext;
		private List<HashMap<String, String>> mList;
		private Fonts mFonts;

		public FriendsListAdapter(Context context, List<HashMap<String, String>> list, Fonts fonts) {
			this.mContext = context;
			this.mList = list;
			this.mFonts = fonts;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Returns the position itself, not the row map; data has to be read from mList by index.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row is inflated once and its views are cached in a ViewHolder tag, so recycled
			// rows skip the lookups and the font setup.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_friends_list, null, false);

				viewHolder.imageViewProfileImage = (ImageView) convertView.findViewById(R.id.imageViewProfileImage);
				viewHolder.textViewProfileName = (TextView) convertView.findViewById(R.id.textViewProfileName);
				viewHolder.textViewSlScore = (TextView) convertView.findViewById(R.id.textViewSlScore);

				mFonts.setFontHelvetica(viewHolder.textViewProfileName);
				mFonts.setFontHelvetica(viewHolder.textViewSlScore);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		    Picasso.with(InviteFriends.this).load(mList.get(position).get("ProfilePicURL")).into(viewHolder.imageViewProfileImage);
		    viewHolder.textViewProfileName.setText(mList.get(position).get("Name"));
		    // The score is cut at the first dot. For example, "42.0" is shown as "Score   42".
		    viewHolder.textViewSlScore.setText("Score   "+mList.get(position).get("Score").split("\\.")[0]);

			return convertView;
		}

		private class ViewHolder {
			
			private ImageView imageViewProfileImage;
			private TextView textViewProfileName;
			private TextView textViewSlScore;
		}
	}


}
