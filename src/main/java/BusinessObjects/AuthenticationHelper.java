/*
 * Drives a social login through SocialAuthAdapter, with the helper itself acting as the dialog
 * listener. When the dialog completes, it chains asynchronous requests: first the user profile,
 * then the contact list, then feeds. The profile step also saves the profile through Utilities and
 * starts GetSendProfileAsyncTask. Back presses, dialog errors and request errors call update on
 * the observer held by Singaleton's instance, while cancel does nothing.
 */
package BusinessObjects;

import AsyncTasks.GetSendProfileAsyncTask;

import MelleFen.Utilities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Feed;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class AuthenticationHelper implements DialogListener  {

       /**
        * Created with this helper as its listener during field initialisation, before the
        * constructor body runs, so the constructor can already call setTitleVisible on it.
        */
       public SocialAuthAdapter adapter = new SocialAuthAdapter(this);

	Activity c;
	
	public AuthenticationHelper(Activity c)
	{
		 adapter.setTitleVisible(false);
		 this.c = c;
	}
	
	   private final class FeedDataListener implements SocialAuthListener <List<Feed>>{
	        @Override
	        public void onExecute(String providerName, List<Feed> feedsObject) {
	            // A null or empty feed list is only logged; the feeds are not otherwise used.
	            if (feedsObject == null || feedsObject.size() <= 0) {
	                Log.d("Custom-UI","Feed List Empty");
	            }
	        }

	        @Override
	        public void onError(SocialAuthError arg0) {
	        	Singaleton.getInstance().observer.update();
	        }
	    }

	    private final class ContactDataListener implements  SocialAuthListener <List<Contact>>{
			@Override
	        public void onExecute(String providerName, List<Contact> contactsObject) {
	            // Both branches request feeds, so feeds are fetched whether or not contacts came
	            // back; only the logging differs.
	            if (contactsObject != null && contactsObject.size() > 0) {
	                adapter.getFeedsAsync(new FeedDataListener());
	                Log.wtf("Friends List",contactsObject.toString());
	            } else {
	                Log.d("Custom-UI","Contact List Empty");
	                adapter.getFeedsAsync(new FeedDataListener());
	            }
	        }

	        @Override
	        public void onError(SocialAuthError e) {
	        	Singaleton.getInstance().observer.update();
	        }
	    }

	    private final class ProfileDataListener implements SocialAuthListener<Profile>{
	        @Override
	        public void onExecute(String providerName, Profile profileObject) {
	        	
	        	
	        		 // The profile is saved before the contact request and GetSendProfileAsyncTask
	        		 // start; those two then run independently of each other.
	        		 Utilities.setProfileObject(profileObject, c);
	     
	        		 adapter.getContactListAsync(new ContactDataListener());

	        		 new GetSendProfileAsyncTask(c,false).execute();
	        	
	        	
	        }

	        @Override
	        public void onError(SocialAuthError e) {
	        	Singaleton.getInstance().observer.update();
	        }
	    }
	
	
	@Override
	public void onBack() {
		 Singaleton.getInstance().observer.update();
	}

	/**
	 * Cancelling leaves the observer untouched, unlike onBack and onError.
	 */
	@Override
	public void onCancel() {
		  
	}

	@Override
	public void onComplete(Bundle values) {
		
		  // Starts the profile, contacts and feeds chain.
		  adapter.getUserProfileAsync(new ProfileDataListener());
		  
	}

	@Override
	public void onError(SocialAuthError arg0) {
		Singaleton.getInstance().observer.update();
	}
}
