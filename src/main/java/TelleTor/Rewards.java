/*
 * Lists reward categories fetched from the reward category URL. getData sends the request through
 * DataTransmit. A ProcessRewardsData task then parses the reply off the main thread and does one
 * of three things: fills a new list and installs RewardsListAdapter, shows the no-data panel
 * styled from the reply, or toasts an error status. Pulling the list down fetches again with
 * showDialog false, and listPulledDown tells the completion step to end the refresh animation.
 * Each time the view is built, the fragment also overwrites a stored reward id and starts the
 * guide overlay task after half a second.
 */
package TelleTor;

import AsyncTasks.DisplayGuideScreenOverlayAsyncTask;

import MelleFen.DataTransmit;
import MelleFen.Fonts;
import MelleFen.RefreshableListView;
import MelleFen.Utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvolio.MainActivity;
import com.garvolio.R;
import com.garvolio.RewardCategoryDetail;
import com.garvolio.SLBlur;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rewards extends Fragment {
    private Context context;
    private View viewMain;

    private RefreshableListView listView;
    /**
     * The adapter reads this on every call; it is replaced only in onPostExecute, on the main
     * thread.
     */
    private List<HashMap<String, Object>> rewardList;
    private MainActivity activity;
    private RelativeLayout relLayoutNoDataContainer;
    private Fonts fonts;
    /**
     * A pull-down refresh sets this flag, and a no-data or successful reply clears it. Only while
     * it is set does completion call completeRefreshing.
     */
    private boolean listPulledDown = false;

    public static Rewards getRewards() {
        return new Rewards();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewMain = inflater.inflate(R.layout.fragment_rewards, container, false);
        activity = (MainActivity) getActivity();


        relLayoutNoDataContainer = (RelativeLayout) viewMain.findViewById(R.id.relLayoutNoDataContainer);
        // Shown when a response with ResponseCode 0 arrives, hidden again by a loaded list.
        relLayoutNoDataContainer.setVisibility(View.GONE);

        listView = (RefreshableListView) viewMain.findViewById(R.id.listView_rewards);
        this.context = activity;
        // The first load passes true for showDialog; pull-down refreshes pass false.
        getData(activity.getUrlsInstance().getRewardCatUrl(), true);

        listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                listPulledDown = true;
                getData(activity.getUrlsInstance().getRewardCatUrl(), false);
            }

            // This overload does nothing; only the no-argument onRefresh reloads the list.
            @Override
            public void onRefresh(RefreshableListView listView)
            {

            }
        });

        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Stop pending image loads for recycled rows
                if (view.getClass() == RelativeLayout.class) {
                    RelativeLayout rel = (RelativeLayout) view;
                    if (rel.getChildCount() > 0) {
                        // These are exact class comparisons, so a row whose view is a subclass of
                        // RelativeLayout or ImageView is skipped.
                        if (rel.getChildAt(0).getClass() == ImageView.class) {
                            ImageView iv = (ImageView) rel.getChildAt(0);
                            SLBlur.getInstance().cancelImage(iv);
                       }
                    }
                }

            }
        });

        // Overwrites CommittedRewardId in SLPreferences every time this view is built.
        putCommittedRewardId("");
        Handler handler = new Handler();
        // Runs 500 ms later on the main thread, so overlayPlaceholder and holder are looked up in
        // the activity at that later time, not now.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayGuideScreenOverlayAsyncTask getHelpScreenContent = new DisplayGuideScreenOverlayAsyncTask(activity, activity.findViewById(R.id.overlayPlaceholder), activity.findViewById(R.id.holder), "Rewards") {
                    @Override
                    protected void onCompleted(boolean dataFound) {
                    }
                };

                getHelpScreenContent.execute();
            }
        }, 500);

        return viewMain;
    }

    private void putCommittedRewardId(String value) {
        SharedPreferences prefs = activity.getSharedPreferences("SLPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("CommittedRewardId", value);
        // commit writes synchronously and returns only after the value is stored.
        prefsEditor.commit();
    }


    private void getData(String requestUrl, final boolean showDialog) {
        DataTransmit DT = new DataTransmit(activity, true, showDialog) {
            @Override
            protected void onCompleted(String jsonString) {
                // Each reply starts its own parser task with the raw JSON string.
                new ProcessRewardsData(jsonString).execute();
            }
        };
        DT.requestJasonObject(requestUrl, "Rewards");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Returns a status string to onPostExecute. "NoData" means the no-data panel, an empty string
     * means the list parsed, and any other text is an error to show.
     */
    private class ProcessRewardsData extends AsyncTask<String, Integer, String> {
        private String jsonString;
        // Built off the main thread and handed to rewardList only in onPostExecute.
        private List<HashMap<String, Object>> parsedList;
        // The no-data panel's own white, kept when the reply has no NoDataBackground.
        String colorHash = "FFFFFF";
        /**
         * Both stay null when NoDataBackground is absent or null.
         */
        String imageUrl;
        String message;
        public ProcessRewardsData(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        protected String doInBackground(String... params) {
            return parseJsonData(jsonString);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("NoData")) {
                // The "#FF" prefix makes the colour fully opaque ARGB; for example, a
                // NoDataBackground of "336699" becomes "#FF336699".
                showNoDataScreen("#FF" + colorHash, imageUrl, message);
                if(listPulledDown)
                {
                    listView.completeRefreshing();
                }
                listPulledDown = false;
            } else if (result.length() == 0) {
                // The list is swapped in before the new adapter is set, since getCount and getView
                // read rewardList directly.
                rewardList = parsedList;
                relLayoutNoDataContainer.setVisibility(View.GONE);
                listView.setAdapter(new RewardsListAdapter(context));

                if(listPulledDown)
                {
                    // After a successful refresh the spinner ends 2 seconds later; in the no-data
                    // case it ends at once.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.completeRefreshing();
                        }
                    }, 2000);
                }
                listPulledDown = false;
            } else {
                // An error status or "PARSE ERROR" is shown as a long toast, and the list and
                // panel are left as they were.
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }
        }

        private String parseJsonData(String jsonString) {
            String status = "";
            try {
                // A fresh list is built on every parse. The adapter reads rewardList directly, so
                // the list is swapped in and a new adapter set after each successful load.
                parsedList = new ArrayList<HashMap<String, Object>>();
                JSONObject jsonObject = new JSONObject(jsonString);
                // A missing ResponseCode throws JSONException, which yields "PARSE ERROR".
                int responseCode = jsonObject.getInt("ResponseCode");
                // Code 0 means no data, whatever else the reply holds.
                if (responseCode == 0) {
                    try{
                    // The three fields are read only when NoDataBackground is present and not
                    // null. If reading one fails, the failure is printed and the result is still
                    // "NoData", keeping any fields read before it; for example, colorHash may be
                    // set while imageUrl stays null.
                    if(!jsonObject.isNull("NoDataBackground"))
                    {
                        colorHash = jsonObject.getString("NoDataBackground");
                        imageUrl = jsonObject.getString("NoDataImageURL");
                        message = jsonObject.getString("NoDataMessage");
                    }

                    }catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    return "NoData";
                    }
                else {
                    // For any other code, Utilities.getJsonResponse turns the reply into a status,
                    // and only "OK" leads on to reading RewardList.
                    status = Utilities.getJsonResponse(jsonObject);
                    if (status.equals("OK")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("RewardList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject mObject = jsonArray.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();

                            // Each map is filled from one array element; the adapter later reads
                            // MainImageURLLowRes, MainImageURL, Name and DrillDownURL from these
                            // maps.
                            Utilities.setReward(map, mObject);
                            parsedList.add(map);
                        }
                    } else {
                        return status;
                    }
                }
            } catch (JSONException ex1) {

                ex1.printStackTrace();
                return "PARSE ERROR";
            }
            // An empty string tells onPostExecute that parsing succeeded.
            return "";
        }

    }

    private void showNoDataScreen(String colorHash, String imageUrl, String message) {
        relLayoutNoDataContainer.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException if colorHash is not in a form it
        // accepts.
        relLayoutNoDataContainer.setBackgroundColor(Color.parseColor(colorHash));
        ImageView imageViewNoData = (ImageView) viewMain.findViewById(R.id.imageViewNoData);
        Picasso.with(context).load(imageUrl).into(imageViewNoData);
        TextView textViewNoDataMessage = (TextView) viewMain.findViewById(R.id.textViewNoDataMessage);
        Fonts.getInstance(getActivity()).setFontHelveticaNeueLight(textViewNoDataMessage);
        textViewNoDataMessage.setText(message);
    }


    private class RewardsListAdapter extends BaseAdapter {
        private Context context;

        public RewardsListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows rewardList at call time; the list is always assigned before an
            // adapter is set.
            return rewardList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the map; the click handler reads rewardList itself.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;


            // Only new rows are inflated and have their views looked up; recycled rows take the
            // cached holder from their tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.layout_list_item_rewards, null, false);

                viewHolder.imageViewRewardImageLow = (ImageView) view.findViewById(R.id.imageViewRewardImageLow);
                viewHolder.textViewRewardText = (TextView) view.findViewById(R.id.textViewRewardImageText);
                activity.getFont().setFontHelvetica(viewHolder.textViewRewardText);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The low-resolution URL may be absent, in which case null goes to SLBlur.
            // MainImageURL and Name, however, must be present, because toString is called on them.
            String imageUrlLow = null;

            if(rewardList.get(i).get("MainImageURLLowRes") != null)
            {
                imageUrlLow = rewardList.get(i).get("MainImageURLLowRes").toString();
            }


            String imageUrlHigh = rewardList.get(i).get("MainImageURL").toString();

            SLBlur.getInstance().setImage(imageUrlLow, imageUrlHigh, viewHolder.imageViewRewardImageLow);
            viewHolder.textViewRewardText.setText(rewardList.get(i).get("Name").toString());

            // A fresh listener is set on each bind, capturing the row's current position i.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        HashMap<String, Object> mReward = rewardList.get(i);
                        if (mReward != null) {
                            Intent intent = new Intent(activity, RewardCategoryDetail.class);
                            // DrillDownURL and Name are added only when present. Any exception is
                            // printed, and no screen opens.
                            if (mReward.containsKey("DrillDownURL"))
                                intent.putExtra("DrillDownURL", mReward.get("DrillDownURL").toString());
                            if (mReward.containsKey("Name"))
                                intent.putExtra("Name", mReward.get("Name").toString());
                            activity.startActivity(intent);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });

            return view;
        }

        /**
         * Caches a row's image and text views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private ImageView imageViewRewardImageLow;
            private TextView textViewRewardText;
        }
    }
}
