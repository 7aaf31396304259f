/*
 * Tracks one touch gesture through four states: NORMAL (closed), PULL (partly open), RELEASE (open
 * far enough) and REFRESHING (held open). onTouchEvent turns the finger's distance into a header
 * offset and a state. setState updates the arrow, spinner and text to match, and setHeaderTop
 * moves the header. Each event is passed on to ListView, so ordinary scrolling keeps working.
 */
package MelleFen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvolio.R;

/**
 * A ListView with a pull-to-refresh header as its first header row. The header stays hidden until
 * the list, already at its top, is pulled down. Released past the header's own height, it stays
 * open with a spinner and the listener's onRefresh() runs; completeRefreshing() hides it again.
 */
public class RefreshableListView extends ListView {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mText;

	/**
	 * Measured once in the constructor. It is both the offset that hides the header and the pull
	 * distance needed to reach RELEASE.
	 */
	private int mHeaderHeight;
	private int mState = STATE_NORMAL;
	/**
	 * True while the current gesture began at, or has reached, the top of the list, so that
	 * movement opens the header.
	 */
	private boolean mTracking;
	/**
	 * Finger y where tracking began; the pull distance is measured from here.
	 */
	private float mStartY;

	private OnRefreshListener mOnRefreshListener;

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout sits in a plain container, which shrinks to nothing when its top padding is
		// minus the layout's height.
		mHeader = new LinearLayout(context);
		mHeader.addView(LayoutInflater.from(context).inflate(R.layout.layout_header_pull_to_refresh, mHeader, false));
		mArrow = (ImageView) mHeader.findViewById(R.id.refreshable_list_arrow);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeader.findViewById(R.id.refreshable_list_text);

		// Measured with no constraints because the header is not laid out yet, so its height would
		// still be 0.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();

		// Added here, before any adapter is set, so it is always the first row.
		addHeaderView(mHeader, null, false);
		// Hidden from the start: with top padding of -mHeaderHeight the header row takes no space.
		setHeaderTop(-mHeaderHeight);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Ends the refresh: the header closes and is ready for the next pull.
	 */
	public void completeRefreshing() {
		setState(STATE_NORMAL);
		setHeaderTop(-mHeaderHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a gesture that starts with the first row visible tracks at once; otherwise
			// ACTION_MOVE can start tracking later.
			mTracking = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// While refreshing, movement neither changes the header nor restarts tracking; only
			// completeRefreshing closes it.
			if (mState == STATE_REFRESHING)
				break;
			// The list may reach its top only during this gesture.
			if (!mTracking && getFirstVisiblePosition() == 0) {
				mTracking = true;
				mStartY = ev.getY();
			}
			if (mTracking) {
				// The header opens at half the finger's distance.
				int pulled = (int) ((ev.getY() - mStartY) / 2);
				if (pulled > 0) {
					setHeaderTop(pulled - mHeaderHeight);
					setState(pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
				} else if (mState != STATE_NORMAL) {
					// Pushed back to or above the start point, the header closes again.
					completeRefreshing();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Each new gesture must reach the top again before it can pull.
			mTracking = false;
			if (mState == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				// A top padding of 0 holds the header fully open while refreshing.
				setHeaderTop(0);
				// With no listener, the header stays in REFRESHING until completeRefreshing is
				// called.
				if (mOnRefreshListener != null)
					mOnRefreshListener.onRefresh();
			} else if (mState == STATE_PULL) {
				// Released before the header was fully out, the header closes and no refresh runs.
				completeRefreshing();
			}
			break;
		}
		// Always forwarded, so the list still scrolls and handles clicks during pulls.
		return super.onTouchEvent(ev);
	}

	/**
	 * offset is how far the header's top lies above its open position: -height hides it, 0 shows
	 * it whole.
	 */
	private void setHeaderTop(int offset) {
		mHeader.setPadding(0, offset, 0, 0);
	}

	/**
	 * Only NORMAL and PULL make the arrow visible again and hide the spinner, so after a refresh
	 * the arrow returns when completeRefreshing runs.
	 */
	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_NORMAL:
		case STATE_PULL:
			mArrow.setVisibility(View.VISIBLE);
			mArrow.setRotation(0);
			mProgress.setVisibility(View.GONE);
			mText.setText(R.string.ptr_pull_to_refresh);
			break;
		case STATE_RELEASE:
			// RELEASE keeps the visibility set in PULL and only turns the arrow 180 degrees.
			mArrow.setRotation(180);
			mText.setText(R.string.ptr_release_to_refresh);
			break;
		case STATE_REFRESHING:
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.ptr_refreshing);
			break;
		}
	}

	/**
	 * onRefresh() is the one called when the header is released.
	 */
	public interface OnRefreshListener {
		public void onRefresh();

		public void onRefresh(RefreshableListView listView);
	}
}
