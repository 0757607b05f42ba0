/*
 * Shows a gradient picker: a horizontal list filled from GradientManager's list through a
 * GradientAdapter, an angle seekbar, a rotate button and a back button, all reporting to one
 * OnGradientBgChangedListener. Tapping a list item resets that item's orientation, shows the ly_op
 * controls, recenters the seekbar and reports the item. The rotate button then steps the
 * orientation of the resource at mPos and reports it again, while the seekbar reports an angle
 * offset. mPos and isInitBg are the state shared between the item tap and the two controls, and
 * after dispose item taps do nothing.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.GradientManager;
import com.dralelix.libsquare.manager.res.GradientRes;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class GradientBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private GradientManager gradientManager;
    private GradientAdapter adapter;
    private WBHorizontalListView toolView;
    private OnGradientBgChangedListener mListener;
    View vScrollclose;
    private SeekBar seekbar_gradient;
    private ImageView rotate_gradient;
    /**
     * Index of the last tapped item; it starts at 0, so rotating before any tap acts on
     * gradientManager.getRes(0).
     */
    private int mPos = 0;
    private boolean isInitBg = false;

    private Context mContext;

    private View ly_op;

    public GradientBarView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.mContext = context;

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_selector_gradient, this, true);

        gradientManager = new GradientManager(getContext());

        toolView = (WBHorizontalListView) findViewById(R.id.horizontalGradientListView);

        adapter = new GradientAdapter(context, gradientManager.getList());

        toolView.setAdapter(adapter);
        toolView.setOnItemClickListener(this);

        vScrollclose = this.findViewById(R.id.vScrollclose);

        vScrollclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGradientBackOnClick();
                }
            }
        });

        seekbar_gradient = (SeekBar) this.findViewById(R.id.seekbar_gradient);
        // The range is 0..360 with 180 as zero offset. This initial setProgress runs before the
        // change listener is installed, so it reports nothing.
        seekbar_gradient.setMax(360);
        seekbar_gradient.setProgress(180);

        seekbar_gradient.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

                    // isInitBg swallows the single progress event caused by the programmatic reset
                    // in onItemClick, so picking an item does not also report an angle change. It
                    // is set only when the progress is not already 180, since setProgress fires no
                    // event then.
                    if (isInitBg) {
                        isInitBg = false;
                    } else {
                        // Reports the offset from the midpoint: progress 270 gives 90, progress 0
                        // gives -180 and progress 360 gives 180.
                        mListener.onGradientSeekbarChanged(progress - 180);
                    }
                }

            }
        });

        rotate_gradient = (ImageView) findViewById(R.id.rotate_gradient);
        rotate_gradient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // gradientManager is set in the constructor; this rebuilds it from mContext only
                // if it was cleared.
                if (gradientManager == null) {
                    gradientManager = new GradientManager(mContext);
                }
                WBRes res = gradientManager.getRes(mPos);
                if (null != res) {
                    GradientRes gRes = (GradientRes) res;
                    // Cycles through orientations 0..7, for example 6 becomes 7 and 7 wraps to 0,
                    // and reports the change through onGradientResourceChanged, not the press-item
                    // callback.
                    int orientation = gRes.getOriention();
                    orientation++;
                    if (orientation > 7) {
                        orientation = 0;
                    }
                    gRes.setOrientation(orientation);
                    if (null != mListener) {
                        mListener.onGradientResourceChanged(res);
                    }
                }
            }
        });

        ly_op = findViewById(R.id.ly_op);

    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (adapter != null) {
            WBRes res = adapter.getItem(pos);
            mPos = pos;
            if (null != res) {
                GradientRes gRes = (GradientRes) res;
                // Restores the item's original orientation so rotations made on an earlier
                // selection do not carry over.
                gRes.setOrientation(gRes.getOriginalOriention());
                ly_op.setVisibility(View.VISIBLE);

                if (mListener != null) {
                    // The flag is computed before the reset and before the item is reported, so
                    // the listener gets the new item but no angle event. Without a listener the
                    // seekbar keeps its old position.
                    isInitBg = seekbar_gradient.getProgress() != 180;
                    seekbar_gradient.setProgress(180);
                    mListener.onGradientResourceChangedByPressItem(res);
                }

            }
        }
    }

    /**
     * After this adapter is null, so onItemClick ignores later taps.
     */
    public void dispose() {
        if (adapter != null) {
            adapter.clearAll();
        }
        adapter = null;
    }

    /**
     * Callbacks for a rotate-button change, a list tap, the back button and a seekbar offset in
     * the range -180..180.
     */
    public interface OnGradientBgChangedListener {
        public void onGradientResourceChanged(WBRes res);

        public void onGradientResourceChangedByPressItem(WBRes res);

        public void onGradientBackOnClick();

        public void onGradientSeekbarChanged(float progress);
    }
}
