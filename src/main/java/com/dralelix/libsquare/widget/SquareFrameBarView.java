/*
 * Inflates a frame-picker panel whose horizontal list shows every resource from FrameIconManager,
 * and reports the tapped resource to a registered OnSquareFrameChangedListener. Construction runs
 * init, which inflates the layout, creates the manager, wires the mask and function-area taps, and
 * builds the list adapter through setBgAdapter. List positions map directly to manager indices
 * because the adapter array is filled in manager order. dispose drops the manager and releases the
 * list adapter once the panel is no longer needed.
 */
package com.dralelix.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.manager.FrameIconManager;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;
import org.cyvirix.lib.ui.HorizontalListView;

public class SquareFrameBarView extends RelativeLayout implements AdapterView.OnItemClickListener {

    final String TAG = SquareFrameBarView.class.getSimpleName();
    WBScrollBarArrayAdapter scrollBarAdapter;
    private FrameIconManager mManager;
    private HorizontalListView horizontalListView1;
    private Context mContext;
    private View bg_function_area;
    private ImageView imgBack;

    private View layout_pager;
    private View layout_mask;

    private FrameLayout fy_NoBorder;

    public static int DELETE_BORDER = -1;

    private OnSquareFrameChangedListener mListener;

    public void setOnSquareFrameChangedListener(OnSquareFrameChangedListener listener) {
        this.mListener = listener;
    }

    public SquareFrameBarView(Context context) {
        super(context);
        init(context);
    }

    public SquareFrameBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this RelativeLayout
        // and the findViewById calls below can find them.
        li.inflate(R.layout.square_view_square_frame, this, true);
        mManager = new FrameIconManager(getContext());

        horizontalListView1 = (HorizontalListView) findViewById(R.id.horizontalListView22);

        layout_pager = findViewById(R.id.layout_pager);
        layout_mask = findViewById(R.id.layout_mask);
        // A tap on the mask outside the function area hides the whole panel, but only after a
        // listener has been set.
        layout_mask.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });

        bg_function_area = findViewById(R.id.bg_function_area);
        // consumes clicks so they don't reach the mask behind
        bg_function_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        setBgAdapter();
    }

    private void setBgAdapter() {
        int count = this.mManager.getCount();

        // Resources are copied in index order, so adapter position i holds mManager.getRes(i);
        // onItemClick relies on this.
        WBRes[] resArray = new WBRes[count];
        for (int i = 0; i < count; i++) {
            resArray[i] = this.mManager.getRes(i);
        }
        // Any earlier adapter is disposed before it is replaced, so a repeated call does not leave
        // the old one holding its resources.
        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;
        horizontalListView1.setVisibility(View.VISIBLE);

        scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), resArray);
        scrollBarAdapter.setImageBorderViewLayout(50, 50);
        horizontalListView1.setAdapter(scrollBarAdapter);
        horizontalListView1.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {

            // The resource is fetched from the manager by list position, which matches because the
            // adapter array was built in the same order.
            WBRes res = this.mManager.getRes(position);

            mListener.FrameChanged(res);
        }

    }

    public void dispose() {
        if (this.mManager != null) {
            this.mManager = null;
        }

        if (horizontalListView1 != null) {
            // The list is detached from the adapter first so it stops drawing from an adapter that
            // is about to be disposed.
            horizontalListView1.setAdapter(null);
            horizontalListView1 = null;
        }

        if (scrollBarAdapter != null) {
            scrollBarAdapter.dispose();
        }
        scrollBarAdapter = null;

    }

    public interface OnSquareFrameChangedListener {
        void FrameChanged(WBRes res);
    }
}
