/*
 * Shows one page of backgrounds in a six-column grid. initData only stores the page and group;
 * onCreateView then builds a fresh adapter from them, so initData must be called before the view
 * is created. A tap looks up the resource and forwards it with the page number to the listener.
 * onDestroy has the adapter recycle its bitmaps.
 */
package com.dralelix.collage.widget.bg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.text.R;

public class BgSelectGridFragment extends Fragment {
    private GridView mGridView;
    private BgSelectGridAdapter mAdapter;
    private OnBgIconItemClickListener listener;

    /**
     * Takes effect only at the next onCreateView.
     */
    public void initData(int pCurrPage, int group) {
        mCurrPage = pCurrPage;
        mMode = group;
    }

    private int mCurrPage;
    private int mMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sticker_grid_fragment, container, false);
        mGridView = (GridView) v.findViewById(com.dralelix.lidowlib.R.id.gridView);
        // setContext must come before initData, which uses the context to build the manager.
        mAdapter = new BgSelectGridAdapter();
        mAdapter.setContext(getActivity());
        mAdapter.initData(mCurrPage, mMode);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                WBRes iconRes = (WBRes) mAdapter.getItem(pos);
                // The index passed is the page number, not the tapped position.
                if (listener != null)
                    listener.onTemplateIconItemClick(iconRes, mCurrPage);
            }
        });
        mGridView.setAdapter(mAdapter);
        // Six columns matches the divisor the adapter uses to size colour and gradient swatches.
        mGridView.setNumColumns(6);
        return v;
    }

    public void setOnTemplateIconItemClickListener(OnBgIconItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBgIconItemClickListener {
        public void onTemplateIconItemClick(WBRes iconRes, int index);
    }

    @Override
    public void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    /**
     * Does nothing if no view, and so no adapter, has been created yet.
     */
    public void clearBitmapMemory() {
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
    }
}
