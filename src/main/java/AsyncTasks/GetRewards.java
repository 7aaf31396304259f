/*
 * Produces the rewards response as a fixed JSON string whenever a network is available, and
 * otherwise returns "NoNetwork". The string holds a "RewardList" array of category entries and a
 * "ResponseCode". onPostExecute only reacts to the status strings null, "Empty", "NoNetwork" and
 * "Fail", each with a toast; any other result, including the JSON string, causes no UI change
 * here.
 */
package AsyncTasks;

import MelleFen.Utilities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.garvolio.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class GetRewards extends AsyncTask<String, Integer, String>
    {
        /**
         * Activity used for the network check and as the toast context.
         */
        private MainActivity instance;
        /**
         * The list passed in by the caller, kept for the life of the task.
         */
        ArrayList<HashMap<String, Object>> rewardsList;
        public GetRewards(MainActivity instance, ArrayList<HashMap<String, Object>> rewardsList)
        {
            this.instance = instance;
            this.rewardsList = rewardsList;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            // The network check gates a result that is built locally.
            if (Utilities.isNetworkAvailable(instance)) {
                try {
                    result = "{\"RewardList\":[{\"isOffersInline\":false,\"DrillDownURL\":\"http://api.sample.example/SampleAPI/api/v1/reward/drilldown?DeviceUUID=00000000000000000000000000000000&CategoryID=12\",\"MainImageURL\":\"http://res.cloudinary.com/sampleaccount/image/upload/c_fill,h_640,w_640/ie8cejjet4o4vwj2pq3d.png\",\"Name\":\"Restaurants\",\"Type\":\"CATEGORY\",\"ID\":12},{\"isOffersInline\":false,\"DrillDownURL\":\"http://api.sample.example/SampleAPI/api/v1/reward/drilldown?DeviceUUID=00000000000000000000000000000000&CategoryID=11\",\"MainImageURL\":\"http://res.cloudinary.com/sampleaccount/image/upload/c_fill,h_640,w_640/wdeb1romrquwlzh3csau.png\",\"Name\":\"Clubs\",\"Type\":\"CATEGORY\",\"ID\":11},{\"isOffersInline\":false,\"DrillDownURL\":\"http://api.sample.example/SampleAPI/api/v1/reward/drilldown?DeviceUUID=00000000000000000000000000000000&CategoryID=17\",\"MainImageURL\":\"http://res.cloudinary.com/sampleaccount/image/upload/c_fill,h_640,w_640/lzr9wece2mtsrqzsgzuy.png\",\"Name\":\"Health\",\"Type\":\"CATEGORY\",\"ID\":17}],\"ResponseCode\":1}";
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
            // Null and "Empty" share the same "Server did not respond." message.
            if (result==null || result.equals("Empty")) {
                Toast.makeText(this.instance, "Server did not respond.", Toast.LENGTH_LONG).show();
            } else if (result.equals("NoNetwork")) {
                Toast.makeText(this.instance, "Check your internet connection", Toast.LENGTH_LONG).show();
            } else if (result.equals("Fail")) {
                // The "Fail" toast uses the same text as the profile upload task.
                Toast.makeText(this.instance, "Some error while uploading profile", Toast.LENGTH_LONG).show();
            }

        }

    }
