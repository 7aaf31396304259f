// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.WebDialog. An "apprequests"
// dialog completes as a sent request: a new request id under "request" and the recipients under
// "to[0]", "to[1]", ...: the ids in the "to" parameter if given, otherwise the signed-in user's
// friends from stubs/signin.json. The listener runs on the main looper once the dialog is shown.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import signin.SignInData;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			this.context = context;
			this.action = action;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, listener);
		}
	}

	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Context context, String action, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	@Override
	public void show() {
		// Completes at once with made-up values and no web page, so the listener never sees a user
		// cancel; any action but apprequests fails through the listener rather than showing a
		// dialog.
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				FacebookException error = null;
				if (action.equals("apprequests")) {
					values.putString("request", Long.toString(100000000000000L + new Random().nextInt(Integer.MAX_VALUE)));
					String[] recipients = recipients();
					for (int i = 0; i < recipients.length; i++) {
						values.putString("to[" + i + "]", recipients[i]);
					}
				} else {
					error = new FacebookException("Dialog action not supported: " + action);
				}
				dismiss();
				if (listener != null) {
					listener.onComplete(values, error);
				}
			}
		});
	}

	private String[] recipients() {
		String to = parameters.getString("to");
		if (to != null) {
			return TextUtils.split(to, ",");
		}
		try {
			JSONArray friends = SignInData.section("facebook").getJSONArray("friends");
			String[] ids = new String[friends.length()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = friends.getJSONObject(i).getString("id");
			}
			return ids;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
