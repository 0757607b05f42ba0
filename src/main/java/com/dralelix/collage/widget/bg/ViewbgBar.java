/*
 * Background picker bar: a horizontal strip of groups from BgGroupManager above a ViewPager of
 * grid pages. Choosing a group highlights it and replaces the pager adapter with one for that
 * group's index. Grid taps travel through OnTemplateItemClick to the OnBgChangedListener, as do
 * the back and more buttons. The host context must be a FragmentActivityTemplate, because the
 * pager adapter needs its support fragment manager. dispose releases the strip and pager adapters.
 */
package com.dralelix.collage.widget.bg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.application.SysConfig;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.cyvirix.lib.onlinestore.resource.manager.MaterialResDiskManager;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBScrollBarArrayAdapter;
import org.cyvirix.viewpagerindicator.CirclePageIndicator;
import org.cyvirix.viewpagerindicator.PageIndicator;

public class ViewbgBar extends FrameLayout implements AdapterView.OnItemClickListener {
    PageIndicator mIndicator;
    ViewPager mPager;
    boolean isInPadMode = false;
    WBScrollBarArrayAdapter scrollBarAdapter;
    BgGroupManager bgGroupManager;
    private WBHorizontalListView toolView;

    public ViewbgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_selector_bg, this, true);
        isInPadMode = SysConfig.isPadScreenMode(getContext());

        mPager = (ViewPager) findViewById(org.cyvirix.lib.text.R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(org.cyvirix.lib.text.R.id.indicator);
        // The disk material list is refreshed before getDisRess is read, so the group manager is
        // built from the current list.
        MaterialResDiskManager.UpdateDiskMaterialRes(getContext(), OnlineBgStoreActivity.BgMaterialType);

        bgGroupManager = new BgGroupManager(context, 0, MaterialResDiskManager.getDisRess(OnlineBgStoreActivity.BgMaterialType));
        toolView = (WBHorizontalListView) this.findViewById(R.id.horizontalListView1);
        toolView.setOnItemClickListener(this);
        // Back and more each have two tappable views, and both views of a pair invoke the same
        // listener method.
        vBack = this.findViewById(com.dralelix.libsticker.R.id.vBack);

        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.backOnClick();
            }
        });
        View imgBackView = this.findViewById(R.id.image_back);
        imgBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.backOnClick();
            }
        });
        vMore = this.findViewById(com.dralelix.lidowlib.R.id.vMore);
        vMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.moreOnClick();
            }
        });
        View imgMoreView = this.findViewById(com.dralelix.libsquare.R.id.image_more);
        imgMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.moreOnClick();
            }
        });
        // The badge is visible while isNotDownload reports true for background materials, and
        // invisible otherwise.
        if (MaterialResDiskManager.isNotDownload(OnlineBgStoreActivity.BgMaterialType)) {
            findViewById(R.id.image_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.image_new).setVisibility(View.INVISIBLE);
        }
        setBgGroupAdapter(bgGroupManager);
        // Starts on group 0, matching the strip's initial selected position.
        setBgAdapter(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The tapped position is both the highlighted strip item and the mode passed to the new
        // pager adapter.
        WBScrollBarArrayAdapter sa = (WBScrollBarArrayAdapter) toolView.getAdapter();
        sa.setSelectPosition(pos);
        setBgAdapter(pos);
    }

    private FragmentActivityTemplate getMyContext() {
        // Throws ClassCastException if the view is hosted by any other kind of context.
        return (FragmentActivityTemplate) getContext();
    }

    public void dispose() {
        // Clears MaterialResDiskManager's list and releases both adapters. The bar needs a new
        // group manager and adapters before it can be used again.
        MaterialResDiskManager.clearList();
        if (scrollBarAdapter != null)
            scrollBarAdapter.dispose();
        scrollBarAdapter = null;
        bgGroupManager = null;
        if (mBgAdapter != null) {
            mBgAdapter.setOnBgItemClickListener(null);
            mBgAdapter.clearAll();
            mBgAdapter = null;
        }
    }

    public void withPadScreenAdapter() {

    }

    View vBack;
    View vMore;

    private void setBgGroupAdapter(WBManager resDownloadManager) {
        // Builds the strip only once; later calls leave the existing adapter as it is.
        if (scrollBarAdapter == null) {
            int count = resDownloadManager.getCount();
            WBRes[] dls = new WBRes[count];
            for (int i = 0; i < count; i++) {
                dls[i] = resDownloadManager.getRes(i);
            }
            scrollBarAdapter = new WBScrollBarArrayAdapter(getContext(), dls);
            scrollBarAdapter.setSelectPosition(0);
            scrollBarAdapter.setImageBorderViewLayout(50, 60, 40);
            scrollBarAdapter.setFilletState(true);
            scrollBarAdapter.setBottomSelState(true);
            toolView.setAdapter(scrollBarAdapter);
            toolView.setOnItemClickListener(this);
            return;
        }

    }

    BgPagerAdapter mBgAdapter;

    private void setBgAdapter(int mode) {
        // The old adapter's click listener is removed and its contents cleared before it is
        // replaced, so its pages stop forwarding taps.
        if (mBgAdapter != null) {
            mBgAdapter.setOnBgItemClickListener(null);
            mBgAdapter.clearAll();
            mBgAdapter = null;
        }
        mBgAdapter = new BgPagerAdapter(getMyContext().getSupportFragmentManager(), getMyContext(), mode);
        mBgAdapter.setOnBgItemClickListener(new OnTemplateItemClick());
        mPager.setAdapter(mBgAdapter);
        // Each group change rebinds the indicator and returns it to the first page.
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(0);
        mIndicator.notifyDataSetChanged();
    }

    private OnBgChangedListener mListener;

    public void setBgOnClickListener(OnBgChangedListener listener) {
        mListener = listener;
    }

    public class OnTemplateItemClick implements BgSelectGridFragment.OnBgIconItemClickListener {

        @Override
        public void onTemplateIconItemClick(WBRes iconRes, int index) {
            // The page index is dropped, and the mode string is always empty.
            if (mListener != null)
                mListener.resourceChanged(iconRes, "");
        }

    }

    public interface OnBgChangedListener {
        public void resourceChanged(WBRes iconRes, String modeStr);

        public void backOnClick();

        public void moreOnClick();
    }
}
