/*
 * Runs the square editing screen on top of SquareActivity: it sets the layout and root frame, then
 * continues inherited setup through initContentView2. A sticker bar is created on demand and added
 * to the root frame. A chosen sticker's bitmap loads asynchronously into the text sticker view, up
 * to eight stickers. Choosing or closing then removes and disposes the bar through
 * resetBarViewStats. toShareActivity opens LiSquareShareActivity with a plain intent; the share
 * screen reads its image from SwapBitmap.swapOut itself.
 */
package com.dralelix.photosnap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralelix.libsquare.widget.label.ISShowTextStickerView;
import com.dralelix.lidowlib.activity.main.SquareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerBarView;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class LiSquareSnapActivity extends SquareActivity {
    FrameLayout ly_root;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_square);
        ly_root=(FrameLayout)findViewById(R.id.ly_rootview);
        admobId="ca-app-pub-0000000000000000/0000000000";
        initContentView2();
    }

    private BestStickerBarView mStickerBarView;
    public void onStickerClicked() {

        // Builds a bar only when none is showing; resetBarViewStats nulls the field, so the next
        // tap creates a fresh one.
        if (mStickerBarView == null) {
            mStickerBarView = new BestStickerBarView(this);
            RelativeLayout.LayoutParams lf = (RelativeLayout.LayoutParams) mStickerBarView.getLayoutParams();
            int screenHeight = ScreenInfoUtil.screenHeight(this);
            // If the bar supplies no RelativeLayout params, it fills the width and is one screen
            // height tall.
            if (lf == null) {
                lf = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
            }
            mStickerBarView.setLayoutParams(lf);

            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenHeight, 0);
            translateAnimation.setDuration(300);

            ly_root.addView(mStickerBarView);
            mStickerBarView.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
                public void onStickerChoose(WBRes e) {
                    // The cast assumes the bar only ever reports WBImageRes items.
                    WBImageRes res = (WBImageRes)e;
                    res.getImageBitmap(LiSquareSnapActivity.this.getActivity(), new WBImageRes.OnResImageLoadListener() {

                        public void onImageLoadFinish(Bitmap bitmap) {
                            if(instaTextView!=null) {
                                ISShowTextStickerView showTextView = instaTextView.getShowTextView();
                                if (showTextView != null) {
                                    // Caps the view at 8 stickers: with 8 already placed, the
                                    // loaded bitmap is dropped and a toast is shown. Otherwise the
                                    // sticker is added and the bar is closed.
                                    if (showTextView.getStickerCount() >= 8) {
                                        String stickerLimite = LiSquareSnapActivity.this.getActivity().getResources().getString(R.string.max_sticker_toast);
                                        Toast.makeText(LiSquareSnapActivity.this.getActivity(), stickerLimite, Toast.LENGTH_LONG).show();
                                    } else {
                                        showTextView.addSticker(bitmap);
                                        resetBarViewStats();
                                    }
                                }
                            }
                        }

                        public void onImageLoadFaile() {
                            Toast.makeText(LiSquareSnapActivity.this.getActivity(), "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });

                }

                public void onStickerClose() {
                    resetBarViewStats();
                }
            });
        }

    }


    /**
     * After the inherited reset, it detaches and disposes the bar and nulls the field so
     * onStickerClicked can build a new one.
     */
    public void resetBarViewStats() {
        super.resetBarViewStats();
        if (mStickerBarView != null) {
            ly_root.removeView(mStickerBarView);
            mStickerBarView.dispose();
            mStickerBarView = null;
        }
    }

    @Override
    public void toShareActivity(){
        Intent intent = new Intent(
                LiSquareSnapActivity.this.getActivity(),LiSquareShareActivity.class);
        startActivity(intent);
    }

    /**
     * Returns this typed as FragmentActivityTemplate for the inner listeners.
     */
    private FragmentActivityTemplate getActivity(){
        return this;
    }
}
