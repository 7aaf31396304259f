/*
 * Builds a help menu of four rows. Three rows open ActivityHelpWeb with a page number and heading
 * passed in a Bundle. The fourth row checks the network first and, when online, asks for
 * confirmation. Pressing Yes starts DeleteAlluserProfileAsyncTask to remove all profile data.
 */
package TelleTor;

import AsyncTasks.DeleteAlluserProfileAsyncTask;

import MelleFen.Dialogs;
import MelleFen.Utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvolio.ActivityHelpWeb;
import com.garvolio.R;

public class HelpFragment extends Fragment {

    Dialog deleteDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_help,container,false);
        InitViews(v);
        return v;
    }

    private void InitViews(View v)
    {
        setListeners(v);
    }

    private void setListeners(View v)
    {
     // The page numbers are 0 for terms, 1 for privacy and 2 for help, each paired with its
     // heading.
     v.findViewById(R.id.help_termslayout).setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
              setStartActivity(0,"Terms and Conditions");
          }
      });
        v.findViewById(R.id.help_privacylayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartActivity(1,"Privacy Policy");
            }
        });
        v.findViewById(R.id.help_helplayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStartActivity(2,"Help");
            }
        });
        v.findViewById(R.id.help_deletelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no dialog opens and Utilities.deviceOffline handles the notice.
                if(!Utilities.isNetworkAvailable(getActivity())) {
                    Utilities.deviceOffline(getActivity());
                } else {
                    // yesBtnClickListener is passed as the Yes action, and the built dialog is
                    // kept in deleteDialog.
                    deleteDialog = new Dialogs(getActivity()).customDialog("Delete All", "Are you sure? Pressing Yes will remove all profile data permanently; we could all use a clean slate!", yesBtnClickListener, null);
                    deleteDialog.show();
                }
            }
        });

    }
    /**
     * This field initializer runs at construction, before any click, so the listener already
     * exists when the dialog is built.
     */
    DialogInterface.OnClickListener yesBtnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // calling delete API

            new DeleteAlluserProfileAsyncTask(getActivity(), true).execute();
            // The task runs asynchronously, so the dialog closes without waiting for the deletion
            // to finish.
            dialog.dismiss();
        }
    };

    /**
     * Packs the page number and heading under the keys pagenum and heading. For example, the
     * privacy row passes 1 and "Privacy Policy".
     */
    private void setStartActivity(int pageNum, String heading)
    {
        Bundle b = new Bundle();
        b.putInt("pagenum",pageNum);
        b.putString("heading",heading);
        Utilities.startActivity(getActivity(), ActivityHelpWeb.class, b);
    }
}
