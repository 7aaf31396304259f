/*
 * Refreshes the user's score in chained asynchronous steps. GetData fetches the check-in score
 * URL. ParseResponseJson then parses the reply into the shared ScoreObject and the profile data.
 * When the server's last transaction ID is newer than the stored one, TransactionAsynctask syncs
 * transactions first. Every path ends in transactionsSyncComplete, which closes the parse step's
 * dialog, records the fetch time and calls the onUpdateComplete hook.
 */
package AsyncTasks;

import BusinessObjects.JsonParser;
import BusinessObjects.Singaleton;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;

public class CheckInUpdateScore {

	private Activity mActivityInstance;
	private WeakReference<Activity> contextWeakReference;

	public CheckInUpdateScore(Activity activityInstance) {

		this.contextWeakReference = new WeakReference<Activity>(activityInstance);
		this.mActivityInstance = activityInstance;
	}

	public void doCheckInUpdateScore() {
		
		GetData getData = new GetData(mActivityInstance, Utilities.getAppLabel(mActivityInstance), "Updating Score...") {

			@Override
			protected void onCompleted(String result) {
				// Parsing starts only from GetData's completion callback, so it runs after the
				// fetch has finished.
				new ParseResponseJson(mActivityInstance).execute(result);
			}

		};

		getData.execute(Utilities.getUrl(mActivityInstance).getCheckInUpdateScoreUrl());

	}

	private class ParseResponseJson extends AsyncTask<String, Void, String> {

		private Dialogs mDialogs;

		public ParseResponseJson(Context context) {

			mDialogs = new Dialogs(context);
		}

		@Override
		protected void onPreExecute() {

			if (contextWeakReference.get() != null && !contextWeakReference.get().isFinishing())
				mDialogs.showProgressDialog(Utilities.getAppLabel(mActivityInstance), "Updating Score...");
		}

		@Override
		protected String doInBackground(String... result) {

			JsonParser parser = new JsonParser();
			Singaleton.getInstance().ScoreObject = parser.parseScoreData(result[0], mActivityInstance);
			Utilities.setProfileData(mActivityInstance, Singaleton.getInstance().ScoreObject);

			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// For example, a server ID of 42 against a stored 40 triggers the transaction sync,
			// while equal IDs skip it.
			if (Singaleton.getInstance().ScoreObject.getLastTransactionID() > Utilities
					.getLastTransactionID(mActivityInstance)) {

				new TransactionAsynctask(mActivityInstance) {

					@Override
					protected void onCompleted(boolean resultCode) {
						// Passes the parser's own dialog so the one shown in onPreExecute is the
						// one dismissed.
						transactionsSyncComplete(ParseResponseJson.this.mDialogs);
					}
				}.execute();
			} else {
				transactionsSyncComplete(mDialogs);
			}
		}
	}

	private void transactionsSyncComplete(Dialogs progressDialog) {

		// Called even when onPreExecute showed nothing because the activity was finishing.
		progressDialog.dismiss();

		Utilities.setLastFetchDate(mActivityInstance, DateTime.now());
		onUpdateComplete();
	}
	
	/**
	 * Empty hook; subclasses override it to act after the fetch date has been recorded.
	 */
	protected void onUpdateComplete()
	{
		
	}
}
