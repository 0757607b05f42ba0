/*
 * Shows the home screen: a header image scaled to the full screen width above a container of four
 * buttons, whose margins are recomputed from the screen size every time the activity starts. Two
 * buttons open the system gallery with different request codes, and onActivityResult sends the
 * chosen image's URI to either the square editor or the snap editor. A third button opens the
 * collage photo selector, and the fourth launches another app by package or opens its store page.
 * The header bitmap is decoded in onStart and recycled in onStop, so it exists only while the
 * activity is visible, and the Feedback made in onCreate is later handed to RateAgent in onResume.
 */
package com.dralelix.photosnap.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.A;
import com.a.Gz;
import com.syneno.photosnapsticker.activity.SnapPicMainActivity;
import com.dralelix.collage.activity.CollageMultiPhotoSelectorActivity;
import com.dralelix.snapicsticker.R;

import org.cyvirix.lib.feedback.Feedback;
import org.cyvirix.lib.io.CameraTakenUri;
import org.cyvirix.lib.packages.AppPackages;
import org.cyvirix.lib.rate.RateAgent;
import org.cyvirix.lib.reqdata.RecData_Dynamic2;
import org.cyvirix.lib.share.ShareOtherApp;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class HomeActivity extends Activity {

    /**
     * Request codes for the two gallery picks; onActivityResult uses them to choose which editor
     * receives the picked image.
     */
    private static final int SIZE_PICK_SNAP = 1;
    private static final int SIZE_PICK_SQUARE = 2;
    private Feedback feedback;

    private Bitmap homeBmp;

    boolean isSetupSystemCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gz.s(this);
        A.f(this);
        A.b(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lisquaresnap_home);

        feedback = new Feedback(this);
        feedback.getMessage();
        initView();
    }

    private void initView() {
        findViewById(R.id.ly_snap).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // If no activity can handle the pick, the catch shows the no_gallery toast
                    // instead of letting the exception end the activity.
                    startActivityForResult(intent, SIZE_PICK_SNAP);
                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this,
                            com.dralelix.lidowlib.R.string.no_gallery,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ly_square).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // Same pick as the snap button, told apart only by the request code.
                    startActivityForResult(intent, SIZE_PICK_SQUARE);
                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this,
                            com.dralelix.lidowlib.R.string.no_gallery,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.ly_collage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CollageMultiPhotoSelectorActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ly_rec).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The launch names a fixed activity class inside the other package, so it depends
                // on that app still having that class.
                String packageName = AppPackages.getLidowPackage();
                if (HasInstallTheApp(packageName)) {
                    Intent mIntent = new Intent();
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName comp = new ComponentName(packageName, "com.dralelix.PhotoFeeling.activity.startpage.StartPageActivity");
                    mIntent.setComponent(comp);
                    mIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(mIntent);
                } else {
                    // Reached when the app is not installed or the package name is null, and opens
                    // its store listing.
                    downloadOtherApp(HomeActivity.this, packageName);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. data is dereferenced without a
        // null check, so an OK result with no intent would throw.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // When the intent has no data URI but does carry extras, CameraTakenUri tries to build
            // one from them; if the URI is still null, the no-storage warning is shown.
            if (uri == null && data.getExtras() != null)
                uri = CameraTakenUri.uriFromCamera(data);
            if (uri == null) {
                Toast.makeText(
                        this,
                        org.cyvirix.lib.text.R.string.warning_no_sdmemory,
                        Toast.LENGTH_LONG).show();
            } else {
                switch (requestCode) {
                    case SIZE_PICK_SQUARE: {
                        Intent intent = new Intent(
                                HomeActivity.this,
                                LiSquareSnapActivity.class);
                        // The square editor gets the URI as a string, while the snap editor below
                        // gets the Uri object itself, so each receiver must read the extra with
                        // the matching type.
                        intent.putExtra("uri", uri.toString());
                        startActivity(intent);
                    }
                    break;
                    case SIZE_PICK_SNAP: {
                        Intent intent2 = new Intent(HomeActivity.this,
                                SnapPicMainActivity.class);
                        intent2.putExtra("uri", uri);
                        startActivity(intent2);
                        break;

                    }
                }
            }

        }

    }

    private boolean HasInstallTheApp(String packageName) {
        if (packageName == null) {
            return false;
        } else {
            return ShareOtherApp.isAppInstall(HomeActivity.this, packageName);
        }
    }

    private void downloadOtherApp(Context context, String pn) {
        try {
            // The market scheme needs a store app; if none handles it, the
            // ActivityNotFoundException branch retries with the web store URL, and any other
            // exception is dropped silently.
            String str = "market://details?id=" + pn;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + pn)));
        } catch (Exception localException) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so both calls repeat each time the screen
        // comes back to the front.
        RecData_Dynamic2.loadRecData("android_lisquaresnap", this);
        RateAgent.active(this, feedback);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // recycleBitmap skips a bitmap that is already recycled, so calling it here after onStop
        // has recycled homeBmp does nothing.
        recycleBitmap(homeBmp);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ImageView homebg = (ImageView) this.findViewById(R.id.home_squaremaker);
        // Decoded again on each start because onStop recycles the previous copy.
        homeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_lisquaresnap);
        homebg.setImageBitmap(homeBmp);

        int sw = ScreenInfoUtil.screenWidth(this);
        int sh = ScreenInfoUtil.screenHeight(this);
        homebg.getLayoutParams().width = sw;
        // Keeps the image's aspect ratio at screen width, multiplying before dividing to keep
        // integer precision, e.g. a 720x600 bitmap on a 1080px screen gives 600 * 1080 / 720 =
        // 900px.
        int height = homeBmp.getHeight() * sw / homeBmp.getWidth();
        homebg.getLayoutParams().height = height;

        // The container takes all the height left under the header, e.g. 1920 - 900 = 1020px.
        findViewById(com.dralelix.lidowlib.R.id.ly_container).getLayoutParams().height = sh - height;

        // Spare height is what remains after subtracting twice 100dp; at density 3 that is 1020 -
        // 600 = 420px. A value of exactly zero matches neither branch and leaves the layout's own
        // margins.
        int spareHeight = sh - height - ScreenInfoUtil.dip2px(this, 100) * 2;
        if (spareHeight > 0) {
            // An eighth of the spare space plus 55dp, e.g. spareHeight 400px gives 50px plus 55dp.
            int margin = spareHeight / 4 / 2;
            margin += ScreenInfoUtil.dip2px(this, 55);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ly_line1).getLayoutParams();
            lp.bottomMargin = margin;

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) findViewById(R.id.ly_line2).getLayoutParams();
            lp1.topMargin = margin;
        } else if (spareHeight < 0) {
            // When the space runs short, a fixed 50dp margin replaces the computed one.
            int margin = ScreenInfoUtil.dip2px(this, 50);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ly_line1).getLayoutParams();
            lp.bottomMargin = margin;

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) findViewById(R.id.ly_line2).getLayoutParams();
            lp1.topMargin = margin;
        }

        // The horizontal margin is a ninth of the width left after subtracting twice 80dp, e.g. at
        // density 3 (1080 - 480) / 3 / 3 = 66px with integer division.
        int lm = sw - ScreenInfoUtil.dip2px(this, 80) * 2;
        lm = lm / 3 / 3;

        // Only the outer side of each button gets the margin: left for ly_snap and ly_collage,
        // right for ly_square and ly_rec.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.ly_snap).getLayoutParams();
        lp.leftMargin = lm;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) findViewById(R.id.ly_square).getLayoutParams();
        lp1.rightMargin = lm;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) findViewById(R.id.ly_collage).getLayoutParams();
        lp2.leftMargin = lm;
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.ly_rec).getLayoutParams();
        lp3.rightMargin = lm;
    }

    @Override
    protected void onStop() {
        ImageView iv = (ImageView) findViewById(R.id.home_squaremaker);
        // The view is cleared before the bitmap is recycled, so it never draws a recycled bitmap.
        iv.setImageBitmap(null);
        recycleBitmap(homeBmp);
        super.onStop();
    }

    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && bmp.isRecycled() == false) {
            bmp.recycle();
        }
    }

    /**
     * Detaches the drawable's callback, clears the image and recycles its bitmap unless already
     * recycled; the cast requires the view's drawable to be a BitmapDrawable.
     */
    private void releaseImage(ImageView iv) {
        if (iv != null) {
            BitmapDrawable bDrawable = (BitmapDrawable) iv.getDrawable();
            if (bDrawable != null) {
                // remove the background from ImageView
                iv.setBackgroundResource(0);
                bDrawable.setCallback(null);
                Bitmap bitmap = bDrawable.getBitmap();
                iv.setImageBitmap(null);
                if (bitmap != null && bitmap.isRecycled() == false) {
                    bitmap.recycle();
                }
            }
        }
    }

}
