package com.dralelix.lidowlib.savekit;

import android.net.Uri;

/**
 * Reports a save started by ProgressSaveToSD: progress in percent, then the file or the failure.
 */
public interface ProgressSaveDoneListener {
	void onSavingException(Exception e);

	/**
	 * The absolute path of the new file and a file Uri for it.
	 */
	void onSaveDone(String filePath, Uri uri);

	/**
	 * One percentage per call, ending at 100.
	 */
	void onProgressUpdate(Integer... values);
}
