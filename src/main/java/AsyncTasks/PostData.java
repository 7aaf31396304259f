/*
 * Abstract background POST whose subclasses supply onCompleted. The URL is the first argument to
 * execute. A progress dialog is shown before the request and dismissed first thing in
 * onPostExecute. doInBackground sends an HttpPost with no body through the Apache client and reads
 * the whole entity into one string. It returns null on any request or read failure, or "NoNetwork"
 * when offline. onPostExecute parses the body and shows one alert per entry of
 * ResponseNotificationList, or else a single alert with the response message. onCompleted runs
 * when OK is tapped.
 */
package AsyncTasks;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.garvolio.DialogActivity;
import com.garvolio.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostData extends AsyncTask<String, Integer, String> {

	/**
	 * Used for the progress dialog, the toasts and AlertDialog.Builder, so it has to be a context
	 * that can show dialogs.
	 */
	private Context context;
	private Dialogs dialogs;
	
	public PostData(Context context) {
		this.context = context;
		dialogs = new Dialogs(context);
	}
	
	@Override
	protected void onPreExecute() {
		dialogs.showProgressDialog(Utilities.getAppLabel(context), "Processing...");
	}

	@Override
	protected String doInBackground(String... strings) {
		InputStream in = null;
		DefaultHttpClient httpClient;
		HttpPost httpPost;
		
		try {
			if (Utilities.isNetworkAvailable(this.context)) {			
				httpClient = new DefaultHttpClient();
				// strings[0] must be given; an execute call with no arguments throws, and the
				// outer catch turns that into null.
				httpPost = new HttpPost(strings[0]);
				try { 
				HttpResponse response = httpClient.execute(httpPost);
				// The status code is only logged, so a non-2xx response still has its body read
				// and parsed.
				String code = "" +response.getStatusLine().getStatusCode();
				Log.d("code",code);
				HttpEntity httpEntity = response.getEntity();
				in = httpEntity.getContent();
				System.out.println("Input Stream Found");
			}
			catch (ClientProtocolException e1) {
			    e1.printStackTrace();
			    return null;
			} catch (IOException e1) {
			    e1.printStackTrace();
			    return null;
			}
			}
			else
			{
				return "NoNetwork";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// Reached only after the request returned, so the stream from the entity is read here.
		// readLine drops the line terminators as the body is joined.
		try {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = rd.readLine()) != null) {
			  total.append(line);
			}						
			in.close();
			return total.toString();
			
		} catch (Exception e) {
			// A read failure also returns null and takes the same toast path as a failed request.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed before any branch, so the progress dialog is closed on every result, including
		// null and "NoNetwork".
		dialogs.dismiss();
		
		// null covers every request and read failure. Only a toast is shown and onCompleted is not
		// called.
		if (result == null) {
			Toast.makeText(context, "Some errors while uploading data", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The text from Utilities.getJsonResponse is replaced by ResponseMessage only when
				// it equals "OK"; any other value is shown as it is.
				String message = Utilities.getJsonResponse(jsonObject);
				if (message.equals("OK")) {
					if (!jsonObject.isNull("ResponseMessage")) {
						message = jsonObject.getString("ResponseMessage");
					}
				}
				
				// Each notification gets its own alert, and its Message field overrides the
				// general message. For example, two entries give two stacked alerts and two
				// onCompleted calls if both are confirmed.
				if (jsonObject.has("ResponseNotificationList")) {
					JSONArray notificationList = jsonObject.getJSONArray("ResponseNotificationList");
					for (int i = 0; i < notificationList.length(); i++) {
						
						JSONObject jsonNotification = notificationList.getJSONObject(i);
						String notificationMessage = message;
						if (jsonNotification.has("Message")) {
							notificationMessage = jsonNotification.getString("Message");
						}
						// Captured as a final string because the click listener runs later and
						// must see this entry's JSON.
						final String jsonNotificationString = jsonNotification.toString();
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
						alertDialogBuilder.setTitle("Result");
						alertDialogBuilder.setMessage(notificationMessage);
			
						alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								// DialogActivity is started from the static
								// MainActivity.mainInstance, not from context, so that field has
								// to be set by the time OK is tapped.
								Intent intent = new Intent(MainActivity.mainInstance, DialogActivity.class);
								intent.putExtra("KEY_NOTIFICATION_JSON", jsonNotificationString);
								// The extra is the string "true", not a boolean, so readers must
								// fetch it as a string.
								intent.putExtra("KEY_AUTO_CLICK", "true");
								MainActivity.mainInstance.startActivity(intent);
								
								PostData.this.onCompleted();
							}
						});
		
						final AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();				
					}
				} else {				
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle("Result");
					alertDialogBuilder.setMessage(message);
		
					alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Here onCompleted runs before the dialog is dismissed, the reverse of
							// the notification path.
							PostData.this.onCompleted();
							dialog.dismiss();
						}
					});
	
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
				
			} catch (JSONException e) {			
				e.printStackTrace();
				// "NoNetwork" or a body that is not JSON; onCompleted is not called, as for null.
				Toast.makeText(context, result.equals("NoNetwork") ? "Check your internet connection" : "Some errors while uploading data", Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected abstract void onCompleted();
	
}
