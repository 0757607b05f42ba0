/*
 * Holds only the fields a strip selector needs. This abstract class does not implement onItemClick
 * from AdapterView.OnItemClickListener, so each concrete subclass must write it.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.view.WBOnResourceChangedListener;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;

/**
 * A strip of resources to pick from: subclasses fill scrollView from a manager and report picks
 * to mResListener.
 */
public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {

    /**
     * All three fields stay null until a subclass or caller assigns them; the base class never
     * creates the list or the adapter.
     */
    protected WBHorizontalListView scrollView;
    protected WBScrollBarArrayAdapter scrollDataAdapter;
    protected WBOnResourceChangedListener mResListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses build their adapter from the given manager here.
     */
    public abstract void setDataAdapter(WBManager mgr);

    /**
     * The listener is only stored. Reporting picks to it is left to subclass code.
     */
    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        mResListener = listener;
    }
}
