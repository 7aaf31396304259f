/*
 * Lists the rewards of one category, fetched from the intent's DrillDownURL and titled with its
 * Name extra. getData requests the JSON, and ProcessRewardsData parses it off the UI thread
 * through CategoryInline.parseRewards. onPostExecute then sets a fresh adapter over the new
 * rewardList. An empty string from the parser means success; any other string is shown as a toast.
 * A pull reloads the same URL without the dialog, and listPulledDown records that a spinner must
 * be closed.
 */
package com.garvolio;

import Adapters.RewardsListAdapter;

import MelleFen.DataTransmit;
import MelleFen.Fonts;
import MelleFen.RefreshableListView;
import MelleFen.Utilities;

import com.android.volley.VolleyError;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardCategoryDetail extends SocialLadderActivity
{
	private List<HashMap<String, Object>> rewardList;
	private String url;
	private RefreshableListView listView;
	
	private Fonts fonts;
	
	private boolean listPulledDown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_category_detail);

		initObjects();
		
		url = getIntent().getStringExtra("DrillDownURL");
		initActionBar(getIntent().getStringExtra("Name"));
		
		initView();
		
		// Only the first load passes true to show a dialog; pulls pass false and rely on the pull
		// spinner.
		getData(url, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		SocialLadder.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		SocialLadder.activityResumed();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}
	
	private void initActionBar(String title)
	{
		TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		fonts.setFontHelveticaBold(textViewTitle);
		
		textViewTitle.setText(title);
	}
	
	private void initView()
	{
		listView = (RefreshableListView)findViewById(R.id.listViewRewardCategoryDetail);
		
		listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener(){

			@Override
			public void onRefresh(RefreshableListView listView){}

			@Override
			public void onRefresh()
			{
				listPulledDown = true;
			    
			    getData(url, false);
			}
		});
		
		listView.setRecyclerListener(new AbsListView.RecyclerListener(){
			@Override
			public void onMovedToScrapHeap(View view)
			{
				// The exact class is compared, so subclasses of RelativeLayout or ImageView are
				// skipped. For a match, any pending SLBlur load into the row's first image is
				// cancelled when the row is recycled.
				if (view.getClass() == RelativeLayout.class)
				{
					RelativeLayout relativeLayout = (RelativeLayout)view;
					
					if(relativeLayout.getChildCount() > 0)
					{
						if(relativeLayout.getChildAt(0).getClass() == ImageView.class)
						{
							ImageView imageView = (ImageView)relativeLayout.getChildAt(0);
							SLBlur.getInstance().cancelImage(imageView);
						}
					}
				}
			}
		});
	}
	
	private void initObjects()
	{
		fonts = getFont();
	}
	
	private void getData(String url, final boolean showDialog)
	{
		DataTransmit dataTransmit = new DataTransmit(RewardCategoryDetail.this, true, showDialog){
			@Override
			protected void onCompleted(String data)
			{
				new ProcessRewardsData(data).execute();
			}
			
			// A pulled load that fails at the network closes its spinner too.
			@Override
			public void onFailed(VolleyError error)
			{
				if(listPulledDown)
					listView.completeRefreshing();
				listPulledDown = false;
			}
		};
		dataTransmit.requestJasonObject(url, "RewardsCategory");
	}
	
	/**
	 * The JSON arrives through the constructor, so the execute parameters are not used.
	 */
	private class ProcessRewardsData extends AsyncTask<String, Integer, String>
	{
		private String jsonString;
		
		public ProcessRewardsData(String result)
		{
			jsonString = result;
		}
		
		@Override
		protected String doInBackground(String... params){
			return parseJsonData(jsonString);
		}
		
		@Override
		protected void onPostExecute(String errorString){
			if(errorString.length() == 0)
			{
				// Each successful load builds a new adapter over the new list and replaces the old
				// one.
				RewardsListAdapter rewardsListAdapter = new RewardsListAdapter(RewardCategoryDetail.this, rewardList, getFont()){
					@Override
					protected void onItemClick(HashMap<String, Object> hashMapData)
					{
						// CategoryInline is opened only when the write succeeds; its intent
						// carries no extras, so the item reaches that screen only through this
						// write.
						if(Utilities.writeHashToFile(RewardCategoryDetail.this, hashMapData))
						{
							Intent intentCategory = new Intent(RewardCategoryDetail.this, CategoryInline.class);
							
							startActivity(intentCategory);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					}
				};
				
				listView.setAdapter(rewardsListAdapter);
				
				if(listPulledDown)
				{
					// On success the spinner closes after 2000 ms; on failure it closes at once.
					listView.postDelayed(new Runnable(){
						@Override
						public void run(){
							listView.completeRefreshing();
						}
					}, 2000);
				}
				listPulledDown = false;
			}
			else
			{
				Toast.makeText(RewardCategoryDetail.this, errorString, Toast.LENGTH_LONG).show();

				// A pulled load closes its spinner on failure too.
				if(listPulledDown)
					listView.completeRefreshing();
				listPulledDown = false;
			}
		}
		
		private String parseJsonData(String data)
		{
			// A fresh list is built on the background thread for each load; onPostExecute reads
			// this field once parsing is done.
			rewardList = new ArrayList<HashMap<String,Object>>();
			
			return CategoryInline.parseRewards(data, rewardList);
		}
	}
}
