/*
 * Writes a bitmap on a background thread to a timestamped file in the app's folder under the
 * public Pictures directory. saveImage builds the folder from the app label and starts the task.
 * doInBackground compresses the whole image into memory, then writes it in parts and publishes a
 * percentage after each part. onPostExecute passes the file or the caught exception to the
 * listener on the main thread.
 */
package com.dralelix.lidowlib.savekit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.cyvirix.lib.bitmap.output.save.SaveDIR;

/**
 * Saves a bitmap to a new file off the main thread: it is compressed first, then written in
 * twenty parts, reporting the percentage written after each; the callbacks arrive on the main
 * thread.
 */
public class ProgressSaveToSD extends AsyncTask<Void, Integer, File> {
	private final Bitmap bitmap;
	private final File dir;
	private final Bitmap.CompressFormat format;
	private final ProgressSaveDoneListener listener;
	/**
	 * Set only when doInBackground fails, and read in onPostExecute when the file is null.
	 */
	private Exception error;

	private ProgressSaveToSD(Bitmap bitmap, File dir, Bitmap.CompressFormat format, ProgressSaveDoneListener listener) {
		this.bitmap = bitmap;
		this.dir = dir;
		this.format = format;
		this.listener = listener;
	}

	/**
	 * PICTURESAPPDIR is the public Pictures folder's subfolder named after the app.
	 */
	public static void saveImage(Activity activity, Bitmap bitmap, SaveDIR saveDir, Bitmap.CompressFormat format, ProgressSaveDoneListener listener) {
		String app = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app);
		new ProgressSaveToSD(bitmap, dir, format, listener).execute();
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Quality 100; lossless formats such as PNG ignore it.
			bitmap.compress(format, 100, bytes);
			byte[] data = bytes.toByteArray();
			// If the folder still does not exist, the FileOutputStream below throws and the error
			// goes to the listener.
			dir.mkdirs();
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + format.name().toLowerCase());
			FileOutputStream fos = new FileOutputStream(file);
			// Adding one keeps part above zero and caps the writes at 20: for 1000 bytes part is
			// 51, giving 19 parts of 51 and a last of 31, with progress 5, 10, ..., 96, 100.
			int part = data.length / 20 + 1;
			for (int i = 0; i < data.length; i += part) {
				fos.write(data, i, Math.min(part, data.length - i));
				// Long arithmetic keeps bytes times 100 from overflowing int; empty data skips the
				// loop, so there is no division by zero.
				publishProgress((int) ((i + Math.min(part, data.length - i)) * 100L / data.length));
			}
			fos.close();
			return file;
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			listener.onSavingException(error);
		} else {
			listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
		}
	}
}
