package Parallax.measure;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Max vertical scroll for list views, estimated from the rows currently on screen.
 */
public class AbsListScrollSize extends ViewScrollSize<AbsListView> {

	/**
	 * 
	 * Create a ScrollSize that measures an AbsListView. This provides utilities
	 * to estimate the maximum scroll area using varied techniques.
	 * 
	 * @param viewToSize
	 */
	public AbsListScrollSize(AbsListView viewToSize) {
		super(viewToSize);
	}

	@Override
	public int getMaxScrollY() {
		// Only an estimate: rows that are off screen are assumed to match the average visible row.
		return calculateApproximateHeight(viewToSize);
	}

	// utilities
	/**
	 * This calculates estimate the maxximum scrollable y for a listview. Items
	 * in a list view are assumed to have similar sizes
	 * 
	 * @param listView
	 */
	public static int calculateApproximateHeight(AbsListView listView) {
		// The list must already have an adapter, or getCount below fails.
		ListAdapter adapter = listView.getAdapter();

		int avrgChildHeight = 0;
		int totalHeight = 0;
		int nCount = adapter.getCount();

		// Difference of the positions, e.g. first 0 and last 3 gives 3, so only children 0 to 2
		// are averaged.
		int nvisibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();

		// Empty adapters and lists with fewer than two visible positions yield 0.
		if (nCount > 0 && nvisibleCount > 0) {
			for (int i = 0; i < nvisibleCount; i++) {
				View view = listView.getChildAt(i);
				avrgChildHeight += view.getMeasuredHeight();
			}

			avrgChildHeight = avrgChildHeight / nvisibleCount;

			// E.g. child heights 100, 120 and 110 average to 110; with 10 items that gives 1100.
			totalHeight = avrgChildHeight * nCount;

			if (listView instanceof ListView) {
				// ListView adds a divider between rows: 9 dividers of 2px turn 1100 into 1118.
				totalHeight += ((ListView) listView).getDividerHeight() * (nCount - 1);
			}
		}
		return totalHeight;
	}

	/**
	 * 
	 * utility used in measuring the view's maximum height by approximating the
	 * scrollable areas
	 * 
	 * @param listView
	 */
	public static int calculateOffset(AbsListView listView) {

		// Scroll offset, assuming every row above has the top child's height.
		int pivot = 0;
		View topChild = listView.getChildAt(0);

		if (topChild != null) {
			int firstVisibleItemIndex = listView.getFirstVisiblePosition();
			int childSize = topChild.getHeight();
			// E.g. rows 100px high, first visible position 4, top at -30 gives 400 + 30 = 430.
			return pivot + (childSize * firstVisibleItemIndex) + (-topChild.getTop());
		}
		return 0;
	}
}
