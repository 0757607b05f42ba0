/*
 * Text sticker view that can also place bitmap stickers. addSticker wraps a bitmap in an
 * OnlineSticker, sizes and offsets it, and hands it to the inherited surfaceView.
 * editButtonClicked lets the superclass handle the click first, then recycles the selected
 * OnlineSticker's bitmap. getStickerCount reads from the same surfaceView.
 */
package com.dralelix.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.dralelix.libsquare.widget.sticker.OnlineSticker;

import org.cyvirix.lib.text.TextStickerView;

public class ISShowTextStickerView extends TextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getStickerCount(){
        // Reports 0 when surfaceView is null rather than failing.
        if(surfaceView != null){
            return surfaceView.getStickersCount();
        }else{
            return 0;
        }
    }

    public void addSticker(Bitmap bmp){
        final OnlineSticker wbSticker = new OnlineSticker(getWidth());
        wbSticker.setBitmap(bmp);
        // Scale that makes the sticker one third of this view's width; e.g. a view width of 900
        // and a sticker width of 600 give 300 / 600 = 0.5.
        float scal = ((getWidth() / 3.0f) / wbSticker.getWidth());
        Matrix flipMatrix = new Matrix();
        Matrix moveMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scal, scal);
        // Offsets the sticker by one sixth of the surface size, so a 900 x 1200 surface places it
        // at (150, 200); flipMatrix stays the identity.
        moveMatrix.postTranslate(surfaceView.getWidth() / 6.0f, surfaceView.getHeight() / 6.0f);
        surfaceView.addSticker(wbSticker, flipMatrix, moveMatrix, scaleMatrix);
        if(surfaceView.getVisibility() != View.VISIBLE){
            surfaceView.setVisibility(View.VISIBLE);
        }
        surfaceView.invalidate();
        surfaceView.onShow();
    }

    
    @Override
    public void editButtonClicked(){
        super.editButtonClicked();
        // Only OnlineSticker bitmaps are recycled, and the isRecycled check keeps a repeated click
        // from recycling the same bitmap twice.
        if(this.selectedSticker != null){
            if(this.selectedSticker instanceof OnlineSticker){
                Bitmap bmp = this.selectedSticker.getBitmap();
                if(bmp != null && !bmp.isRecycled()){
                    bmp.recycle();
                }
            }
        }
        // Requests a garbage collection after the bitmap is released.
        System.gc();
    }
}
