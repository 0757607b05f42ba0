/*
 * Background picker with two horizontal lists: image backgrounds from a NewBgAdapter built with 1,
 * and colors from one built with 0 that is created on first use. Tapping image position 2 swaps in
 * the color panel; any other image or color tap reports onBgChanged with the item and its
 * position. Image positions above 2 also show a seekbar that is reset to 0 and reports its
 * progress as a float. ly_back returns from the color panel, and dispose detaches and clears both
 * adapters.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dralelix.libsquare.OnKeyDownViewAction;
import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.imagebg.LocalWBScrollBarArrayAdapter;
import com.dralelix.libsquare.manager.imagebg.NewBgAdapter;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class SquareBgBarNewView extends FrameLayout implements OnKeyDownViewAction {

    private Context mContext;
    private WBHorizontalListView BgImageView;

    private WBHorizontalListView BgColorView;

    private OnNewBgItemClickListener mListener;

    private NewBgAdapter mBgAdapter;

    private NewBgAdapter mBgColorAdapter;

    private LocalWBScrollBarArrayAdapter scrollBarAdapter;

    private View color_layout;

    private View ly_back;

    private View ly_seekbar_background;
    private SeekBar seekbar_background;

    public void setOnNewBgItemClickListener(OnNewBgItemClickListener blistener) {
        mListener = blistener;
    }

    public interface OnNewBgItemClickListener {

        public void onBgChanged(WBRes res, int pos);

        public void onBgImageSeekbarChanged(float value);

    }

    public SquareBgBarNewView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public SquareBgBarNewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init(context);
    }

    public SquareBgBarNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_image_bg_view, this, true);

        BgImageView = (WBHorizontalListView) findViewById(R.id.horizontalListView1);
        BgImageView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 2 opens the color panel instead of reporting a background. color_layout
                // is looked up later in init, which is fine because taps only arrive after init
                // returns.
                if (position == 2) {
                    color_layout.setVisibility(View.VISIBLE);
                    BgImageView.setVisibility(View.INVISIBLE);
                    ly_seekbar_background.setVisibility(View.INVISIBLE);

                    initColorAdapter();

                } else {
                    if (mListener != null) {
                        if (mBgAdapter != null) {
                            mListener.onBgChanged((WBRes) mBgAdapter.getItem(position), position);
                            // Positions 0 and 1 hide the seekbar. Position 3 and above show it
                            // reset to 0; if it held another value, setProgress fires
                            // onBgImageSeekbarChanged(0) after onBgChanged.
                            if (position < 2) {
                                ly_seekbar_background.setVisibility(View.INVISIBLE);
                            } else {
                                seekbar_background.setProgress(0);
                                ly_seekbar_background.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }
        });
        // Needs BgImageView, so it must run after the lookup above.
        initBgAdapter();

        BgColorView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        BgColorView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mListener != null) {
                    if (mBgColorAdapter != null) {
                        mListener.onBgChanged((WBRes) mBgColorAdapter.getItem(position), position);
                        // Color backgrounds take no seekbar value, so the seekbar is hidden.
                        ly_seekbar_background.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });

        color_layout = findViewById(R.id.color_layout);
        ly_back = findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seekbar stays hidden, as it was hidden when the color panel opened.
                color_layout.setVisibility(View.INVISIBLE);
                BgImageView.setVisibility(View.VISIBLE);
            }
        });

        seekbar_background = (SeekBar) findViewById(R.id.seekbar_background);
        ly_seekbar_background = findViewById(R.id.ly_seekbar_background);

        seekbar_background.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (mListener != null) {
                    mListener.onBgImageSeekbarChanged((float) progress);
                }

            }
        });

    }

    /**
     * Each call clears the previous image adapter and installs a new one, so it can rebuild the
     * list at any time.
     */
    public void initBgAdapter() {

        if (mBgAdapter != null)
            mBgAdapter.clearAll();
        mBgAdapter = new NewBgAdapter(mContext, 1);
        mBgAdapter.setSize(60, 48, 8);
        BgImageView.setAdapter(mBgAdapter);

    }

    public void initColorAdapter() {

        // Created once, on the first opening of the color panel; later openings reuse it.
        if (mBgColorAdapter == null) {
            mBgColorAdapter = new NewBgAdapter(mContext, 0);
            mBgColorAdapter.setSize(60, 48, 8);
            BgColorView.setAdapter(mBgColorAdapter);
        }

    }

    /**
     * Each list is detached before its adapter is cleared. Afterwards both adapters are null, so
     * the click handlers' null checks ignore taps.
     */
    public void dispose() {
        if (mBgColorAdapter != null) {
            BgColorView.setAdapter(null);
            mBgColorAdapter.clearAll();
        }
        mBgColorAdapter = null;
        if (mBgAdapter != null) {
            BgImageView.setAdapter(null);
            mBgAdapter.clearAll();
        }
        mBgAdapter = null;
    }

    @Override
    public boolean onMyKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
