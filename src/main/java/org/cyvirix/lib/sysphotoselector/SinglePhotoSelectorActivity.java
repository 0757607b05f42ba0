package org.cyvirix.lib.sysphotoselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.cyvirix.lib.text.R;

import java.io.File;

/**
 * Picks one photo: the gallery choice starts the system picker (request 1), the camera choice the
 * capture intent writing to CAMERA_FILE_PATH (request 2). The results reach the callbacks below,
 * which a subclass overrides; by default both finishes end in pictureSelected.
 */
public class SinglePhotoSelectorActivity extends Activity {
	public static final int REQUEST_GALLERY = 1;
	public static final int REQUEST_CAMERA = 2;

	/** The capture file, the one SquarePhotoSelectorActivity reads. */
	public static String cameraFilePath() {
		// Taking the picture and checking the result both call this, so the two always use the
		// same path.
		return Environment.getExternalStorageDirectory().getPath() + "/.tmpb/" + "capture.jpg";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_photo_selector);
		findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OnSelectDictoryClicked();
			}
		});
		findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePicture();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** This screen has no directory list, so there is no hide icon to show or hide. */
	public void setDirListHideIconVisible(boolean visible) {
	}

	/** The gallery choice: opens the system picker for an image. */
	public void OnSelectDictoryClicked() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** The camera choice: the capture app writes the photo to the capture file. */
	protected void takePicture() {
		File file = new File(cameraFilePath());
		// The capture app cannot write into a folder that does not exist; the result of mkdirs is
		// ignored.
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result calls no callback at all.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_GALLERY) {
			// An OK result can still arrive without a URI, and that case is reported as
			// take_pic_fail.
			Uri uri = data == null ? null : data.getData();
			if (uri == null)
				onSelectPictureException(getString(R.string.take_pic_fail));
			else
				onSelectPictureFinish(uri);
		} else if (requestCode == REQUEST_CAMERA) {
			File file = new File(cameraFilePath());
			// The capture intent returns no data, so the file's existence is the only sign of
			// success.
			if (file.exists())
				onCameraTakePictureFinish(Uri.fromFile(file));
			else
				onCameraTakePictureException(getString(R.string.pic_not_exist));
		}
	}

	/**
	 * Subclasses override these callbacks; by default both successful finishes go to
	 * pictureSelected.
	 */
	public void onSelectPictureFinish(Uri uri) {
		pictureSelected(uri);
	}

	public void onCameraTakePictureFinish(Uri uri) {
		pictureSelected(uri);
	}

	/** A photo was chosen by either way. */
	public void pictureSelected(Uri uri) {
	}

	public void onSelectPictureException(String errStr) {
	}

	public void onCameraTakePictureException(String errStr) {
	}
}
