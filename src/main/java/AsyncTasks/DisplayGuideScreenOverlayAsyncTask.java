/*
 * Asks the server whether a guide overlay exists for a given screen class and shows it once per
 * class and guide version. The version is written to preferences under a key built from the class
 * and version before anything is drawn, so later runs with the same pair skip the overlay. The
 * overlay is a dimming ImageView added to the background layout plus a centred guide ImageView
 * added to the display layout, with the image loaded through SLBlur. Tapping the dimmed layer
 * removes both views. onCompleted, for subclasses, receives whether the ResponseCode was positive.
 */
package AsyncTasks;

import SoldaNix.GetJSONResponce;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvolio.SLBlur;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayGuideScreenOverlayAsyncTask extends AsyncTask<String, Integer, String> {
    private Activity mActivityInstance;
    private String mActivityClass;
    private Dialogs mDialogs;

    private LinearLayout mDisplayView;
    private RelativeLayout mBackgroundView;

    /**
     * These casts require the passed views to be a LinearLayout and a RelativeLayout, otherwise
     * construction throws ClassCastException.
     */
    public DisplayGuideScreenOverlayAsyncTask(Activity activityInstance, View inputView, View inputBackground, String activityClass) {
        mActivityInstance = activityInstance;
        mDisplayView = (LinearLayout) inputView;
        mBackgroundView = (RelativeLayout) inputBackground;
        mActivityClass = activityClass;
        mDialogs = new Dialogs(activityInstance);
    }

    @Override
    protected void onPreExecute() {
        //No functionality needed
    }

    @Override
    protected String doInBackground(String... url) {
        // With no network the result stays null, so parsing in onPostExecute throws into the
        // catches and onCompleted is not reached; the same happens for "Fail".
        String result = null;

        if (Utilities.isNetworkAvailable(mActivityInstance)) {
            try {
                result = GetJSONResponce.getGetJsonResponce(mActivityInstance, Utilities.getUrl(mActivityInstance).getGuideScreenOverlayUrl(mActivityClass));
            } catch (Exception e) {
                result = "Fail";
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.wtf("DISPLAY GUIDE SCREEN OVERLAY", result);
        try {
            JSONObject jsonResult = new JSONObject(result);
            if (jsonResult.has("ResponseCode")) {
                int responseCode = jsonResult.getInt("ResponseCode");

                if (responseCode > 0) {
                    String version;
                    // Without a Version the key ends in the literal "null", e.g. class "Home"
                    // gives "GUIDE_Home_null", so all versionless guides for a class share one
                    // key.
                    if (jsonResult.has("Version")) {
                        version = jsonResult.getString("Version");
                    }else {
                        version = "null";
                    }

                    String sharedPrefResponse;
                    sharedPrefResponse = Utilities.getStringFromPreferences(mActivityInstance, null, "GUIDE_" + mActivityClass + "_" + version);

                    // Read with a null default, so null means this class and version pair has not
                    // been stored yet.
                    if (sharedPrefResponse == null){
                        // Stored before the image loads, so a load that fails still marks the
                        // guide as shown.
                        Utilities.putStringInPreferences(mActivityInstance, version, "GUIDE_" + mActivityClass + "_" + version);

                        /* If a feasible response was returned and this guide version hasn't been shown yet,
                        * load up the guide screen */

                        /* Initialize data */
                        String URL = jsonResult.getString("GuideImage");
                        final ImageView backgroundBlurred = new ImageView(mActivityInstance);
                        final ImageView displayGuide = new ImageView(mActivityInstance);

                        mDisplayView.addView(displayGuide);
                        mBackgroundView.addView(backgroundBlurred);

                        final Display display = ((WindowManager) mActivityInstance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                        final Point size = new Point();
                        display.getSize(size);

                        // The guide takes 75% of each screen dimension and is centred by margins
                        // of half the remainder: a 1080 by 1920 screen gives 810 by 1440 with
                        // margins of 135 and 240.
                        final int imageWidth = (int) (size.x * 0.75f);
                        final int imageHeight = (int) (size.y * 0.75f);

                        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(size.x, size.y);
                        // getLayoutParams returns the params that addView assigned above; before
                        // the views were added it would be null.
                        backgroundBlurred.getLayoutParams().height = size.y;
                        backgroundBlurred.getLayoutParams().width = size.x;

                        LinearLayout.LayoutParams disParams = new LinearLayout.LayoutParams(imageWidth,imageHeight);
                        disParams.setMargins((size.x - imageWidth) / 2, (size.y - imageHeight) / 2, 0, 0);
                        displayGuide.getLayoutParams().height = imageHeight;
                        displayGuide.getLayoutParams().width = imageWidth;

                        displayGuide.setLayoutParams(disParams);

                        /* Setup For cross fade between 2 colors, no real image */
                        Drawable[] Background = {
                                new ColorDrawable(Color.argb(0, 0, 0, 0)),
                                new ColorDrawable(Color.argb(220, 0, 0, 0)),
                        };

                        // Fades the dimming layer from fully transparent to black at alpha 220
                        // over 100 ms.
                        final TransitionDrawable crossFader = new TransitionDrawable(Background);
                        backgroundBlurred.setImageDrawable(crossFader);

                        // The fade starts only when endJob runs; it is handed to SLBlur with the
                        // image request rather than started here.
                        Thread endJob = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                crossFader.startTransition(100);
                            }
                        });

                        SLBlur.getInstance().setImage( 0, null, URL, displayGuide, 100, endJob);

                        // Only the dimmed layer listens for taps; the guide image has no listener
                        // of its own.
                        backgroundBlurred.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDisplayView.removeView(displayGuide);
                                mBackgroundView.removeView(backgroundBlurred);
                            }
                        });

                    }
                }

                // Reported whether or not the overlay was drawn this time: a positive code for an
                // already-seen version still gives true.
                onCompleted(responseCode > 0);
            } else {
                onCompleted(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCompleted(boolean dataFound) {
    }
}
