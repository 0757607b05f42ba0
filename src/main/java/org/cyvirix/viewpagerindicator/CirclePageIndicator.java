/*
 * setViewPager registers this view as the pager's page-change listener, and the view redraws its
 * dots when the selected page changes. The dot count is read from the adapter on every draw.
 * setCurrentItem calls the pager directly, so setViewPager must come first. Scroll callbacks are
 * ignored, so the filled dot jumps between pages rather than sliding.
 */
package org.cyvirix.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the pager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager mViewPager;
	private int mCurrentPage;
	private final float mRadius;
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp, and the stroke of the unselected rings is a third of it.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mFill.setColor(Color.rgb(0x2e, 0x86, 0xde));
		mStroke.setColor(Color.GRAY);
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(mRadius / 3);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One dot's diameter plus its stroke, plus padding. With density 2 that is 6 × 2 + 2 = 14
		// px before padding.
		int h = (int) (mRadius * 2 + mStroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float step = mRadius * 4;
		// Centres are 4 radii apart and the row is centred. With width 200, count 3 and step 24, x
		// is 76 and the dots fall at 76, 100 and 124. A count of 0 draws nothing.
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mFill : mStroke);
		}
	}
}
