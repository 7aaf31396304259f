/*
 * Handles Play Store install referrer broadcasts. It reads the "referrer" extra, splits it on '&',
 * and takes the first parameter starting with "sktkid=". That value is stored under the
 * "installtracker" preference and sent with TrackInstallAsyncTask. Any other action runs the task
 * with a null id. Both completion callbacks do nothing.
 */
package com.garvolio;

import AsyncTasks.TrackInstallAsyncTask;

import MelleFen.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * This class will handle INSTALL_REFERRER broadcasts from play store
 */
public class ManyInstallTrackersReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
     
		final String action = intent.getAction();
      
      if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")) {
    	 
    	 try  
          {  	
    	  String referrer = intent.getStringExtra("referrer");   
    		Log.w("SLREFERRER", "referrer:"+referrer);
          // Example: "utm_source=x&sktkid=42" splits into ["utm_source=x", "sktkid=42"], which
          // gives sktkid "42". If no parameter matches, nothing is stored and no task starts. A
          // missing extra makes split throw, which the catch below prints.
          String[] params = referrer.split("&");   
          for (String p : params) {          
            if (p.startsWith("sktkid=")) {          
              String sktkid = p.substring("sktkid=".length());      
              Utilities.putStringInPreferences(context, sktkid,"installtracker");
              TrackInstallAsyncTask trackInstallTask = new TrackInstallAsyncTask(context, sktkid) {
      			
      		@Override
      		protected void onCompleted(boolean done, String message) {
      			
      		}
      	};
      	trackInstallTask.execute();
              Log.w("SLREFERRER", "sktkid:"+sktkid);
              // only the first tracker id is used
              return;
            } 
          }
          }
    	  catch(Exception e)
          {
              e.printStackTrace();
          } 
    
            
    	  } 
       else
       {
    	   TrackInstallAsyncTask trackInstallTask = new TrackInstallAsyncTask(context, null) {
    			
    			@Override
    			protected void onCompleted(boolean done, String message) {
    				
    			}
    		};
    		trackInstallTask.execute();
       
	}
   }

}
