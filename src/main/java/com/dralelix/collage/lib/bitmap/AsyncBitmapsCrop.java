package com.dralelix.collage.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Decodes several pictures off the UI thread, each scaled so its longer side is at most the crop
 * size, and reports on the UI thread.
 */
public class AsyncBitmapsCrop {

    public interface OnBitmapCropListener {
        void onBitmapCropStart();

        /** The bitmaps in the order of the Uris; the listener owns them. */
        void onBitmapCropSuccess(List<Bitmap> bmps);

        void onBitmapCriopFaile();
    }

    /**
     * Start is reported at once; a picture that cannot be read fails the whole run, and the
     * bitmaps decoded so far are recycled.
     */
    public static void AsyncBitmapCropExecute(final Context context, final List<Uri> uris, final int cropSize,
                                              final OnBitmapCropListener listener) {
        // Posting through a main-looper Handler puts the success and failure callbacks on the UI
        // thread, whatever thread started the run.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Start runs on the caller's thread, before any decoding.
        listener.onBitmapCropStart();
        // One plain thread per call with no cancel, so the listener is called even if its screen
        // has gone away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bmps = new ArrayList<Bitmap>();
                for (Uri uri : uris) {
                    Bitmap bmp = decode(context, uri, cropSize);
                    if (bmp == null) {
                        for (Bitmap b : bmps) {
                            b.recycle();
                        }
                        // A null list tells the posted runnable that the run failed.
                        bmps = null;
                        break;
                    }
                    bmps.add(bmp);
                }
                final List<Bitmap> result = bmps;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onBitmapCriopFaile();
                        } else {
                            listener.onBitmapCropSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Samples by powers of two while the longer side stays at least size, then scales down. */
    private static Bitmap decode(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the bounds, which is why the stream is opened twice.
            opts.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            int edge = Math.max(opts.outWidth, opts.outHeight);
            // A stream that is not a decodable image leaves the bounds at zero or below.
            if (edge <= 0) {
                return null;
            }
            int sample = 1;
            // Keeps the decoded longer side at or above size, so the last step only scales down.
            // Example: edge 4000, size 612 gives sample 2 (2000), then 4 (1000); 8 would give 500
            // < 612, so sample stays 4.
            while (edge / (sample * 2) >= size) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            if (bmp == null) {
                return null;
            }
            Bitmap scaled = BitmapUtil.sampeZoomFromBitmap(bmp, size);
            // When the helper hands back bmp itself, it must not be recycled.
            if (scaled != bmp) {
                bmp.recycle();
            }
            return scaled;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
