/*
 * Lists leaderboard entries, each a map holding Rank, ImageURL, EntryName and NumberValue strings,
 * as rows with a shortened rank, a profile picture loaded by Picasso, the name, the score and a
 * bar scaled against the first entry's score. Rows are recycled through ViewHolder, which also
 * keeps the bar's full width from the layout.
 */
package Adapters;

import MelleFen.Fonts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvolio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChallengeLeaderBoardAdapter extends BaseAdapter {

	private Context mContext;
	private Fonts mFonts;

	private List<HashMap<String, Object>> mLeaderBoardList = new ArrayList<HashMap<String, Object>>();

	/**
	 * The list reference is stored as given, so later changes to it show after
	 * notifyDataSetChanged; its first entry sets the full bar length.
	 */
	public ChallengeLeaderBoardAdapter(Context mContext, List<HashMap<String, Object>> mLeaderBoardList) {
		this.mContext = mContext;
		this.mLeaderBoardList = mLeaderBoardList;
		mFonts = Fonts.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return this.mLeaderBoardList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_leaderboard,
					null, false);

			viewHolder.rank = (TextView) convertView.findViewById(R.id.leaderBoardEntryRank);
			viewHolder.profileImage = (ImageView) convertView.findViewById(R.id.leaderBoardEntryProfileImage);
			viewHolder.name = (TextView) convertView.findViewById(R.id.leaderBoardEntryName);
			viewHolder.bar = convertView.findViewById(R.id.leaderBoardEntryBar);
			viewHolder.score = (TextView) convertView.findViewById(R.id.leaderBoardEntryScore);
			// Full bar width from the layout, kept so recycled rows are not scaled twice
			viewHolder.barWidth = ((RelativeLayout.LayoutParams) viewHolder.bar.getLayoutParams()).width;
			viewHolder.bar.setBackgroundColor(mContext.getResources().getColor(R.color.buttoncolor));
			mFonts.setFontHelvetica(viewHolder.rank);
			mFonts.setFontHelvetica(viewHolder.name);
			mFonts.setFontHelvetica(viewHolder.score);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String playerRank = (String) mLeaderBoardList.get(position).get("Rank");
		// Four-digit ranks become thousands with one decimal, e.g. "1234" to "1.2K"; longer ranks
		// keep just the first two digits, e.g. "12345" to "12K" and "123456" also to "12K";
		// shorter ranks are shown as they are.
		if(playerRank.length() > 3 && playerRank.length() <= 4)
		{
			viewHolder.rank.setText(playerRank.charAt(0) + "." + playerRank.charAt(1) + "K");
		}else if(playerRank.length() > 4)
		{
			playerRank = playerRank.charAt(0) + "" + playerRank.charAt(1);
			viewHolder.rank.setText(playerRank + "K");
		}else 
		{
			viewHolder.rank.setText((String) mLeaderBoardList.get(position).get("Rank"));
		}
		
		Picasso.with(mContext).load((String) mLeaderBoardList.get(position).get("ImageURL")).into(viewHolder.profileImage);

		viewHolder.name.setText((String) mLeaderBoardList.get(position).get("EntryName"));

		String scoreString = (String) mLeaderBoardList.get(position).get("NumberValue");
		// Both scores must parse as floats or NumberFormatException is thrown; entry 0 is the
		// reference that gets the full bar.
		float topScore = Float.parseFloat((String) mLeaderBoardList.get(0).get("NumberValue"));
		float score = Float.parseFloat(scoreString); 
		
		ViewGroup.LayoutParams barLayoutParams = viewHolder.bar.getLayoutParams();		
		float barLength = viewHolder.barWidth;
		
		// The bar is the full width times score over top score, e.g. a width of 300 with score 20
		// and top 80 gives 75; a top score of 0 or less gives a zero-width bar.
		barLength *= (topScore > 0) ? (score / topScore) : 0;
		((RelativeLayout.LayoutParams) barLayoutParams).width = Math.round(barLength);
		
		viewHolder.bar.setLayoutParams(barLayoutParams);
		viewHolder.score.setText(scoreString);
		
		
		return convertView;
	}

	private static class ViewHolder {

		private TextView rank;
		private ImageView profileImage;
		private TextView name;
		private View bar;
		private int barWidth;
		private TextView score;

	}
}
