/*
 * Photo picker that hands the chosen image to LibSquareActivity: every success path puts the Uri
 * in an Intent under SELECTPICTUREPATH, starts that activity and finishes this one. Gallery and
 * camera results arrive in onActivityResult, which turns them into a Uri and routes them to the
 * finish or exception callbacks. The finish callbacks silently ignore a null Uri.
 */
package com.dralelix.libsquare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dralelix.libsquare.R;

import java.io.File;

import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.service.MediaItem;
import org.cyvirix.lib.sysphotoselector.SinglePhotoSelectorActivity;

public class SquarePhotoSelectorActivity extends SinglePhotoSelectorActivity {
	/**
	 * Intent extra key that carries the image Uri to LibSquareActivity.
	 */
	public static final String SELECTPICTUREPATH = "SelectPicturePath";
	public static final String SELECTPICTUREPATH2 = "SelectPicturePath2";

	static String TAG = "SquareMakerSquare";
	Uri photoUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setDirListHideIconVisible(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCameraTakePictureFinish(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(this, LibSquareActivity.class);
			intent.putExtra(SELECTPICTUREPATH, uri);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onCameraTakePictureException(String errStr) {
		Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelectPictureFinish(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(this, LibSquareActivity.class);
			intent.putExtra(SELECTPICTUREPATH, uri);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * The MediaItem is ignored; the same Uri hand-off as the one-argument overload runs.
	 */
	public void onSelectPictureFinish(Uri uri, MediaItem item) {
		if (uri != null) {
			Intent intent = new Intent(this, LibSquareActivity.class);
			intent.putExtra(SELECTPICTUREPATH, uri);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Unlike the finish callbacks, this passes the Uri on even when it is null.
	 */
	@Override
	public void pictureSelected(Uri uri) {
		Intent intent = new Intent(this, LibSquareActivity.class);
		intent.putExtra(SELECTPICTUREPATH, uri);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Left empty, so gallery failures routed here from onActivityResult show nothing to the user.
	 */
	public void onSelectPictureException(String errStr) {

	}

	/**
	 * Results other than RESULT_OK, and unknown request codes, are dropped without any callback.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GALLERY:
				// The Uri in the result is preferred; only when it is absent and extras exist does
				// CameraTakenUri build one from those extras.
				Uri imageUri = data.getData();
				if (imageUri == null && data.getExtras() != null) {
					imageUri = CameraTakenUri.uriFromCamera(data);
				}
				if (imageUri == null) {
					this.onSelectPictureException(getResources().getString(R.string.take_pic_fail));
				} else {
					onSelectPictureFinish(imageUri);
				}
				return;
			case REQUEST_CAMERA:
				// The capture file is used when the camera wrote it; otherwise the result's extras
				// (the "data" thumbnail) give the picture.
				File cameraPhotoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/" + "capture.jpg");
				Uri cameraPhotoUri = Uri.fromFile(cameraPhotoFile);
				// The fixed capture file is checked before the extras, so when it exists the
				// extras are never read.
				if (cameraPhotoFile.exists()) {
					onCameraTakePictureFinish(cameraPhotoUri);
				} else if (data != null && data.getExtras() != null) {
					cameraPhotoUri = CameraTakenUri.uriFromCamera(data);
					onCameraTakePictureFinish(cameraPhotoUri);
				} else {
					// Neither the file nor any extras exist, so the error string appears as a long
					// Toast.
					onCameraTakePictureException(this.getResources().getString(R.string.pic_not_exist));
				}
				return;
			default:
				return;
			}
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	public void OnSelectDictoryClicked() {
		super.OnSelectDictoryClicked();
	}
}
