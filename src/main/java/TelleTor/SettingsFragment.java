/*
 * Runs the settings screen: profile name, email and city, a city spinner, a notification switch
 * and a list of linked networks. onCreateView builds the views, attaches listeners, publishes
 * itself in settingsInstance, gives the spinner its city adapter and disables the whole view tree
 * when offline. onResume refills the fields from preferences and the saved network file. Each user
 * change (picking a city, leaving the name or email field, toggling the switch) writes the new
 * value to preferences or the network file, then starts a GetSendProfileAsyncTask. InitViews must
 * run before setListeners, which uses the views it finds.
 */
package TelleTor;

import Adapters.AddNetworksListAdapter;

import AsyncTasks.GetSendProfileAsyncTask;

import BusinessObjects.APNSRegistrar;
import BusinessObjects.FacebookCmmunication;
import BusinessObjects.NetworkSTRUC;
import BusinessObjects.Singaleton;

import MelleFen.Fonts;
import MelleFen.Utilities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garvolio.MainActivity;
import com.garvolio.R;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnFocusChangeListener {
    public ProgressBar			loading;
    View						v;
    APNSRegistrar				apnRegistrar;
    Spinner						spinner;
    ArrayList<String>			cities;
    TextView					name, email, city;
    Switch						notificationSwitch;
    ListView					networksList;
    public FacebookCmmunication	fbHelper;
    public AddNetworksListAdapter	networkAdapter;
    /**
     * Holds the instance most recently created by onCreateView.
     */
    public static SettingsFragment settingsInstance=null;
    /**
     * Set again each time setCitiesAdapter gives the spinner an adapter, so only the first
     * spinner callback after that gets skipped.
     */
    private boolean				isFirstLaunch = true;
    Fonts fonts;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_settings, container,false);
        fonts=Fonts.getInstance(getActivity());
        InitViews();
        setListeners(v);
        settingsInstance=this;
        // Setting the adapter re-arms isFirstLaunch, so the selection callback it causes is
        // skipped instead of saving and uploading the profile.
        setCitiesAdapter();
        boolean isConnected=Utilities.isNetworkAvailable(getActivity());
        setViewGroupEnabled(v, isConnected);
        // Comes after setViewGroupEnabled, whose calls set the banner from the opposite flag, so
        // this call decides the final state: hidden when connected.
        showNoNetworkNotification(isConnected);
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        // Runs on every resume, so the fields show the currently stored values each time the
        // screen comes back.
        setData();
    }
    
   
    
    private void InitViews() {
    	fonts.setFontHelvetica((TextView)v.findViewById(R.id.settings_nametxt));
    	fonts.setFontHelvetica((TextView)v.findViewById(R.id.settings_emailtxt));
    	fonts.setFontHelvetica((TextView)v.findViewById(R.id.settings_citytxt));
    	fonts.setFontHelvetica((TextView)v.findViewById(R.id.settings_notificationtxt));
        apnRegistrar = new APNSRegistrar(getActivity());
        spinner = (Spinner) v.findViewById(R.id.settings_spinner_cities);
        loading=(ProgressBar)v.findViewById(R.id.settings_loading);
        cities = Utilities.getCitiesList(getActivity());
        name = (TextView) v.findViewById(R.id.settings_nameet);
        fonts.setFontHelvetica(name);
        email = (TextView) v.findViewById(R.id.settings_emailet);
        fonts.setFontHelvetica(email);
        city = (TextView) v.findViewById(R.id.settings_cityet);
        fonts.setFontHelvetica(city);
        notificationSwitch = (Switch) v
                .findViewById(R.id.settings_notification_switch);
        // Defaults to "1" when nothing is stored, so notifications start switched on; only a
        // stored "0" leaves the switch off.
        notificationSwitch.setChecked(Utilities.getStringFromPreferences(
                getActivity(), "1", "notification").equals("1") ? true : false);
        // The casts require the host activity to be MainActivity; any other host throws
        // ClassCastException here. The adapter's connectivity flag is read once, at creation.
        networkAdapter=new AddNetworksListAdapter(getActivity(), ((MainActivity)getActivity()).getProgressDialog(), ((MainActivity)getActivity()).authHelper.adapter,((MainActivity)getActivity()).fbHelper,((MainActivity)getActivity()).gHelper,Utilities.isNetworkAvailable(getActivity()));
        networksList=(ListView)v.findViewById(R.id.settings_networks_list);
        networksList.setAdapter(networkAdapter);
    }
    
    /**
     * Enables or disables the view and, recursively, every descendant; each of these calls also
     * passes !enabled to showNoNetworkNotification.
     */
    public void setViewGroupEnabled(View rootView, boolean enabled) {
        rootView.setEnabled(enabled);
        if ( rootView instanceof ViewGroup ) {
            ViewGroup vg = (ViewGroup) rootView;
            for ( int i = 0; i < vg.getChildCount(); i++ ) {
                setViewGroupEnabled(vg.getChildAt(i), enabled);
            }
        }
        showNoNetworkNotification(!enabled);
    }
    /**
     * True hides the banner (GONE), false shows it.
     */
    private void showNoNetworkNotification(boolean isConnected) {
        TextView textViewNoNetwork=(TextView)v.findViewById(R.id.textViewNoNetwork);
        
        fonts.setFontHelvetica(textViewNoNetwork);
        textViewNoNetwork.setVisibility(isConnected?View.GONE:View.VISIBLE);
    }
    /**
     * The city comes from the "city" preference, or from the profile when that preference is null
     * or empty. An email stored as the text "NULL" shows blank, and every "null" substring is cut
     * from the name, so a name of "null" shows as blank.
     */
    private void setData() {
        String mCity = Utilities
                .getStringFromPreferences(getActivity(), "", "city");
        if (mCity == null || mCity.equals("")) {
            mCity = Utilities.getNetworkFromFile(getActivity()).getProfile().getaCity();
        }
        Utilities.getNetworkFromFile(getActivity()).getProfile().setaCity(mCity);
        city.setText(mCity);
        String mEmail = Utilities.getNetworkFromFile(getActivity()).getProfile()
                .getEmail();if(mEmail.equals("NULL")){mEmail="";}
        email.setText(mEmail);
        name.setText(Utilities.getNetworkFromFile(getActivity()).getProfile()
                .getName().replace("null", ""));
    }
    
    private void setCitiesAdapter() {
        if (cities != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, cities);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Re-armed here because giving the spinner an adapter makes it report a selection that
            // no user made.
            isFirstLaunch = true;
            spinner.setAdapter(dataAdapter);
        }
    }
    
    private void setListeners(final View v) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view,
                    int position, long id) {
                // The first selection is the one made when the adapter is set, not by the user
                if(!isFirstLaunch){
                // The profile is reloaded from file, given the chosen city and the current name
                // and email text, saved back, then uploaded. The label is set first because the
                // profile's city is read back from it.
                NetworkSTRUC networkobject= Utilities.getNetworkFromFile(getActivity());
                networkobject.getProfile().setaCity(cities.get(position));
                city.setText(spinner.getSelectedItem().toString());
                Utilities.putStringInPreferences(getActivity(),
                        spinner.getSelectedItem().toString(), "city");
                networkobject.getProfile().setaCity(city.getText().toString());
                networkobject.getProfile().setName(name.getText().toString());
                networkobject.getProfile().setEmail(email.getText().toString());
                Utilities.saveNetworkInFile(getActivity(), networkobject);
                
                new GetSendProfileAsyncTask(getActivity(), false).execute();
                }
                // Cleared after every callback, so from the second selection on, each choice is
                // saved and sent.
                isFirstLaunch=false;
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        v.findViewById(R.id.settings_cityet).setOnClickListener(
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Without a city list the spinner has no adapter and nothing to open.
                        if (cities == null)
                            return;
                        // Preselects the city shown in the label so the dropdown opens on it.
                        spinner.setSelection(cities.indexOf(city.getText()
                                .toString()));
                        spinner.performClick();
                    }
                });
        // The switch is set before its listener is attached, so restoring the stored state does
        // not trigger registration or a profile upload.
        if (Utilities.getStringFromPreferences(getActivity(), "1",
                "notification").equals("1")) {
            notificationSwitch.setChecked(true);
        }
        notificationSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            Utilities.putStringInPreferences(getActivity(),
                                    "1", "notification");
                            apnRegistrar.checkDeviceDependencies();
                            apnRegistrar.checkMenifestPermissions();
                            apnRegistrar.RegisterReciver();
                            apnRegistrar.register();
                            new GetSendProfileAsyncTask(getActivity(), false)
                                    .execute();
                            
                        } else {
                            Utilities.putStringInPreferences(getActivity(),
                                    "0", "notification");
                            apnRegistrar.unRegisterReciver();
                            new GetSendProfileAsyncTask(getActivity(), false)
                                    .execute();
                        }
                    }
                });
        // Both fields report to onFocusChange below, which acts only on focus loss.
        name.setOnFocusChangeListener(this);
        email.setOnFocusChangeListener(this);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.settings_nameet) {
            if (!hasFocus) {
                
                // Here v is the focused field, not the root view; findViewById on a view whose id
                // matches returns that view itself.
                hideKeyboard((EditText) v.findViewById(R.id.settings_nameet));
                Singaleton.getInstance().isNameChanged = true;
                NetworkSTRUC networkobject= Utilities.getNetworkFromFile(getActivity());
                networkobject.getProfile().setName(name.getText().toString());
                Utilities.saveNetworkInFile(getActivity(), networkobject);
                
                new GetSendProfileAsyncTask(getActivity(), false).execute();
            }
        } else {
            if (v.getId() == R.id.settings_emailet) {
                if (!hasFocus) {
                    hideKeyboard((EditText) v
                            .findViewById(R.id.settings_emailet));
                    Singaleton.getInstance().isEmailChanged = true;
                    
                    NetworkSTRUC networkobject= Utilities.getNetworkFromFile(getActivity());
                    networkobject.getProfile().setEmail(email.getText().toString());
                    Utilities.saveNetworkInFile(getActivity(), networkobject);
                    
                    new GetSendProfileAsyncTask(getActivity(), false).execute();
                }
            }
        }
    }
    
    /**
     * Called when fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // Any exception from unregistering is printed and swallowed, so super.onDestroy still
        // runs.
        try {
            apnRegistrar.unRegisterReciver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * Uses the field's window token, so the field must still be attached to a window.
     */
    private void hideKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
    }
    
}
