/*
 * Holds the chosen photos as Uri strings in one list; that list drives the count label, the
 * thumbnail row and the extra passed to the editor. onCreate wires the three buttons, then either
 * rebuilds the list from the saved state or opens the picker at once. Each picker result goes
 * through onActivityResult to addPhoto, which appends the string and its thumbnail cell together,
 * so the list and the row stay in the same order. Tapping a cell removes both, and startCollage
 * hands a copy of the list to the chosen activity.
 */
package com.dralelix.collage.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralelix.snapicsticker.R;

import java.util.ArrayList;

import org.cyvirix.lib.bitmap.BitmapCrop;

/**
 * Collects one to nine photos from the system picker (several at once where the picker allows,
 * or one pick after another), shows them with a way to drop one, and starts the template or the
 * free collage with their Uris.
 */
public class CollageMultiPhotoSelectorActivity extends Activity {

    /**
     * Request code that onActivityResult checks, so results meant for other requests are ignored.
     */
    static final int REQUEST_PICK = 1;
    /**
     * Cap checked both before the picker opens and while adding a result.
     */
    static final int MAX_PHOTOS = 9;

    /**
     * Full class names, since startCollage targets its activity with setClassName.
     */
    static final String TEMPLATE_COLLAGE = TemplateCollageActivity.class.getName();
    static final String FREE_COLLAGE = FreeCollageActivity.class.getName();

    private final ArrayList<String> uris = new ArrayList<String>();
    private LinearLayout pickedLayout;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_photo_selector);
        pickedLayout = (LinearLayout) findViewById(R.id.collage_picked);
        countText = (TextView) findViewById(R.id.collage_count);
        findViewById(R.id.collage_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick();
            }
        });
        findViewById(R.id.collage_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollage(TEMPLATE_COLLAGE);
            }
        });
        findViewById(R.id.collage_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCollage(FREE_COLLAGE);
            }
        });
        // After a restart the Uris are re-added one by one, which also rebuilds their thumbnails;
        // the picker opens only on a fresh start, so rotating does not reopen it.
        if (savedInstanceState != null) {
            for (String uri : savedInstanceState.getStringArrayList("uris")) {
                addPhoto(Uri.parse(uri));
            }
        } else {
            pick();
        }
        updateCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("uris", uris);
    }

    private void pick() {
        // Refuses to open the picker once nine photos are held.
        if (uris.size() >= MAX_PHOTOS) {
            Toast.makeText(this, getString(R.string.collage_max_photos), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> picked = new ArrayList<Uri>();
        // A multiple pick arrives as ClipData; a single pick may come only in getData, so both are
        // read.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        // Stops at the cap; with 7 held and 4 picked, 2 are added and the toast shows.
        for (Uri uri : picked) {
            if (uris.size() >= MAX_PHOTOS) {
                Toast.makeText(this, getString(R.string.collage_max_photos), Toast.LENGTH_SHORT).show();
                break;
            }
            addPhoto(uri);
        }
        updateCount();
    }

    /** Adds the photo with a small square thumbnail; tapping the cell drops it again. */
    private void addPhoto(Uri uri) {
        final String key = uri.toString();
        // The same photo may be added twice; remove(key) drops the first equal string, which still
        // keeps the count right.
        uris.add(key);
        final View cell = LayoutInflater.from(this).inflate(R.layout.collage_picked_item, pickedLayout, false);
        // Square thumbnail whose side is the collage_thumb dimension in pixels.
        Bitmap thumb = BitmapCrop.CropSquareImage(this, uri, getResources().getDimensionPixelSize(R.dimen.collage_thumb));
        ((ImageView) cell.findViewById(R.id.collage_thumb)).setImageBitmap(thumb);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uris.remove(key);
                pickedLayout.removeView(cell);
                updateCount();
            }
        });
        pickedLayout.addView(cell);
    }

    private void updateCount() {
        // The format receives the current count and the cap, for example 3 and 9.
        countText.setText(getString(R.string.collage_count, uris.size(), MAX_PHOTOS));
    }

    private void startCollage(String className) {
        // An empty list only shows a toast, so an editor never starts without photos.
        if (uris.isEmpty()) {
            Toast.makeText(this, getString(R.string.collage_no_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(this, className);
        // Passes a copy, so later removals here do not touch the extra.
        intent.putStringArrayListExtra("uris", new ArrayList<String>(uris));
        startActivity(intent);
    }
}
