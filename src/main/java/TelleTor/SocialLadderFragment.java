/*
 * Shows a static welcome layout whose first text view is styled by Fonts, and sets an activity
 * transition animation each time it starts.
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

public class SocialLadderFragment extends Fragment {
    
    /**
     * The iURL argument is not stored; every call returns a plain new fragment.
     */
    public static final SocialLadderFragment newInstance(String iURL) {
        return new SocialLadderFragment();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, asking the host activity to use these two
        // animations.
        getActivity().overridePendingTransition(R.anim.right_to, R.anim.left);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_socialledde, container,
                false);
        TextView welcome1TextView=(TextView)v.findViewById(R.id.Welcome1TextView);
        Fonts.getInstance(getActivity()).setWelcome1Text(welcome1TextView);
        return v;
    }
}
