/*
 * Abstract base for simple HTTP requests. It optionally shows a progress dialog, sends a GET or a
 * body-less POST to the URL passed to execute, and reads the whole response body as one string.
 * doInBackground returns "NoNetwork" when offline and null on any failure. onPostExecute turns
 * those two cases into toasts and passes any other body to the subclass's onCompleted on the UI
 * thread. An optional sender tag chooses which failure events are logged.
 */
package AsyncTasks;

import MelleFen.Dialogs;
import MelleFen.RequestType;
import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public abstract class GetData extends AsyncTask<String, Integer, String> {

    private Context context;
    private RequestType requestType;
    private Dialogs dialogs;
    private String dialogTitle;
    /**
     * Default message for the constructors that take no message argument.
     */
    private String dialogMessage = "Loading...";
    /**
     * Stays true unless a boolean constructor turns it off; onPreExecute and onPostExecute check
     * it before touching dialogs.
     */
    private boolean showProgressDialog = true;

    /**
     * Only the values "PendingNotification" and "Acknowledge" change behaviour; any other value,
     * or null, logs nothing.
     */
    private String mRequestSender;

    public GetData(Context context, RequestType requestType, String dialogTitle, String dialogMessage) {
        this.context = context;
        this.requestType = requestType;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        dialogs = new Dialogs(context);
    }

    public GetData(Context context, String dialogTitle, String dialogMessage) {
        this.requestType = RequestType.GET;
        this.context = context;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        dialogs = new Dialogs(context);
    }

    /**
     * When showProgressDialog is false, dialogs stays null, which is why every dialog call is
     * guarded by the flag.
     */
    public GetData(Context context, RequestType requestType, boolean showProgressDialog) {
        this.context = context;
        this.dialogTitle = Utilities.getAppLabel(context);
        this.requestType = requestType;
        this.showProgressDialog = showProgressDialog;
        if(this.showProgressDialog)
        {
            dialogs = new Dialogs(context);
        }
    }

    public GetData(Context context, boolean showProgressDialog) {
        this.requestType = RequestType.GET;
        this.context = context;
        this.dialogTitle = Utilities.getAppLabel(context);
        this.showProgressDialog = showProgressDialog;
        if(this.showProgressDialog)
        {
            dialogs = new Dialogs(context);
        }
    }

    /**
     * Always shows a progress dialog, titled with the app label and using the default message.
     */
    public GetData(Context context) {
        this.requestType = RequestType.GET;
        this.context = context;
        this.dialogTitle = Utilities.getAppLabel(context);
        this.dialogs = new Dialogs(context);
    }

    /**
     * Must be called before execute, because the tag is read in doInBackground and onPostExecute.
     */
    public void setRequestSender(String requestSender){
        this.mRequestSender = requestSender;
    }

    @Override
    protected void onPreExecute(){
        if(showProgressDialog)
        {
            dialogs.showProgressDialog(dialogTitle, dialogMessage);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        InputStream in;
        HttpResponse response = null;
        String returnString = null;
        try {
            if(!Utilities.isNetworkAvailable(context)){
                return "NoNetwork";
            }
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, Utilities.getUserAgent(context));
                // strings[0] is the full URL; calling execute with no arguments throws inside this
                // try, so the result is null.
                HttpUriRequest request = requestType == RequestType.POST ? new HttpPost(strings[0]) : new HttpGet(strings[0]);
                response = httpclient.execute(request);
                // The status code is only logged, so a non-2xx response body is still returned as
                // a normal result.
                String statusCode = String.valueOf(response.getStatusLine().getStatusCode());
                Log.d("code", statusCode);
                HttpEntity entity = response.getEntity();
                in = entity.getContent();
                System.out.println("Input Stream Found");
                StringBuilder total = new StringBuilder();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                String line;
                try {
                    // readLine removes line breaks, so the lines are joined directly; a body of
                    // "{", "\"a\":1", "}" on three lines becomes {"a":1}.
                    while ((line = rd.readLine()) != null) {
                        total.append(line);
                    }
                    in.close();
                    returnString = total.toString();
                } catch (Exception e) {
                    // A failed read leaves the result null
                    in.close();
                }
            } catch (ClientProtocolException cpe) {
                logUserEvent(cpe.getMessage());
                cpe.printStackTrace();
            } catch (IOException ioe) {
                logUserEvent(ioe.getMessage());
                ioe.printStackTrace();
            }
            catch(Exception ex){
                logUserEvent(ex.getMessage());
            }
        } catch (Exception e) {
            // This outer catch only prints; returnString is still null here.
            e.printStackTrace();
        }

        return returnString;
    }

    @Override
    protected void onPostExecute(String jsonString) {
        if(showProgressDialog)
        {
            dialogs.dismiss();
        }

        // Null covers every failure in doInBackground; onCompleted is not called in that case.
        if (jsonString == null) {
            Toast.makeText(context, "Some errors while getting data", Toast.LENGTH_LONG).show();
        } else if (jsonString.equals("NoNetwork")) {
            Toast.makeText(context, "Check your internet connection", Toast.LENGTH_LONG).show();
        } else {
            if (this.mRequestSender != null && this.mRequestSender.equals("Acknowledge")) {
                // Acknowledgement responses are also checked for a negative answer before
                // onCompleted runs.
                Utilities.logUserEventIfNegativeResponse(this.context, "NOTIFICATIONACKNOWLEDGEMENT_FAILED", jsonString);
            }
            onCompleted(jsonString);
        }
    }


    /**
     * Maps the sender tag to an event name: "PendingNotification" logs NOTIFICATIONPENDING_FAILED
     * and "Acknowledge" logs NOTIFICATIONACKNOWLEDGEMENT_FAILED.
     */
    private void logUserEvent(String error){
        if (this.mRequestSender != null) {
            if (this.mRequestSender.equals("PendingNotification")) {
                    Utilities.logUserEvent(this.context, "NOTIFICATIONPENDING_FAILED", error);
            }
            else if (this.mRequestSender.equals("Acknowledge")) {
                Utilities.logUserEvent(this.context, "NOTIFICATIONACKNOWLEDGEMENT_FAILED", error);
            }
        }
    }

    /**
     * Called on the UI thread only for a non-null result other than "NoNetwork".
     */
    protected abstract void onCompleted(String jsonResult);
}
