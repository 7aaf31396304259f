/*
 * Binds a list of score-transaction rows, each a string map, to list items showing a date and
 * time, a label, a score and an optional up or down marker. getView inflates the row layout only
 * when no recycled view is passed in, and caches its child views in a ViewHolder stored as the
 * view's tag. On every call it then refills all fields from the map at that position.
 */
package Adapters;

import MelleFen.Fonts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvolio.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ScoreTransactionAdapter extends BaseAdapter {

	private Context mContext;
	private List<HashMap<String, String>> mList = null;
	private Fonts mFonts;

	/**
	 * The list is kept as passed, so later changes to it show after notifyDataSetChanged; getCount
	 * reads its size, so it must not be null.
	 */
	public ScoreTransactionAdapter(Context context,
			List<HashMap<String, String>> list) {

		this.mList = list;
		mContext = context;
		mFonts = Fonts.getInstance(context);

	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the row map, so callers needing the data must
		// index the list they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_score_networks, null, false);

			viewHolder.textViewDateTime = (TextView) convertView
					.findViewById(R.id.textViewDateTime);
			viewHolder.textViewTransLabel = (TextView) convertView
					.findViewById(R.id.textViewTransLabel);
			viewHolder.textViewScore = (TextView) convertView
					.findViewById(R.id.textViewScore);
			viewHolder.imageViewMarker = (ImageView) convertView
					.findViewById(R.id.imageViewMarker);

			
			// Fonts are set only when a row is first inflated; recycled rows keep them through the
			// holder.
			mFonts.setFontHelvetica(viewHolder.textViewDateTime);

			mFonts.setFontHelvetica(viewHolder.textViewTransLabel);

			mFonts.setFontHelvetica(viewHolder.textViewScore);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textViewDateTime.setText(mList.get(position).get(
				"DateTime"));
		viewHolder.textViewTransLabel.setText(mList.get(position).get(
				"TransactionLabel"));
		viewHolder.textViewScore.setText(mList.get(position).get("Score"));

		// Requires a non-null Image value. Only "UpTriangle" and "DownTriangle" load a drawable;
		// any other value clears the marker, so a recycled row does not keep the previous row's
		// arrow.
		String imgName = mList.get(position).get("Image");
		if (imgName.equals("UpTriangle")) {
			Picasso.with(mContext).load(R.drawable.transtriangle)
					.into(viewHolder.imageViewMarker);
		} else if (imgName.equals("DownTriangle")) {
			Picasso.with(mContext).load(R.drawable.transtriangled)
					.into(viewHolder.imageViewMarker);
		} else {
			viewHolder.imageViewMarker.setImageBitmap(null);
		}

		return convertView;
	}
	

	private class ViewHolder {
		private TextView textViewDateTime, textViewTransLabel, textViewScore;
		private ImageView imageViewMarker;
	}


}
