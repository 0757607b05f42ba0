package com.dralelix.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * Applies a filter, a vignette and a border to the photo on a worker thread, in that order, and
 * posts the result back to the calling thread. With no resource that changes anything the
 * result is src itself.
 */
public class AsyncSizeProcess {

	public static void executeAsyncFilter(Context context, final Bitmap src, final WBRes filterRes,
			final WBRes vignetteRes, final WBRes borderRes, final OnPostFilteredListener listener) {
		// The Handler binds to the calling thread's looper, so call this from a thread that has
		// one; the result is delivered there.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// src is read on the worker, so the caller must keep it unrecycled until the
				// listener runs.
				final Bitmap result = process(src, filterRes, vignetteRes, borderRes);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.postFiltered(result);
						}
					}
				});
			}
		}).start();
	}

	static Bitmap process(Bitmap src, WBRes filterRes, WBRes vignetteRes, WBRes borderRes) {
		Bitmap bmp = src;
		for (WBRes res : new WBRes[] { filterRes, vignetteRes }) {
			if (res instanceof GPUFilterRes) {
				Bitmap out = ((GPUFilterRes) res).applyFilter(bmp);
				// Bitmaps made here along the way are recycled; src never is.
				if (bmp != src) {
					bmp.recycle();
				}
				bmp = out;
			}
		}
		// The border image is stretched over the whole photo; its transparent middle lets the
		// photo show through. A border with no readable image leaves the photo as it is.
		if (borderRes instanceof WBImageRes) {
			Bitmap border = ((WBImageRes) borderRes).getLocalImageBitmap();
			if (border != null) {
				if (bmp == src) {
					// A mutable copy, so the border never draws into the caller's src.
					bmp = src.copy(Bitmap.Config.ARGB_8888, true);
				}
				new Canvas(bmp).drawBitmap(border, null, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
						new Paint(Paint.FILTER_BITMAP_FLAG));
				// The border is read fresh for each call and freed once drawn.
				border.recycle();
			}
		}
		return bmp;
	}
}
