package com.dralelix.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dralelix.collage.view.TemplateView;
import com.dralelix.collage.widget.ViewTemplateAdjust;
import com.dralelix.collage.widget.ViewTemplateHorizonList;
import com.dralelix.photosnap.activity.LiSquareShareActivity;
import com.dralelix.snapicsticker.R;
import com.dralelix.snapicsticker.libsticker.BestStickerModeManager;

import org.cyvirix.lib.swap.SwapBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The template editor started as the picker does, with solid red, blue (green, yellow) photos. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCollageActivityTest {
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};
    private TemplateCollageActivity activity;
    private TemplateView view;

    private void start(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = File.createTempFile("tpl", ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            uris.add(Uri.fromFile(file).toString());
        }
        Intent intent = new Intent().putStringArrayListExtra("uris", uris);
        activity = Robolectric.buildActivity(TemplateCollageActivity.class, intent).setup().get();
        view = (TemplateView) activity.findViewById(com.dralelix.lidowlib.R.id.size);
        for (int i = 0; i < 300 && view.bmps == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View panel() {
        return ((ViewGroup) activity.findViewById(R.id.barlayout)).getChildAt(0);
    }

    /** The colour the collage shows at a point given in fractions of its size. */
    private int at(float fx, float fy) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) (fx * shot.getWidth()), (int) (fy * shot.getHeight()));
    }

    private static boolean near(int c, int expected) {
        return Math.abs(Color.red(c) - Color.red(expected)) < 40 && Math.abs(Color.green(c) - Color.green(expected)) < 40
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
    }

    private void touch(float fx, float fy, boolean longPress) {
        long t = SystemClock.uptimeMillis();
        float x = fx * view.getWidth(), y = fy * view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoPhotosFillTheFirstTemplateAndAnotherReLaysThem() throws Exception {
        start(2);
        assertTrue(panel() instanceof ViewTemplateHorizonList);
        assertTrue(near(at(0.5f, 0.25f), Color.RED) && near(at(0.5f, 0.75f), Color.BLUE));
        AdapterView<?> strip = (AdapterView<?>) ((ViewGroup) panel()).getChildAt(0);
        strip.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(near(at(0.25f, 0.5f), Color.RED) && near(at(0.75f, 0.5f), Color.BLUE));
    }

    @Test
    public void fourPhotosFillAGrid() throws Exception {
        start(4);
        assertTrue(near(at(0.25f, 0.25f), Color.RED) && near(at(0.75f, 0.25f), Color.BLUE));
        assertTrue(near(at(0.25f, 0.75f), Color.GREEN) && near(at(0.75f, 0.75f), Color.YELLOW));
    }
}
