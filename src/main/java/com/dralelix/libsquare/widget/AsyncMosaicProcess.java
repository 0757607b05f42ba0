/*
 * Pixelates a bitmap on a background thread and reports the result on the thread that built the
 * processor. A caller either uses executeAsyncMosaic, or calls setData and then execute on a new
 * instance. execute reads the fields that setData stored and runs makeMosaic, which walks the
 * image in square blocks and has setBlock fill each block with its average colour. It then
 * optionally recycles the source and posts either mosaicProcessFinish with the new bitmap or
 * mosaicProcessException with a message, so listener code runs on the Handler's thread, not on the
 * worker.
 */
package com.dralelix.libsquare.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public class AsyncMosaicProcess{
    /**
     * Builds a fresh processor for each call, so each job has its own fields and handler; the call
     * needs a thread with a Looper, because the Handler is created while the object is
     * constructed.
     */
    public static void executeAsyncMosaic(Bitmap src, int size, OnMosaicProcessFinishListener l, boolean isRecycleSrc) {
        AsyncMosaicProcess loader = new AsyncMosaicProcess();
        loader.setData(src, size, l, isRecycleSrc);
        loader.execute();
    }

    private Bitmap mSrc;
    private int mSize;
    private OnMosaicProcessFinishListener mListener;
    private boolean mIsRecycleSrc;

    public void setData(Bitmap src, int size, OnMosaicProcessFinishListener listener, boolean isRecycleSrc) {
        mSrc = src;
        mSize = size;
        mListener = listener;
        mIsRecycleSrc = isRecycleSrc;
    }

    public AsyncMosaicProcess() {
    }

    /**
     * Smallest block edge; makeMosaic raises smaller sizes to this, so a size of 0 or below cannot
     * make the block loops step by zero and never end.
     */
    public int min_mosaic_block_size = 2;
    /**
     * Written by the worker thread and read by the posted runnable; the post happens after the
     * write, so the listener receives the finished bitmap.
     */
    Bitmap filtered = null;

    /**
     * Bound to the Looper of the constructing thread; every listener callback is posted here.
     */
    private final Handler handler = new Handler();

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSrc != null && !mSrc.isRecycled()) {
                        filtered = makeMosaic(mSrc, mSize);
                        // Recycling comes only after makeMosaic has copied the pixels out and
                        // built a new bitmap, so the result does not depend on the source.
                        if (mIsRecycleSrc) {
                            recycleSrcBitmap(mSrc);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.mosaicProcessFinish(filtered);
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    // Picks the message by which of the two checks failed; the
                                    // source is read again when the runnable runs.
                                    if (mSrc == null) {
                                        mListener.mosaicProcessException("Src Bitmap is null");
                                    } else if (mSrc.isRecycled()){
                                        mListener.mosaicProcessException("Src Bitmap has recycled");
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception | OutOfMemoryError e) {
                    // Like the other outcomes, this failure is posted through the handler.
                    Log.e("SquareMaker", "AsyncMosaicProcess Exception");
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.mosaicProcessException(e.toString());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void recycleSrcBitmap(Bitmap src) {
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
    }

    /**
     * Throws RuntimeException for a null, recycled or zero-sized bitmap, which execute catches and
     * reports through mosaicProcessException; the result is a new ARGB_8888 bitmap and the input's
     * pixels are not written.
     */
    public Bitmap makeMosaic(Bitmap bitmap, int mSize) throws OutOfMemoryError {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            throw new RuntimeException("bad bitmap to add mosaic");
        }

        if(mSize < min_mosaic_block_size) {
            mSize = min_mosaic_block_size;
        }

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int[] bitmapPxs = new int[bw * bh];
        bitmap.getPixels(bitmapPxs, 0, bw, 0, 0, bw, bh);
        // Block origins step by mSize over rows and columns; for example, width 5 with size 2
        // gives columns 0, 2 and 4, and setBlock clips the last block to one column.
        for(int r = 0; r < bh; r += mSize) {
            for(int c = 0; c < bw; c += mSize) {
                setBlock(bitmapPxs, r, c, mSize, bw, bh);
            }
        }

        return Bitmap.createBitmap(bitmapPxs, bw, bh, Bitmap.Config.ARGB_8888);
    }

    // x1 is the row index, y1 the column index; mw is the row stride (width), mh the height
    private void setBlock(int[] pxs, int x1, int y1, int size, int mw, int mh) {
        // Inclusive block ends, clipped to the last row and column; for row 4 of a 5-row image
        // with size 2, x2 = min(5, 4) = 4, so that block is one row tall.
        int x2 = x1 + size - 1;
        int y2 = y1 + size - 1;
        x2 = Math.min(x2, mh - 1);
        y2 = Math.min(y2, mw - 1);

        int len = -1;
        int color = -1;
        // Bound for the flat index; after the clipping above, p + y is at most (mh - 1) * mw + mw
        // - 1 = mw * mh - 1, which is below this.
        int maxLen = mw * mh;

        int sumR = 0, sumG = 0, sumB = 0;
        int avgR = 0, avgG = 0, avgB = 0;
        for(int x = x1; x <= x2; x++) {
            int p = x * mw;
            for(int y = y1; y <= y2; y++) {
                if(p + y < maxLen) {
                    color = pxs[p + y];
                    sumR += Color.red(color);
                    sumG += Color.green(color);
                    sumB += Color.blue(color);
                }
            }
        }

        // len counts only the clipped block's pixels, so edge blocks average over what they cover;
        // it is at least 1 because x2 >= x1 and y2 >= y1.
        len = (y2 - y1 + 1) * (x2 - x1 + 1);
        // Integer division truncates: red values 10 and 13 over len 2 give 11.
        avgR = sumR / len;
        avgG = sumG / len;
        avgB = sumB / len;
        // Color.rgb sets alpha to 255, so the mosaic is opaque even where the source was
        // transparent.
        color = Color.rgb(avgR, avgG, avgB);

        for(int i = x1; i <= x2; i++) {
            int p = i * mw;
            for(int j = y1; j <= y2; j++) {
                if(p + j < maxLen) {
                    pxs[p + j] = color;
                }
            }
        }
    }

    /**
     * Both callbacks run on the handler's thread, not on the worker thread.
     */
    public interface OnMosaicProcessFinishListener {
        void mosaicProcessFinish(Bitmap bmp);
        void mosaicProcessException(String error);
    }
}
