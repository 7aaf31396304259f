/*
 * Shows one guide page with a styled subheading and a button that leaves the guide. newInstance
 * puts the text in a static field, not in the fragment arguments, so the most recent newInstance
 * call sets the text that every instance shows when its view is built.
 */
package TelleTor;

import MelleFen.Fonts;
import MelleFen.Utilities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvolio.AddNeworksActivity;
import com.garvolio.R;

public class DiscoverFragment extends Fragment {

    /**
     * This is shared by all instances and read in onCreateView, so it must be set before the view
     * is inflated.
     */
    static String mMessage;

    public static final DiscoverFragment newInstance(final String message) {
        DiscoverFragment f = new DiscoverFragment();
        mMessage = message;
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the same slide animation pair to the host activity each time the page starts.
        getActivity().overridePendingTransition(R.anim.right_to, R.anim.left);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover, container, false);
        TextView discoverSubHeadingText = (TextView)v.findViewById(R.id.fragment_discover_subheading);

        Fonts.getInstance(getActivity()).setGuideScreenFontAndText(discoverSubHeadingText, mMessage);
        Button gotItButton = (Button)v.findViewById(R.id.discover_fragment_getstarted_btn);
        // Only the font is set here; the button keeps the text given by the layout.
        Fonts.getInstance(getActivity()).setFontHelvetica(gotItButton);

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the networks screen, then finishes the host activity so the guide is not
                // left beneath it.
                Utilities.startActivity(getActivity(), AddNeworksActivity.class, null);
                Utilities.finishActivity(getActivity());

            }
        });

        return v;
    }

}
