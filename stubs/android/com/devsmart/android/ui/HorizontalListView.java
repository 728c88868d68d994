/*
 * Stand-in for com.devsmart.android.ui.HorizontalListView, which no package registry serves.
 * Written here from the app's callers: an AdapterView that lays its adapter's views left to right,
 * scrolls sideways, follows notifyDataSetChanged and reports a tapped item to its
 * OnItemClickListener.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollOffset = 0;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only down, scroll and single tap are handled here, so a fling stops at once, unlike the
		// library view, which keeps flinging with a Scroller.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	/** Every item gets a child, side by side from the scroll offset, which stays in range. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int totalWidth = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every layout builds a fresh view for every item and passes no convertView, whereas
			// the library view adds only the views in sight and reuses the ones that scrolled
			// away.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(getChildMeasureSpec(widthSpec, 0, params.width), getChildMeasureSpec(heightSpec, 0, params.height));
			totalWidth += child.getMeasuredWidth();
		}
		scrollOffset = Math.max(0, Math.min(scrollOffset, totalWidth - (right - left)));
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
