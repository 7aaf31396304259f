/*
 * Shows a share screen whose template is loaded as JSON from the ShareTemplateURL extra. It fills
 * the referral text, main image, an editable post title and up to two network icons (Facebook,
 * Twitter). Each icon's on/off state lives in its ImageView tag. The share controls stay disabled
 * until a template with a ShareTransactionID has been parsed. A tap copies the edited title into
 * bodyMessage and, when the Facebook icon is on, first makes sure the Facebook session has
 * publish_actions. ShareReward then posts the body, the per-network choices read back from the
 * tags and the transaction id to the reward share URL.
 */
package com.garvolio;

import BusinessObjects.FacebookCmmunication;

import SoldaNix.GetJSONResponce;

import MelleFen.DataTransmit;
import MelleFen.Utilities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareIt extends SocialLadderActivity
{
	private TextView textViewReferralString,textViewShareButton;
	private LinearLayout linLayoutShareTo;
	private EditText textViewPostTitle;
	private ImageView imageViewMainImage,imageViewNetworkImage1,imageViewNetworkImage2;
	private Button buttonShare;
	
	/**
	 * bodyMessage starts as the template's PostTitle and is overwritten from the edit box on every
	 * share tap; shareTransactionId comes from the template and is sent back with the share.
	 */
	private String bodyMessage,shareTransactionId,confirmationUrl,updatedReward;
	/**
	 * Decides whether a share tap goes through checkPermissions first; only
	 * manageFacebookImageSelection and its toggle listener change it.
	 */
	private boolean isFacebookSharingOn=false;
	/**
	 * True only after a response with ResponseCode 0; onClickListenerOK reads it to choose between
	 * leaving the screen and just dismissing the dialog.
	 */
	private boolean preventClose=false; 
	/**
	 * Stays -1 when the intent carries no RewardIndex, which makes onBackPressed use plain back
	 * navigation.
	 */
	private int rewardIndex;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_it);
        
        Intent intent=getIntent();

		confirmationUrl=intent.getStringExtra("ConfirmationURL");
		rewardIndex=intent.getIntExtra("RewardIndex", -1);
		updatedReward=intent.getStringExtra("UpdatedReward");
        
		init();
		
		// The keyboard stays hidden on entry even though the post title is an editable field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The request is asynchronous; the template arrives later in postProcessing, so the views
		// bound in init must exist before this call.
		getData(intent.getStringExtra("ShareTemplateURL"));
	}
    
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		//--------------------------------------------
	    // helps in recovering the memory
	    //--------------------------------------------
	    unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}

    /**
     * Binds the views, sets fonts and wires three listeners; the text-view share control and the
     * share button run identical code.
     */
    private void init()
    {
    	linLayoutShareTo=(LinearLayout)findViewById(R.id.linLayoutShareTo);
    	imageViewMainImage=(ImageView)findViewById(R.id.imageMainImage);
    	textViewReferralString=(TextView)findViewById(R.id.textViewReferralString);
    	getFont().setFontHelvetica(textViewReferralString);
    	textViewPostTitle=(EditText)findViewById(R.id.editTextPostTitle);
    	getFont().setFontHelvetica(textViewPostTitle);
    	getFont().setFontHelvetica((TextView)findViewById(R.id.textViewShareTo));
    	imageViewNetworkImage1=(ImageView)findViewById(R.id.imageShareNetwork);
    	imageViewNetworkImage2=(ImageView)findViewById(R.id.imageShareNetwork2);
    	textViewShareButton=(TextView)findViewById(R.id.textViewShareButton);
    	textViewShareButton.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				// Disabling first keeps repeat taps from starting a second share while one is
				// pending; the controls come back in onPostExecute, in the not-open branch of
				// checkPermissions, or on a declined permission.
				setShareEnabled(false);

				// Reads the box at tap time, so any edits the user made to the template title are
				// what gets posted.
				bodyMessage=textViewPostTitle.getText().toString();
				
				if(isFacebookSharingOn)
					checkPermissions();
				else
					new ShareReward().execute();
			}
		});

    	buttonShare=(Button)findViewById(R.id.buttonShare);
    	// The controls stay off until postProcessing has read a ShareTransactionID.
    	setShareEnabled(false);
    	getFont().setFontHelveticaBold(buttonShare);
    	getFont().setFontHelveticaBold((TextView)findViewById(R.id.textViewTitle));
    	buttonShare.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				setShareEnabled(false);

				bodyMessage=textViewPostTitle.getText().toString();

				if(isFacebookSharingOn)
					checkPermissions();
				else
					new ShareReward().execute();
			}
		});
    	
    	Button buttonCancel=(Button)findViewById(R.id.buttonCancel);
    	getFont().setFontHelvetica(buttonCancel);
    	buttonCancel.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
    }
    
    private void setShareEnabled(boolean status)
    {
    	// Both share buttons start the same share, so both follow the same state.
    	textViewShareButton.setEnabled(status);
    	buttonShare.setEnabled(status);
    	buttonShare.setTextColor(status?Color.WHITE:Color.GRAY);
    }
    
    @Override
    public void onBackPressed()
    {
    	// Without a reward index this is the base back handling with its animation; otherwise the
    	// user is sent to a new CategoryInline.
    	if(rewardIndex==-1)
    		super.onBackPressed();
    	else
    	{
    		// An existing CategoryInline is finished first, then a fresh one is started with the
    		// same three extras this screen received, and this screen finishes.
    		if(CategoryInline.CategoryInlineInstance!=null)
    			CategoryInline.CategoryInlineInstance.finish();
    		
    		Intent categoryInline=new Intent(this, CategoryInline.class);
    		categoryInline.putExtra("RewardIndex", rewardIndex);
    		categoryInline.putExtra("ConfirmationURL", confirmationUrl);
    		categoryInline.putExtra("UpdatedReward",updatedReward);
    		startActivity(categoryInline);
    		overridePendingTransition(R.anim.right_in,R.anim.left_out);
    		finish();
    	}
    }

	private void getData(String shareUrl)
	{
		// DataTransmit calls onCompleted with the raw response text, which is handed unparsed to
		// postProcessing.
		DataTransmit data=new DataTransmit(this)
		{
			@Override
			protected void onCompleted(String result)
			{
				postProcessing(result);
			}
		};
		
		// Parameters: 
		// 'shareUrl' -> URL from where data/json is to be acquired  
		data.requestJasonObject(shareUrl, "ShareIt");
	}
	
	/**
	 * Expects {"ShareTemplate": {...}}. ReferralString, ImageURL, PostTitle and ShareTransactionID
	 * are required; a missing one throws JSONException, which is only printed. Because
	 * setShareEnabled(true) comes after those reads, a bad template leaves the share controls
	 * disabled.
	 */
	private void postProcessing(String resultDetails)
	{
		JSONObject jsonObject;
		String referralString,mainImage,imageLowRes;
		

		try
		{
			jsonObject=new JSONObject(resultDetails).getJSONObject("ShareTemplate");
			
			referralString=jsonObject.getString("ReferralString");
			textViewReferralString.setText(referralString);
			
			mainImage=jsonObject.getString("ImageURL");
			
			// Optional: absent or JSON null both pass null to SLBlur.
			if(!jsonObject.isNull("ImageURLLowRes"))
				imageLowRes=jsonObject.getString("ImageURLLowRes");
			else
				imageLowRes=null;
			
			SLBlur.getInstance().setImage(imageLowRes,mainImage,imageViewMainImage);
			
			bodyMessage=jsonObject.getString("PostTitle");
			textViewPostTitle.setText(bodyMessage);
			
			shareTransactionId=jsonObject.getString("ShareTransactionID");
			setShareEnabled(true);

			if(!jsonObject.isNull("NetworkShareList"))
			{
				linLayoutShareTo.setVisibility(View.VISIBLE);
				JSONArray networkShareArray=jsonObject.getJSONArray("NetworkShareList");
				
				// Each recognised network takes the first icon slot that has no drawable yet. With
				// [Twitter, Facebook], Twitter fills imageViewNetworkImage1 and Facebook fills
				// imageViewNetworkImage2. Any other NetworkName is skipped.
				for(int i=0; i<networkShareArray.length(); i++)
				{
					JSONObject networkObject=networkShareArray.getJSONObject(i);
					
					String networkName=networkObject.getString("NetworkName");
					boolean isSharing=networkObject.getBoolean("AllowSharing");
					
					if(networkName.equals("Facebook"))
						manageFacebookImageSelection(imageViewNetworkImage1.getDrawable()==null?imageViewNetworkImage1:imageViewNetworkImage2, isSharing);

					else if(networkName.equals("Twitter"))
						manageTwitterImageSelection(imageViewNetworkImage1.getDrawable()==null?imageViewNetworkImage1:imageViewNetworkImage2, isSharing);
				}
			}
			else
				getDialog().showActionSheetDialogOK("No social Network Configured", "Go to settings menu and setup social network", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
						
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	/**
	 * The "normal" tag means share to this network and "hover" means do not. When the server
	 * allows sharing, the icon starts on and a tap flips both the icon and isFacebookSharingOn.
	 * When it does not, the icon is set off with no listener, so it cannot be switched on.
	 */
	private void manageFacebookImageSelection(final ImageView imageView,boolean isEnabled)
	{
		if(isEnabled)
		{
			isFacebookSharingOn=true;
			setImage(imageView, getFacebookNormalImage(),"fb-normal" );
			
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(isAppliedImageNormal(imageView))
					{
						isFacebookSharingOn=false;
						setImage(imageView, getFacebookHoverImage(),"fb-hover");
					}
					else
					{
						isFacebookSharingOn=true;
						setImage(imageView, getFacebookNormalImage(),"fb-normal");
					}
				}
			});
		}
		else
		{
			isFacebookSharingOn=false;
			setImage(imageView, getFacebookHoverImage(),"fb-hover");
		}
	}
	
	/**
	 * Same toggle as Facebook but with no flag; the Twitter choice reaches the server only through
	 * the icon tag read in createJSONObject.
	 */
	private void manageTwitterImageSelection(final ImageView imageView,boolean isEnabled)
	{
		if(isEnabled)
		{
			setImage(imageView, getTwitterNormalImage(),"tw-normal");
			imageView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(isAppliedImageNormal(imageView))
						setImage(imageView, getTwitterHoverImage(),"tw-hover");
					else
						setImage(imageView, getTwitterNormalImage(),"tw-normal");
				}
			});
		}
		else
			setImage(imageView, getTwitterHoverImage(),"tw-hover");
	}
	
	/**
	 * Each call decodes a new Bitmap from resources, so every toggle decodes again.
	 */
	private Bitmap getFacebookNormalImage()
	{
		return BitmapFactory.decodeResource(getResources(), R.drawable.facebook);
	}
	
	private Bitmap getFacebookHoverImage()
	{
		return BitmapFactory.decodeResource(getResources(), R.drawable.facebookselected);
	}
	
	private Bitmap getTwitterNormalImage()
	{
		return BitmapFactory.decodeResource(getResources(), R.drawable.twitter);
	}
	
	private Bitmap getTwitterHoverImage()
	{
		return BitmapFactory.decodeResource(getResources(), R.drawable.twitterhovr);
	}
	
	
	/**
	 * The tag format "<network>-<state>" is what isAppliedImageNormal and putNetworkSharingDetails
	 * parse, so image and tag must always be set together here.
	 */
	private void setImage(ImageView imageView,Bitmap image,String tag)
	{
		imageView.setImageBitmap(image);
		imageView.setTag(tag);
	}
	
	private boolean isAppliedImageNormal(ImageView imageView)
	{		
		// True for either network's "normal" tag; getTag() must be non-null, which holds because
		// listeners are added only after setImage has tagged the view.
		return (imageView.getTag().toString().equals("fb-normal") || imageView.getTag().toString().equals("tw-normal"))?true:false;
	}
	
	/**
	 * Opens a session if none is active. An open session without publish_actions asks for it, and
	 * the share then continues from newPermissionsCallback; if it is already granted, the share
	 * posts directly. A session not open shares nothing and enables the share buttons again.
	 */
	private void checkPermissions() 
	{
		FacebookCmmunication fbh = new FacebookCmmunication(this,progress);
		
		try 
		{
			Session activeSession = Session.getActiveSession();
		    if (activeSession == null) 
		    	activeSession = fbh.openActiveSession(null);
		     
		    List<String> permissions = activeSession.getPermissions();
		        
		    if (activeSession.isOpened()) 
		    {
		        if (!permissions.contains("publish_actions")) 
		        {
		        	// Request code 77 is the one onActivityResult forwards to the Facebook
		        	// session.
		        	Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions")).setDefaultAudience(SessionDefaultAudience.FRIENDS).setCallback(newPermissionsCallback).setRequestCode(77);
		        	activeSession.requestNewPublishPermissions(newPermissionsRequest);
		        } 
		        else 
		        	new ShareReward().execute();
		    }
		    else
		    	// Nothing is shared while the session is not open, so the user may tap again.
		    	setShareEnabled(true);
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only code 77 is passed to the active session so it can complete the publish permission
		// request; other results are ignored here.
		switch (requestCode) 
	    {
	    	case 77:
	    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    		break;
	    }
	}
	   
	private Session.StatusCallback newPermissionsCallback = new Session.StatusCallback()
	{
	    @Override
	    public void call(Session session, SessionState state, Exception exception) 
	    {
	    	// Shares when the session is open with publish_actions, or when its state is
	    	// OPENED_TOKEN_UPDATED even if the first test failed.
	    	if (exception == null && session.isOpened() && session.getPermissions().contains("publish_actions"))
	    		new ShareReward().execute();
	    	else if(session.getState()==SessionState.OPENED_TOKEN_UPDATED)
	    		new ShareReward().execute();
	    	else
	    		// Declined or failed: nothing is shared, so the user may tap again.
	    		setShareEnabled(true);
	    }
	};
    
    /**
     * Shows a progress dialog, posts the share off the UI thread and reports the outcome.
     * "NoNetwork" and "Fail" are marker results checked in onPostExecute before any JSON parsing.
     */
    private class ShareReward extends AsyncTask<String, Integer, String>
    {
    	@Override
    	protected void onPreExecute()
    	{
    		getDialog().showProgressDialog(Utilities.getAppLabel(ShareIt.this), "Sharing...");
    	}
    	
		@Override
		protected String doInBackground(String... params)
		{
			// With a network and no exception, the result is whatever getJsonResponce returns,
			// which onPostExecute also checks for null.
			String response="";
			
			if(!Utilities.isNetworkAvailable(ShareIt.this))
				response="NoNetwork";
			else
			{
				try
		    	{
		    		response=GetJSONResponce.getJsonResponce(ShareIt.this,getUrlsInstance().getRewardShareUrl(), createJSONObject());
		    	}
		    	catch (Exception e)
		    	{
		    		response="Fail";
		    		e.printStackTrace();
		    	}
			}
			
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			int responseCode=0;
			String responseMessage;
			JSONObject jsonObject;
			
			// Re-enabled before any branch, so the user can share again after every outcome.
			setShareEnabled(true);
			getDialog().dismiss();
			
			if (result == null)
				Toast.makeText(ShareIt.this, "Server did not respond.", Toast.LENGTH_LONG).show();
    		else if(result.equals("NoNetwork"))
    			Toast.makeText(ShareIt.this, "Check your internet connection", Toast.LENGTH_LONG).show();
    		else if(result.equals("Fail"))
    			Toast.makeText(ShareIt.this, "Some error while sharing reward details", Toast.LENGTH_LONG).show();
    		else
    		{
    			try
    			{
    				jsonObject=new JSONObject(result);
    				
    				// ResponseCode 1 shows the success dialog with the OK listener. 0 or below
    				// shows ResponseMessage, or "Unable to share" when it is null or empty, and 0
    				// also sets preventClose. Above 1 nothing is shown. A missing ResponseCode
    				// lands in the catch and is toasted.
    				responseCode=jsonObject.getInt("ResponseCode");
    				responseMessage=jsonObject.isNull("ResponseMessage")?null:jsonObject.getString("ResponseMessage");
    				preventClose=false;
    				
    				if(responseCode==1)
    				{
    					try { getDialog().showActionSheetDialogOK(Utilities.getAppLabel(ShareIt.this),"Successfully shared",onClickListenerOK);}
    					catch (Exception e) {e.printStackTrace();}
    				}
    				else if(responseCode < 1)
    				{
    					if(responseCode==0)
    						preventClose=true;
    					
    					if(responseMessage!=null && responseMessage.length()>0)
    					{
    						try { getDialog().showActionSheetDialog(Utilities.getAppLabel(ShareIt.this),responseMessage);}
    						catch (Exception e) {e.printStackTrace();}
    					}
    					else
    					{
    						try { getDialog().showActionSheetDialog(Utilities.getAppLabel(ShareIt.this),"Unable to share");}
        					catch (Exception e) {e.printStackTrace();}
    					}
    				}
    			} 
    			catch (JSONException e)
    			{
    				e.printStackTrace();
    				Toast.makeText(ShareIt.this, e.getMessage(), Toast.LENGTH_LONG).show();
    			}
    		}
		}

		/**
		 * Produces, for example,
		 * {"BodyMessage":"...","ShareEntryList":[{"AllowSharing":"true","NetworkName":"Facebook"}],"ShareTransactionId":"..."}.
		 * Only icon slots holding a drawable are listed, and AllowSharing is sent as a string.
		 */
		private JSONObject createJSONObject()
		{
			JSONObject jsonFinalPost=new JSONObject();
			try 
			{
				JSONArray jsonArray=new JSONArray();
				
				if(imageViewNetworkImage1.getDrawable()!=null)
					putNetworkSharingDetails(jsonArray, imageViewNetworkImage1.getTag().toString());
				
				if(imageViewNetworkImage2.getDrawable()!=null)
					putNetworkSharingDetails(jsonArray, imageViewNetworkImage2.getTag().toString());
				
				jsonFinalPost.put("BodyMessage", bodyMessage);
				jsonFinalPost.put("ShareEntryList", jsonArray);
				jsonFinalPost.put("ShareTransactionId", shareTransactionId);
			} 
			catch (JSONException e)
			{	e.printStackTrace(); }
			
			return jsonFinalPost;
		}
		
		private void putNetworkSharingDetails(JSONArray jsonArray,String tag)
		{
			JSONObject jsonObject;
			String network,allowSharing;
			
			// "fb-normal" gives Facebook/"true" and "tw-hover" gives Twitter/"false"; any prefix
			// other than "fb" maps to Twitter.
			network=tag.split("-")[0].equals("fb")?"Facebook":"Twitter";
			allowSharing=tag.split("-")[1].equals("normal")?"true":"false";
			
			jsonObject=new JSONObject();
			try
			{
				jsonObject.put("AllowSharing", allowSharing);
				jsonObject.put("NetworkName", network);
			} catch (JSONException e) {e.printStackTrace();}
			
			jsonArray.put(jsonObject);
		}
		
		/* OK Button listener */
		View.OnClickListener onClickListenerOK=new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// This listener is attached only to the success dialog. With preventClose false it
				// leaves through onBackPressed, which returns to CategoryInline when a reward
				// index was given.
				if(!preventClose)
					onBackPressed();
				else
					getDialog().dismiss();
			}
		};
    }
}
