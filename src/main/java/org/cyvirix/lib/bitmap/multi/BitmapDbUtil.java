package org.cyvirix.lib.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Decodes asset images; each call returns a new bitmap the caller owns.
 */
public class BitmapDbUtil {

	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		return BitmapUtil.getImageFromAssetsFile(context.getResources(), fileName);
	}

	/** The same from the running application's assets, for callers that hold no context. */
	public static Bitmap getImageFromAssetsFile(String fileName) {
		try {
			// ActivityThread is not public API, so the application is reached by reflection. Any
			// reflective failure gives null.
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return getImageFromAssetsFile(app, fileName);
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
			return null;
		}
	}
}
