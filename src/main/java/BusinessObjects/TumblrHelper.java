/*
 * Keeps the activity and progress dialog given by its caller, for the network at position 6.
 */
package BusinessObjects;

import MelleFen.Utilities;

import android.app.Activity;
import android.app.ProgressDialog;

public class TumblrHelper
{
    private static int mNetworkId = 6;

    /**
     * Resolved once when the class loads, from mNetworkId's initial value.
     */
    private static String mNetworkName = Utilities
            .getNetworkNameByPosition(mNetworkId);

    Activity mActivity;

    ProgressDialog mProgress;

    public TumblrHelper(Activity activity, ProgressDialog progress)
    {
        mActivity = activity;
        mProgress = progress;

    }

    public void addSocialNetwork()
    {

    }

    public void removeSocialNetwork()
    {
    }

}
