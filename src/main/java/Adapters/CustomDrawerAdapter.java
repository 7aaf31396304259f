/*
 * Builds each drawer row from the row layout passed to the constructor and puts the string at that
 * position into the row's drawer_itemName text view.
 */
package Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvolio.R;

import java.util.List;

/**
 * Rows of the navigation drawer: each label is shown in the layout's drawer_itemName text.
 */
public class CustomDrawerAdapter extends ArrayAdapter<String> {

	private int layoutResID;

	public CustomDrawerAdapter(Context context, int layoutResourceID, List<String> listItems) {
		super(context, layoutResourceID, listItems);
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only a missing one is inflated. Passing false
		// means parent supplies layout params without the row being attached, since the list
		// attaches it.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);

		TextView itemName = (TextView) convertView.findViewById(R.id.drawer_itemName);
		// The text is set on every call, because a recycled row still shows the label of its
		// earlier position.
		itemName.setText(getItem(position));
		return convertView;
	}
}
