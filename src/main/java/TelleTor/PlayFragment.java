/*
 * Shows a guide page with a styled subheading. Its text comes from newInstance and is kept in a
 * static field shared by every instance, so the most recent call sets it. The slide animation pair
 * is applied each time the page starts.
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

public class PlayFragment extends Fragment {

    static String mMessage;

    public static final PlayFragment newInstance(final String message) {
        PlayFragment f = new PlayFragment();
        mMessage = message;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().overridePendingTransition(R.anim.right_to, R.anim.left);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_play, container, false);
        TextView subHeadingText = (TextView)v.findViewById(R.id.fragment_play_subheading);

        // mMessage must be set before the view is created.
        Fonts.getInstance(getActivity()).setGuideScreenFontAndText(subHeadingText, mMessage);
        return v;
    }
}
