/*
 * Shows rewards, each a map from string keys to values, as recycled rows with a banner and a name.
 * SLBlur loads each banner from a low-resolution URL and a full URL, and a tap passes the row's
 * entry map to the subclass's onItemClick.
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
import com.garvolio.SLBlur;

import java.util.HashMap;
import java.util.List;

public abstract class RewardsListAdapter extends BaseAdapter {
    private List<HashMap<String, Object>> rewardList;
    private Context context;
    private Fonts fonts;

    /**
     * Stores the caller's list itself, not a copy; fonts is supplied by the caller.
     */
    public RewardsListAdapter(Context context, List<HashMap<String, Object>> rewardList, Fonts fonts) {
        this.context = context;
        this.rewardList = rewardList;
        this.fonts = fonts;
    }

    @Override
    public int getCount() {
        return rewardList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the reward map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row looks up its two children and sets its font once, then stores the holder as
        // its tag for reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_rewards, null, false);
            viewHolder.imageViewRewardImageLow = (ImageView) view.findViewById(R.id.imageViewRewardImageLow);
            viewHolder.textViewRewardText = (TextView) view.findViewById(R.id.textViewRewardImageText);

            fonts.setFontHelvetica(viewHolder.textViewRewardText);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The low-resolution URL is null when that key is absent, while "MainImageURL" is read
        // unconditionally.
        String bannerUrl = rewardList.get(position).get("MainImageURLLowRes")!=null ? rewardList.get(position).get("MainImageURLLowRes").toString() : null;

        String bannerUrlHigh = rewardList.get(position).get("MainImageURL").toString();

        SLBlur.getInstance().setImage(bannerUrl, bannerUrlHigh, viewHolder.imageViewRewardImageLow);
        viewHolder.textViewRewardText.setText(rewardList.get(position).get("Name").toString());

        // The listener is replaced on each bind and reads rewardList when tapped, so it reports
        // the entry at the row's current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(rewardList.get(position));
            }
        });

        return view;
    }

    private class ViewHolder {
        private TextView textViewRewardText;
        private ImageView imageViewRewardImageLow;
    }

    /**
     * Receives the tapped reward's entry map.
     */
    protected abstract void onItemClick(HashMap<String, Object> mRewardItem);
}
