/*
 * Removes one social network account, or every active one, from the server and clears its local
 * data. doInBackground posts the object from createJSONObject to the main web URL. With removeAll,
 * it repeats this for each index whose isActive preference reads "yes", deleting that network's
 * database row first. Unless the result is a marker, onPostExecute then updates preferences, the
 * database and whichever screen is open via singleOrAllRemove, and it updates the Singaleton
 * observer. During check-in it always asks Utilities to continue at the next position.
 */
package AsyncTasks;

import BusinessObjects.Singaleton;

import DatabaseAccess.DatabaseTransactions;
import DatabaseAccess.MyDatabaseHelper;

import TelleTor.SettingsFragment;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.garvolio.AddNeworksActivity;

import java.util.HashMap;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is used to remove/deactivate all/single
 * social network account(s) from server.
 * 
 * It also removes the data of specific social account from
 * local database.
 * 
 */

/*
 * If you are removing only one account then it deletes
 * the profile of that account from the local database (SQLite)
 * and resets its state in shared preferences.
 * 
 */

/*
 * If removeAll is set to true, every active network is
 * removed and the network parameter is ignored.
 * 
 */

public class RemoveSocialNetworkFromServerAsyncTask extends
		AsyncTask<String, Integer, String> {
	ProgressDialog mProgress; 
	String network;
	SocialAuthAdapter adapter;
	Profile profileMap;
	/**
	 * Index used for the isActive<position> preference key and for database rows. After removeAll
	 * it holds the last active index, which onPostExecute passes on as position+1.
	 */
	int position;
	boolean removeAll = false;
	Activity instance;
	boolean canShowDialog = false;

	public RemoveSocialNetworkFromServerAsyncTask(
			Activity Instance, String network,int position,boolean canShowDialog, boolean removeAll) {
		this.instance = Instance;
		this.network = network;
		this.position = position;
		this.removeAll = removeAll;
		this.canShowDialog = canShowDialog;
	}

	@Override
	protected void onPreExecute() {
		if(this.canShowDialog) {
			Utilities.showHud("Deleting", instance, mProgress);
		}
	}

	@Override
	protected String doInBackground(String... url) {

		// "Empty" survives when removeAll finds no active network. That value is not a marker, so
		// singleOrAllRemove still runs.
		String result = "Empty";
		if (Utilities.isNetworkAvailable(this.instance)) {
			try {
				if (this.removeAll) {											
					MyDatabaseHelper db = new MyDatabaseHelper(instance);

					// Failures for one network are logged and skipped so the loop continues;
					// result keeps only the last server response.
					for (int i = 0; i < 6; i++) {
						try { 
							if (Utilities.getStringFromPreferences(instance, "no","isActive" + Integer.toString(i)).equals("yes")){
								// network and position are overwritten so that createJSONObject
								// sends the current network's name.
								this.network = Utilities.providers[i].toString();
								this.position = i;
								// The local row is deleted before the server call, so it is gone
								// even if the request then throws.
								db.deleteNetwork(i);
								result = GetJSONResponce.getJsonResponce(this.instance,Utilities.getUrl(this.instance).getWebMainUrl(),createJSONObject());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Utilities.logUserEvent(instance, "DELETEPROFILE_FAILED", ex.getMessage());
						}
					}
					db.closeDatabase();
					
					// All stored transactions are cleared once the loop ends, whatever happened to
					// individual networks.
					Utilities.deleteAllTransactions(instance);
					
				} else {
					result = GetJSONResponce.getJsonResponce(this.instance,
																	Utilities.getUrl(this.instance).getWebMainUrl(),
																	createJSONObject());
				}				
				
			} catch (Exception e) {
				result = "Fail";
				e.printStackTrace();
			}
			
		} else {
			result = "NoNetwork";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		actionForResult(result);
		// Runs after every result, markers included, whenever the shared check-in flag is set.
		if(Singaleton.getInstance().isCheckingIn)
		Utilities.sendNetworkCheckInCalls(this.instance,this.mProgress,position+1);

	}
	
	@SuppressWarnings("deprecation")
	private void actionForResult(String result) {
		if (result.equals("NoNetwork")) {
			Toast.makeText(this.instance, "Check your internet connection",Toast.LENGTH_LONG).show();
		} else if (result.equals("Fail")) {
			Toast.makeText(this.instance, "Some error while deleting network!",Toast.LENGTH_LONG).show();
		} else {
			// The negative-response check is logged only for single removal. The removal below
			// runs whatever the server answered.
			if (this.removeAll == false) {
				Utilities.logUserEventIfNegativeResponse(instance,"DELETESNETWORK_FAILED", result);
			}
			singleOrAllRemove();
			if(canShowDialog) {
				Utilities.hideHud(this.instance,mProgress);
			}
		}
	}
	
	private void singleOrAllRemove() {
		MyDatabaseHelper db = new MyDatabaseHelper(instance);
		
		if (this.removeAll) {
			// Clears the Facebook session token, calls Utilities.removePreference, reopens
			// AddNeworksActivity and finishes the current activity.
			Session session = Session.getActiveSession();
			session.closeAndClearTokenInformation();		
			Utilities.removePreference(instance);
			Utilities.startActivity(this.instance, AddNeworksActivity.class, null);
			this.instance.finish();
		} else if (AddNeworksActivity.instance != null) {
			Utilities.putStringInPreferences(instance, "no","isActive" + Integer.toString(this.position));
			AddNeworksActivity.instance.networkAdapter.notifyDataSetChanged();
			AddNeworksActivity.instance.buttonDoneEnabled(Utilities.isAnyNetworkConnected(this.instance));
			deleteNetworkData(this.position);
			db.deleteNetwork(this.position);			
		} else if (SettingsFragment.settingsInstance != null) {
			deleteNetworkData(this.position);
			
			Utilities.putStringInPreferences(instance, "no","isActive" + Integer.toString(this.position));
			SettingsFragment.settingsInstance.networkAdapter.notifyDataSetChanged();
			db.deleteNetwork(this.position);
		} else {
			deleteNetworkData(this.position);
			Utilities.putStringInPreferences(instance, "no","isActive" + Integer.toString(this.position));
			db.deleteNetwork(this.position);
		}
		db.closeDatabase();
		// Runs after the database is closed on every path here, so the observer must be set on the
		// Singaleton.
		Singaleton.getInstance().observer.update();
	}
	
	private void deleteNetworkData(int position) {
		// The name comes from position, not from this.network, so the transactions deleted are
		// those of the network at that index.
		String networkName = Utilities.getNetworkNameByPosition(position);
		HashMap<String, String> tparams = new HashMap<String, String>();
		tparams.put("NetworkName", networkName);
		Utilities.logUserEvent(instance, "DELETING ACCOUNT AT SERVER", tparams);
		
		DatabaseTransactions databaseTransactions = new DatabaseTransactions(this.instance);
		// A return value of -1 is logged as "false", and any other value as "true".
		Log.wtf("Network Transactions Deleted: ", (databaseTransactions.deleteNetworkTransactions(networkName) == -1 ? "false" : "true"));
	}
	
    private void resetDefault() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.instance);
        SharedPreferences.Editor editor =sharedPreferences.edit();
        editor.clear();
        editor.commit();
	}

	/**
	 * Builds {"id":1, "method":DeleteNetworkMethod, "params":{"NetworkName":network,
	 * "DeviceUUID":uuid}}. It reads this.network at call time, so during removeAll it must run
	 * after network is updated.
	 */
	private JSONObject createJSONObject() {		
		JSONObject mainObject = null;
		try {
			mainObject = new JSONObject();		
			mainObject.put("id", 1);
			mainObject.put("method", Utilities.DeleteNetworkMethod);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("NetworkName", this.network);
			jsonObject.put("DeviceUUID", Utilities.getUUID(this.instance));
			mainObject.put("params", jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return mainObject;
	}	
}
