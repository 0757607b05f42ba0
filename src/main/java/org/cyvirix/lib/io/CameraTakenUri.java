package org.cyvirix.lib.io;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rebuilds the Uri of a picked or taken photo from a result's extras: the output Uri if one is
 * there, else the "data" thumbnail written to a temporary JPEG file; null when neither is there.
 */
public class CameraTakenUri {
	/**
	 * Expects a non-null Intent. An output Uri in the extras wins over the thumbnail.
	 */
	public static Uri uriFromCamera(Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null) {
			return null;
		}
		Object out = extras.get(MediaStore.EXTRA_OUTPUT);
		if (out instanceof Uri) {
			return (Uri) out;
		}
		Object bmp = extras.get("data");
		if (!(bmp instanceof Bitmap)) {
			return null;
		}
		try {
			// Each call makes a new file in the default temp folder, and nothing here deletes it.
			File file = File.createTempFile("camera", ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			((Bitmap) bmp).compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			return Uri.fromFile(file);
		} catch (IOException e) {
			return null;
		}
	}
}
