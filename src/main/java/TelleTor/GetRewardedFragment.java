/*
 * Shows a guide page that holds only a subheading, styled and filled through Fonts. The text given
 * to newInstance goes into a static field shared by every instance, so the most recent call sets
 * it for all of them.
 */
package TelleTor;

import MelleFen.Fonts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvolio.R;

public class GetRewardedFragment extends Fragment {


    static String mMessage;

    public static final GetRewardedFragment newInstance(final String message) {
        GetRewardedFragment f = new GetRewardedFragment();
        mMessage = message;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the slide animation pair each time the page starts.
        getActivity().overridePendingTransition(R.anim.right_to, R.anim.left);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_getrewarded, container, false);
        TextView subHeadingText = (TextView)v.findViewById(R.id.fragment_getrewarded_subheading);

        // mMessage must be set before this runs.
        Fonts.getInstance(getActivity()).setGuideScreenFontAndText(subHeadingText, mMessage);
        return v;
    }
}
