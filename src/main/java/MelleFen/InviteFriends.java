/*
 * Fetches a share template from shareTemplateUrl and invites friends by the channel it names.
 * startInvitation runs GetData, whose callback hands the JSON to inviteFriends. That method stores
 * the template's ShareTransactionID, then opens a Facebook app-request dialog when InviteType is
 * "FB", and otherwise starts ContactPickerActivity with the template fields as extras. A completed
 * Facebook request is posted to an invitation URL built from the same transaction id.
 */
package MelleFen;

import AsyncTasks.GetData;
import AsyncTasks.PostFriendsInvitation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.garvolio.ContactPickerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriends {
	private Session session;
	private Activity mInstance;

	/**
	 * Empty until inviteFriends sets it; both the contact-picker extras and the invitation post
	 * URL use it.
	 */
	String shareTransactionId = "";
	private String shareTemplateUrl;

	public InviteFriends(Activity instance, String shareTemplateUrl) {
		this.mInstance = instance;
		this.shareTemplateUrl = shareTemplateUrl;
	}

	public void startInvitation() {

		/*
		 * Call web service to get the share template.
		 */
		GetData getData = new GetData(mInstance) {
			@Override
			protected void onCompleted(String jsonString) {
				inviteFriends(jsonString);
			}
		};
		getData.execute(shareTemplateUrl);
	}

	public void inviteFriends(String invitationData) {
		JSONObject jSONObjectTemplate;
		// A missing InviteType stays empty and leads to the contact-picker path.
		String inviteType = "";
		try {
			// A parse error or a missing ShareTemplate or ShareTransactionID ends the whole
			// invitation with only a stack trace.
			jSONObjectTemplate = new JSONObject(invitationData)
					.getJSONObject("ShareTemplate");
			shareTransactionId = jSONObjectTemplate
					.getString("ShareTransactionID");
			if (jSONObjectTemplate.has("InviteType")) {
				inviteType = jSONObjectTemplate.getString("InviteType");
			}

			if (inviteType.equals("FB")) {
				inviteFriendsFB(jSONObjectTemplate);
			} else {
				inviteFriendsSMS(jSONObjectTemplate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void inviteFriendsFB(JSONObject JSONObjectTemplate) {
		try {
			// Both InviteTitle and InviteText are required here; if either is missing, no dialog
			// is shown.
			String inviteTitle = JSONObjectTemplate.getString("InviteTitle");
			String inviteText = JSONObjectTemplate.getString("InviteText");
			Bundle parameters = new Bundle();
			parameters.putString("title", inviteTitle);
			parameters.putString("message", inviteText);

			try {
				// Builds the dialog on the active Facebook session; failures from building or
				// showing it are only logged.
				WebDialog.Builder builder = new WebDialog.Builder(mInstance,
						Session.getActiveSession(), "apprequests", parameters);
				builder.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// On success the bundle holds the request id under
						// "request"
						if (error == null) {
							final String requestId = values
									.getString("request");
							// Posts only on success with a "request" id; a cancel is logged as a
							// user event, and other errors are ignored.
							if (requestId != null) {
								postFriendRequest(values);
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							Utilities.logUserEvent(mInstance,
									"User cancelled fb invite dialog");
						}
					}
				});
				WebDialog webDialog = builder.build();
				webDialog.show();
			} catch (FacebookAuthorizationException ex) {
				ex.printStackTrace();
			} catch (FacebookException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	private void inviteFriendsSMS(JSONObject JSONObjectTemplate) {
		String InviteText = "";
		String ActionLink = "";
		String CustomMessage = "";
		int InviteTarget = 0;

		// Each field is optional and falls back to "", "", 0 and "" respectively.
		try {
			if (JSONObjectTemplate.has("InviteText")) {
				InviteText = JSONObjectTemplate.getString("InviteText");
			}
			if (JSONObjectTemplate.has("ActionLink")) {
				ActionLink = JSONObjectTemplate.getString("ActionLink");
			}

			if (JSONObjectTemplate.has("InviteTarget")) {
				InviteTarget = JSONObjectTemplate.getInt("InviteTarget");
			}
			if (JSONObjectTemplate.has("CustomMessage")) {
				CustomMessage = JSONObjectTemplate.getString("CustomMessage");
			}

			Intent intent = new Intent(mInstance, ContactPickerActivity.class);
			intent.putExtra("ShareTransactionId", shareTransactionId);
			intent.putExtra("ShareBodyMessage", InviteText);
			intent.putExtra("InviteURL", ActionLink);
			intent.putExtra("InviteTarget", InviteTarget);
			intent.putExtra("CustomMessage", CustomMessage);
			mInstance.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postFriendRequest(Bundle friendsListData) {
		// The whole result bundle is sent, not just the request id; a null or empty bundle posts
		// nothing.
		if (friendsListData != null && friendsListData.size() > 0) {
			String url = new SocialLadderUrls(mInstance)
					.getPostInvitationUrl(shareTransactionId);
			PostFriendsInvitation postFriendsInvitation = new PostFriendsInvitation(
					mInstance, friendsListData);
			postFriendsInvitation.execute(url);
		}
	}

}
