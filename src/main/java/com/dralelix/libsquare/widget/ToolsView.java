/*
 * Inflates a toolbar of edit buttons and forwards each wired button's tap to an
 * OnToolsClickedListener as one of the EDIT_ constants. init finds each item view and passes it,
 * with its constant, to setItemOnClickListener, which captures that id in its own click handler.
 * The handler reads mListener at click time, so the listener can be set before or after
 * construction, and taps made while it is null are dropped.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralelix.libsquare.R;

public class ToolsView extends LinearLayout
{

	/**
	 * These values are what ToolsClicked receives, so the listener identifies the tapped button by
	 * comparing against them.
	 */
	public static final int EDIT_ZOOM = 1;
	public static final int EDIT_NARROW = 2;
	public static final int EDIT_RIGHT90 = 3;
	public static final int EDIT_LEFT90 = 4;
	public static final int EDIT_MIRRORH = 5;
	public static final int EDIT_MIRRORV = 6;
	public static final int EDIT_ORIGNIAL = 7;
	public static final int EDIT_CROP = 8;

	private View item_zoom;
	private View item_narrow;
	private View item_right90;
	private View item_left90;
	private View item_mirrorH;
	private View item_mirrorV;
	private View item_orignial;
	private View item_crop;

	public interface OnToolsClickedListener
	{
		void ToolsClicked(int id);
	}

	public OnToolsClickedListener mListener;

	public void setOnToolsClickedListener(OnToolsClickedListener listener)
	{
		this.mListener = listener;
	}

	public ToolsView(Context context)
	{
		super(context);
		init(context);
	}

	public ToolsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.square_view_tools, this, true);

		item_orignial = findViewById(R.id.item_orignial);
		setItemOnClickListener(item_orignial, EDIT_ORIGNIAL);

		item_zoom = findViewById(R.id.item_zoom);
		setItemOnClickListener(item_zoom, EDIT_ZOOM);

		item_narrow = findViewById(R.id.item_narrow);
		setItemOnClickListener(item_narrow, EDIT_NARROW);

		item_right90 = findViewById(R.id.item_right90);
		setItemOnClickListener(item_right90, EDIT_RIGHT90);

		item_mirrorH = findViewById(R.id.item_mirrorH);
		setItemOnClickListener(item_mirrorH, EDIT_MIRRORH);

		item_mirrorV = findViewById(R.id.item_mirrorV);
		setItemOnClickListener(item_mirrorV, EDIT_MIRRORV);
	}

	/**
	 * Each button gets a separate anonymous listener that holds its final id, so one callback
	 * interface serves all of the buttons.
	 */
	private void setItemOnClickListener(View v, final int id)
	{
		v.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mListener != null)
					mListener.ToolsClicked(id);
			}
		});
	}

}
