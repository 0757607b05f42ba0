/*
 * Treats the adapter's cells as one row laid end to end from x 0 and shows the stretch starting at
 * the scroll offset. Each layout pass adds cells coming into view, queues those leaving it for
 * reuse, and places the rest at their row x minus the offset. Gestures only change the offset or
 * start a fling and then request a layout; the offset is clamped once the last cell's end is
 * known.
 */
package org.cyvirix.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * A horizontally scrolling list: lays out the adapter's cells left to right, only those in
 * view, scrolls and flings with the finger, and reports a tap on a cell as an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Scroll offset of the view's left edge in the row of cells. */
	private int mCurrentX;
	/**
	 * Largest allowed offset; unknown, and so unbounded, until the last cell has been laid out.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/** Position and left edge (in the row) of the first child. */
	private int mFirst;
	private int mFirstLeft;
	private final ArrayDeque<View> mRecycled = new ArrayDeque<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A change keeps the scroll position; an invalidation goes back to the start.
			reset(false);
		}

		@Override
		public void onInvalidated() {
			reset(true);
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The detector's distance is positive when the finger moves left, which raises the
				// offset and pulls later cells into view.
				mCurrentX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because the offset moves against the finger; the fling runs
				// between 0 and mMaxX, and onLayout steps it.
				mScroller.fling(mCurrentX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are contiguous from position mFirst, so child i is item mFirst + i.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int pos = mFirst + i;
						performItemClick(child, pos, mAdapter.getItemId(pos));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		reset(true);
		// Cells of the old adapter are not handed to the new one.
		mRecycled.clear();
	}

	/** Rebuilds the cells on the next layout; a new data set also scrolls back to the start. */
	private void reset(boolean toStart) {
		for (int i = 0; i < getChildCount(); i++) {
			// Current cells go to the reuse queue, and the next pass lays out again from position
			// 0.
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mFirst = 0;
		mFirstLeft = 0;
		mMaxX = Integer.MAX_VALUE;
		if (toStart) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the list is as high as its first cell.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View v = mAdapter.getView(0, mRecycled.poll(), this);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			v.measure(MeasureSpec.UNSPECIFIED, lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED);
			mRecycled.add(v);
			setMeasuredDimension(getMeasuredWidth(), v.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		int width = getWidth();
		int count = mAdapter.getCount();
		fill(count, width);
		// The row's end is known only when the last item is a child: ten 100 px cells in a 480 px
		// view give mMaxX 520; a row shorter than the view gives 0.
		if (mFirst + getChildCount() == count) {
			int end = mFirstLeft;
			for (int i = 0; i < getChildCount(); i++) {
				end += getChildAt(i).getMeasuredWidth();
			}
			mMaxX = Math.max(0, end - width);
		}
		// Clamping stops an overshooting fling and refills the cells for the corrected offset.
		int x = Math.max(0, Math.min(mCurrentX, mMaxX));
		if (x != mCurrentX) {
			mCurrentX = x;
			mScroller.forceFinished(true);
			fill(count, width);
		}
		int childLeft = mFirstLeft - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + w, child.getMeasuredHeight());
			childLeft += w;
		}
		// While the fling runs, each layout pass advances it one step and requests the next for
		// the following frame.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Adds the cells that came into view on either side and drops those that left it. */
	private void fill(int count, int width) {
		int right = mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// right is the row x of the last child's right edge; cells are appended until it reaches
		// the view's right edge or the data ends.
		while (right < mCurrentX + width && mFirst + getChildCount() < count) {
			right += addCell(mFirst + getChildCount(), -1);
		}
		// Leading cells wholly left of the view are queued, and mFirstLeft moves past them.
		while (getChildCount() > 0 && mFirstLeft + getChildAt(0).getMeasuredWidth() <= mCurrentX) {
			mFirstLeft += getChildAt(0).getMeasuredWidth();
			recycle(0);
			mFirst++;
		}
		// Cells are prepended while the first one starts right of the view's left edge.
		while (mFirstLeft > mCurrentX && mFirst > 0) {
			mFirst--;
			mFirstLeft -= addCell(mFirst, 0);
			right += getChildAt(0).getMeasuredWidth();
		}
		// Trailing cells that start at or past the view's right edge are dropped.
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mCurrentX + width) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildCount() - 1);
		}
	}

	/**
	 * Index -1 appends and 0 prepends; the measured width is returned so fill can move its edges.
	 */
	private int addCell(int position, int index) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, lp, true);
		int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Height is the fixed value, else the list's height, taken exactly for MATCH_PARENT or as
		// a limit otherwise.
		int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getHeight(), lp.height == LayoutParams.MATCH_PARENT
						? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(ws, hs);
		return child.getMeasuredWidth();
	}

	private void recycle(int index) {
		mRecycled.add(getChildAt(index));
		removeViewsInLayout(index, 1);
	}
}
