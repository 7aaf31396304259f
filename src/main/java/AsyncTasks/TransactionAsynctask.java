/*
 * Downloads transaction pages from the server on a background thread, starting from the highest
 * transaction ID already in the local database. Each page goes to JsonParser, which returns the
 * next page's URL. The loop stops at the first null or empty next-page value. onPostExecute then
 * turns the last page's body, or a "NoNetwork" or "Fail" marker, into a success flag for the
 * overridable onCompleted.
 */
package AsyncTasks;

import BusinessObjects.JsonParser;
import BusinessObjects.Singaleton;

import DatabaseAccess.DatabaseTransactions;

import SoldaNix.GetJSONResponce;

import MelleFen.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class TransactionAsynctask extends AsyncTask<String, Integer, String>
{


    Singaleton singaleton = Singaleton.getInstance();
    Context instance;

    public TransactionAsynctask(Context Instance)
    {
        this.instance = Instance;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    /*
    Fetches transaction pages until the parser reports no next page
     */
    @Override
    protected String doInBackground(String... url)
    {
        boolean networkAvailable = Utilities.isNetworkAvailable(instance);
        String result = "";
        JsonParser aParser;
        String aNextPage;
        try
        {
            if (networkAvailable)
            {
                DatabaseTransactions databaseTransactions = new DatabaseTransactions(instance);
                // The first URL is built from the highest transaction ID stored locally, so the
                // request starts from what is already saved.
                int aMaxKey = databaseTransactions.getMaxTransactionID();
                aParser = new JsonParser();
                aNextPage = Utilities.getUrl(instance).getTransactionUrl(aMaxKey);

                while (true)
                {
                    // Only the last page's body stays in result, and that is what
                    // onPostExecute receives.
                    result = GetJSONResponce.getGetJsonResponce(instance, aNextPage);
                    // A failed request or parse on any page ends the loop through the catch below,
                    // so the result becomes "Fail" even after earlier pages were handled.
                    aNextPage = aParser.parseTransactionData(result, instance);
                    if (aNextPage == null || aNextPage.isEmpty())
                        break;
                }
            }
            else
            {
                result = "NoNetwork";
            }


        }
        catch (Exception e)
        {
            result = "Fail";
            e.printStackTrace();
        }


        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        try
        {
            boolean isSuccess = false;

            // A body of exactly "Empty" reports false without a toast. Any other text, including
            // an empty string, counts as success.
            if (result.equals("Empty"))
            {
            }
            else if (result.equals("NoNetwork"))
            {
                Toast.makeText(instance, "Check your internet connection",
                        Toast.LENGTH_LONG).show();
            }
            else if (result.equals("Fail"))
            {
                Toast.makeText(instance, "Some error while getting Transactions",
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                isSuccess = true;
            }

            onCompleted(isSuccess);
        }
        catch (Exception e)
        {
            // Any exception while mapping the result or showing a toast reports failure.
            onCompleted(false);
        }

    }


    /**
     * Empty UI-thread hook. UpdateClientSideDataAsyncTask overrides it to continue its own sync
     * once paging ends.
     */
    protected void onCompleted(boolean isSuccess)
    {

    }


}
