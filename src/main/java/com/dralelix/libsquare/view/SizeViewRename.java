/*
 * Builds a square photo-editing canvas from an inflated layout with a background layer (bg_top), a
 * touch-movable picture (img_pic) and a sticker layer. The loaded bitmap is held in src, and dst
 * holds the result of the asynchronous filter, vignette and border pass started by updateImagePic.
 * Shadow and mosaic variants are built from dst when it is live, otherwise from src, and are
 * displayed without replacing either field. The flags shadowed, isMosaic and isFiltered record
 * which variant is on screen, so getSizeBitmap can redraw the same composition at output size. The
 * view also listens to a colour straw, which samples a rendered copy of the picture and sends the
 * picked colour back as the background.
 */
package com.dralelix.libsquare.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralelix.libsquare.R;
import com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.dralelix.libsquare.fx.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.dralelix.libsquare.lib.ColorFilterGenerator;

import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;
import org.cyvirix.lib.widget.colorstraw.ColorStraw;
import org.cyvirix.lib.widget.listener.OnViewColorChangedListener;
import org.cyvirix.lib.widget.pointer.TouchPointView;

public class SizeViewRename extends RelativeLayout implements ColorStraw.OnStrawingListener,
        OnViewColorChangedListener
{
    /**
     * Callback fired from onSizeChanged after the view may have moved its own top margin.
     */
    public static interface OnSizeChanged
    {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Set through setSizeChanged; while it is null, size changes are not forwarded.
     */
    private OnSizeChanged sizeChanged;
    private Context mContext;
    private TouchPointView img_pointer;
    private ColorStraw mColorStraw = null;
    private Boolean isStrawable = false;
    /**
     * Result of the last filter pass; it may be null or recycled, so every reader here checks both
     * before use.
     */
    public Bitmap dst;
    /**
     * Bitmap as loaded; this view recycles it when a new picture replaces it in recyclePic or
     * setPictureImageBitmapWithEffect.
     */
    private Bitmap src;
    private ImageView bg_top;
    private ImageViewTouch img_pic;
    private WBRes curVigRes;
    private WBRes curFilterRes;
    private WBRes curBorderRes;
    /**
     * Last chosen background colour, applied by setPictureImageBitmap and used as the start value
     * of animatorColor.
     */
    public int backgroundColor = Color.WHITE;
    /**
     * Shadow size in pixels; 0 means no shadow, and it is checked again after every filter pass.
     */
    private int shadowRadius = 0;
    /**
     * setShadow and setMosaicIntensity each clear the other's flag, so getSizeBitmap normally
     * finds one variant at most.
     */
    private boolean shadowed = false;
    private boolean isMosaic = false;
    /**
     * Set only when a filter pass delivers dst; it makes the one-argument setMosaicIntensity
     * feather dst instead of src.
     */
    private boolean isFiltered = false;
    /**
     * Hue offset passed to ColorFilterGenerator.adjustHue by handleImage and getSizeBitmap.
     */
    private float mHueValue = 0;
    public Drawable backgroundDrawable;
    /**
     * Replayed on bg_top by every setSquareBackground call; initView gives it 800 ms and keeps the
     * final alpha.
     */
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Width in pixels of the faded edge band in getMosaicSrcBitmap; kept so a later filter pass
     * can apply it again.
     */
    private int mMosaicIntensity = 0;
    StickerCanvasView sfcView_faces;
    
    public SizeViewRename(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public SizeViewRename(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SizeViewRename(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Must run before anything else, because every other method dereferences the views found here;
     * the picture starts in FIT_TO_SCREEN and the background starts white.
     */
    private void initView()
    {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.square_view_size, this, true);

        bg_top = (ImageView) findViewById(R.id.img_bg);

        img_pic = (ImageViewTouch) findViewById(R.id.img_pic);
        img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        img_pointer = (TouchPointView) findViewById(R.id.img_pointer);

        backgroundDrawable = new ColorDrawable(0xffffffff);
        fadeInAnimation.setDuration(800);
        fadeInAnimation.setFillAfter(true);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });
        
		// face sticker layer
        sfcView_faces = (StickerCanvasView)findViewById(R.id.img_facial);		
    	sfcView_faces.startRender();
		sfcView_faces.onShow();
    }
    
    public StickerCanvasView getStickerCanvasView(){
    	return sfcView_faces;
    }

    public void resetClear()
    {
        recyclePic();

    }

    /**
     * Clears filter, border and vignette and the isFiltered flag, but leaves shadowed and isMosaic
     * as they are; the bitmap is detached from img_pic before src and dst are recycled, so the
     * view is not left drawing a recycled bitmap.
     */
    public void recyclePic()
    {
        curFilterRes = null;
        curBorderRes = null;
        curVigRes = null;
        isFiltered = false;

        img_pic.setImageBitmap(null);
        if (src != null && !src.isRecycled())
        {
            src.recycle();
            src = null;
        }
        if (dst != null && !dst.isRecycled())
        {
            dst.recycle();
            dst = null;
        }
    }

    /**
     * Detaches the background from bg_top before recycling its bitmap; backgroundDrawable is then
     * null until updateSquareBackground installs white again.
     */
    public void recycleBackgroud()
    {
        setBackgroudTop(null);
        recycleDrawable(backgroundDrawable);
        backgroundDrawable = null;

    }

    /**
     * Only a BitmapDrawable's bitmap is recycled; colour drawables and null pass through
     * untouched.
     */
    public void recycleDrawable(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp != null && !bmp.isRecycled())
            {
                bmp.recycle();
            }
        }
    }
    
    public void setHueValue(float hueValue)
    {
    	mHueValue=hueValue;
    }
    
    /**
     * Tints bg_top's background drawable if it has one, otherwise the image content of bg_top,
     * with the current hue.
     */
    public void handleImage()
    {
    	if (bg_top != null && bg_top.getBackground()!= null) {
    		bg_top.getBackground().setColorFilter(ColorFilterGenerator.adjustHue(mHueValue));
    		bg_top.invalidate();
    	} else {
    		bg_top.setColorFilter(ColorFilterGenerator.adjustHue(mHueValue));
    		bg_top.invalidate();
    	}
    }

    /**
     * Null or recycled input is ignored; otherwise the view takes ownership of bmp, drops every
     * earlier effect including the border, and repaints the background with backgroundColor.
     */
    public void setPictureImageBitmap(Bitmap bmp)
    {
        if (bmp != null && !bmp.isRecycled())
        {
            resetClear();
            src = bmp;
            img_pic.setImageBitmap(src);
            bg_top.setBackgroundColor(backgroundColor);
        }

    }

    /**
     * Like setPictureImageBitmap, but keeps curBorderRes; when a border is set, the shadow and
     * mosaic flags are cleared and the pass reruns so the border is drawn onto the new picture.
     */
    public void setPictureImageBitmapWithEffect(Bitmap bmp)
    {
        if (bmp != null && !bmp.isRecycled())
        {
            curFilterRes = null;
            curVigRes = null;
            isFiltered = false;
            img_pic.setImageBitmap(null);
            if (src != null && !src.isRecycled())
            {
                src.recycle();
                src = null;
            }
            if (dst != null && !dst.isRecycled())
            {
                dst.recycle();
                dst = null;
            }


            src = bmp;
            img_pic.setImageBitmap(src);

            if (curBorderRes != null)
            {
                shadowed = false;
                isMosaic = false;
                updateImagePic(null);
            }
        }
    }

    /**
     * Sets the drawable as the background and fades it in over the 800 ms animation.
     */
    public void setSquareBackground(Drawable drawable)
    {
        backgroundDrawable = drawable;
        setBackgroudTop(backgroundDrawable);
        bg_top.startAnimation(fadeInAnimation);
    }

    /**
     * Stretches the background to the view's current size, for example 1080 by 1080, creating a
     * white one first if it is missing.
     */
    public void updateSquareBackground()
    {

        if (backgroundDrawable == null)
        {
            backgroundDrawable = new ColorDrawable(0xffffffff);
        }

        backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());

        setSquareBackground(backgroundDrawable);
    }

    private void setBackgroudTop(Drawable drawable)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            bg_top.setBackgroundDrawable(drawable);
        else
            setBackground16(bg_top, drawable);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground16(ImageView v, Drawable drawable)
    {
        v.setBackground(drawable);
    }

    /**
     * Before API 11 the colour is set at once; on later versions it animates from the previous
     * colour.
     */
    public void setBackgroundTopColor(int clr)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            bg_top.setBackgroundColor(clr);
        } else
        {
            animatorColor(clr);
        }
        backgroundColor = clr;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animatorColor(int clr)
    {
        // The animation starts from the stored backgroundColor field, which setBackgroundTopColor
        // then updates to the new colour.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(bg_top,
                "backgroundColor", backgroundColor, clr);
        colorAnim.setDuration(800);
        // ArgbEvaluator blends each channel separately; a plain int evaluator would interpolate
        // the packed value and pass through unrelated colours between, say, 0xffff0000 and
        // 0xff0000ff.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }

    /**
     * Renders the whole composition into a squareside-by-squareside bitmap: a white fill, the
     * background stretched over the square, then the displayed picture variant. Call this after
     * layout, because the picture's on-screen matrix is scaled by squareside divided by img_pic's
     * width.
     */
    public Bitmap getSizeBitmap(int squareside)
    {

        // 画布
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap resultBitmap = Bitmap.createBitmap(squareside, squareside,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(Color.WHITE);
        paint.setColorFilter(ColorFilterGenerator.adjustHue(mHueValue));
        Rect backDrawableRect = null;

        // background
        if (backgroundDrawable != null)
        {
            // The background's on-screen bounds are saved here and restored at the end, after
            // being stretched temporarily to the output square.
            backDrawableRect = backgroundDrawable.copyBounds();
            backgroundDrawable.setBounds(0, 0, squareside, squareside);
            backgroundDrawable.draw(canvas);
        }
        paint.reset();
        paint.setAntiAlias(true);

        Bitmap pictureBitmap = null;
        // The shadow copy is rebuilt at full resolution; if isMosaic is also set, the feathered
        // copy built next takes its place.
        if (shadowed)
        {
            if (dst != null && !dst.isRecycled())
            {
                pictureBitmap = Shadowfilter(dst, Color.BLACK, shadowRadius);
            } else
            {
                pictureBitmap = Shadowfilter(src, Color.BLACK, shadowRadius);
            }
        }
        try
        {
            if (isMosaic)
            {
                if (dst != null && !dst.isRecycled())
                {
                    pictureBitmap = getMosaicSrcBitmap(dst);
                } else
                {
                    pictureBitmap = getMosaicSrcBitmap(src);
                }
            }
        } catch (Exception ex)
        {
        }

        // With no variant built, the plain filtered result is drawn, or the source if there is
        // none.
        if (pictureBitmap == null || pictureBitmap.isRecycled())
        {
            if (dst != null && !dst.isRecycled())
            {
                pictureBitmap = dst;
            } else if (src != null && !src.isRecycled())
            {
                pictureBitmap = src;
            }
        }

        if (pictureBitmap != null && !pictureBitmap.isRecycled())
        {
            Matrix touchMatrix = new Matrix();
            touchMatrix.set(img_pic.getImageViewMatrix());

            int viewwidth = img_pic.getWidth();
            // For a view 720 px wide and squareside 1440, scale is 2, so zoom and translation both
            // double and the framing matches the screen.
            float scale = (float) squareside / viewwidth;
            touchMatrix.postScale(scale, scale);
            canvas.drawBitmap(pictureBitmap, touchMatrix, paint);
            touchMatrix.postScale(1 / scale, 1 / scale);
        }
        
       
       
        // Restores the bounds saved above, so the on-screen background is not left at output size.
        if (backgroundDrawable != null)
        {
            backgroundDrawable.setBounds(backDrawableRect);
        }

        
        return resultBitmap;
    }

    /**
     * Feathers dst if a filter pass has run, otherwise src, and displays the new bitmap without
     * storing it in src or dst; getSizeBitmap rebuilds it from isMosaic.
     */
    public void setMosaicIntensity(int value)
    {
        mMosaicIntensity = value;

        Bitmap sDst;
        if (isFiltered)
        {
            sDst = getMosaicSrcBitmap(dst);
        } else
        {
            sDst = getMosaicSrcBitmap(src);
        }

        img_pic.setImageBitmapWithStatKeep(null);
        img_pic.setImageBitmapWithStatKeep(sDst);

        isMosaic = true;
        shadowed = false;
    }
    
    public void setShadowed(boolean isShadow){
    	shadowed = isShadow;
    }

    /**
     * Always feathers the unfiltered src and shows it through plain setImageBitmap rather than the
     * state-keeping setter.
     */
    public void setMosaicIntensity(int value, boolean isFeather)
    {
        mMosaicIntensity = value;

        Bitmap sDst = getMosaicSrcBitmap(src);
        img_pic.setImageBitmap(null);
        img_pic.setImageBitmap(sDst);

        isMosaic = true;
        shadowed = false;
    }

    /**
     * Fades the picture's edges to transparent. The source is drawn over white, then four
     * linear-gradient bands running from transparent to opaque are applied with DST_IN, which
     * scales the alpha of existing pixels by the shader's alpha. With intensity 40 on a 400×300
     * bitmap, alpha rises from 0 at x=0 to full at x=40, with matching bands on the other edges;
     * in corners two bands overlap and their factors multiply. Null or recycled input is returned
     * unchanged.
     */
    private Bitmap getMosaicSrcBitmap(Bitmap srcBmp)
    {
        if (srcBmp != null && !srcBmp.isRecycled())
        {
            Bitmap dstBmp;
            try
            {
                // If allocation fails, half and then quarter dimensions are tried; a failure at
                // quarter size is not caught here.
                dstBmp = Bitmap.createBitmap(srcBmp.getWidth(),
                        srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (Exception | OutOfMemoryError ex)
            {
                try
                {
                    dstBmp = Bitmap.createBitmap(srcBmp.getWidth() / 2,
                            srcBmp.getHeight() / 2, Bitmap.Config.ARGB_8888);
                } catch (Exception | OutOfMemoryError ex1)
                {

                    dstBmp = Bitmap.createBitmap(srcBmp.getWidth() / 4,
                            srcBmp.getHeight() / 4, Bitmap.Config.ARGB_8888);
                }
            }

            Canvas canvas = new Canvas(dstBmp);

            Paint wpaint = new Paint();
            // The white underlay turns transparent source pixels white before the edge fade, so
            // the fade acts on opaque content.
            wpaint.setColor(0xffffffff);
            Rect dstRect = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
            canvas.drawRect(dstRect, wpaint);

            canvas.drawBitmap(srcBmp, null, dstRect, wpaint);

            Paint paint = new Paint();
            int gradientSize = mMosaicIntensity;

            int width = srcBmp.getWidth();
            int height = srcBmp.getHeight();
            LinearGradient shader = new LinearGradient(0, 0, gradientSize, 0,
                    0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // Only the shader's alpha matters under DST_IN; the white RGB of the gradient colours
            // is ignored.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // / left gradient
            canvas.drawRect(0, 0, gradientSize, height, paint);

            /// right gradient
            shader = new LinearGradient(width - gradientSize, 0, width, 0,
                    0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(width - gradientSize, 0, width, height, paint);

            /// top gradient
            shader = new LinearGradient(0, 0, 0, gradientSize, 0x00ffffff,
                    0xffffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, width, gradientSize, paint);

            /// bottom gradient
            shader = new LinearGradient(0, height - gradientSize, 0, height,
                    0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, height - gradientSize, width, height, paint);
            srcBmp = dstBmp;
        }
        return srcBmp;
    }

    /**
     * Unlike the setters below, this and setRotateDegree skip the call when img_pic is missing.
     */
    public void setScale(float scale)
    {
        if (img_pic != null)
        {
            img_pic.changeScale(scale);
        }
    }

    public void setRotateDegree(float degree)
    {
        if (img_pic != null)
        {
            img_pic.changeRotation(degree);
        }
    }

    public float getSizeScale()
    {
        return img_pic.getScale();
    }

    public void setSizeRotationEnable(boolean Enable)
    {
        img_pic.SetRotationEnable(Enable);
    }

    public void setSizeScaleEnable(boolean Enable)
    {
        img_pic.setScaleEnabled(Enable);
    }

    public void setSizeRotation(float rotation)
    {
        img_pic.postRotation(rotation);
    }

    public void setSizeReversal(float rotation)
    {
        img_pic.Reversal(rotation);
    }

    public void Zoom(float scale)
    {
        img_pic.Zoom(scale);
    }

    /**
     * Passes img_pic its own current bitmap again, so whatever reset ImageViewTouch runs on a new
     * bitmap is applied to the same picture.
     */
    public void setOrignial()
    {
        img_pic.setImageBitmap(img_pic.getImageBitmap());
    }

    /**
     * Acts only when the state changes. The straw is created on first use with img_pointer, and
     * this view serves as both of its listeners. On enabling, a snapshot of the picture becomes
     * the sampling bitmap, and if no snapshot is available the straw itself stays disabled.
     */
    public void setStrawable(Boolean strawable)
    {
        if (isStrawable != strawable)
        {
            isStrawable = strawable;

            if (mColorStraw == null)
            {
                mColorStraw = new ColorStraw(mContext, img_pointer);
                mColorStraw.setListener(this, this);
            }

            if (strawable)
            {
                Bitmap strawBitmap = createViewCanvas();

                if (strawBitmap != null)
                {
                    mColorStraw.setStrawBitmap(strawBitmap);
                } else
                {
                    strawable = false;
                }
            }
            mColorStraw.setStrawable(strawable);
        }
    }

    /**
     * Snapshot as large as this view: dst if live, otherwise src, drawn with img_pic's current
     * matrix and no background, so uncovered areas stay transparent. The draw filter adds
     * antialiasing and bitmap filtering to the null-paint draws.
     */
    public Bitmap createViewCanvas()
    {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix touchMatrix = new Matrix();
        touchMatrix.set(img_pic.getImageViewMatrix());
        if (dst != null && !dst.isRecycled())
        {
            canvas.drawBitmap(dst, touchMatrix, null);
        } else if (src != null && !src.isRecycled())
        {
            canvas.drawBitmap(src, touchMatrix, null);
        }
        return bitmap;
    }

    /**
     * On the initial colour, a new ColorDrawable fades in; later picks swap the background at
     * once, first detaching and recycling any bitmap background so it is not drawn after being
     * freed.
     */
    @Override
    public void onColorChanged(int color, boolean init)
    {
        backgroundColor = color;
        if (init)
        {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            setSquareBackground(colorDrawable);
        } else
        {
            if (backgroundDrawable instanceof BitmapDrawable)
            {
                setBackgroudTop(null);
                recycleDrawable(backgroundDrawable);
            }
            backgroundDrawable = new ColorDrawable(color);
            setBackgroudTop(backgroundDrawable);
        }

    }

    /**
     * Locks img_pic's touch handling while sampling, so dragging the pointer does not move the
     * picture.
     */
    @Override
    public void Stawing(Boolean strawing)
    {
        img_pic.setLockTouch(strawing);
    }

    /**
     * A null resource is ignored and the listener is not called; otherwise the shadow flag is
     * cleared and the whole pass reruns with the new vignette.
     */
    public void setVignette(WBRes res,
                            OnFilterFinishedListener listener)
    {
        if (res != null)
        {
            curVigRes = res;
            shadowed = false;
            updateImagePic(listener);
        }
    }

    public void setFilter(WBRes res,
                          OnFilterFinishedListener listener)
    {
        if (res != null)
        {
            curFilterRes = res;
            shadowed = false;
            updateImagePic(listener);
        }
    }

    /**
     * A border also clears isMosaic, so the feathered variant is dropped after the pass.
     */
    public void setBorder(WBRes res,
                          OnFilterFinishedListener listener)
    {
        if (res != null)
        {
            curBorderRes = res;
            shadowed = false;
            isMosaic = false;
            updateImagePic(listener);
        }
    }

    /**
     * Removes the current border and reruns the pass; without a border it does nothing.
     */
    public void setRoundCorner(float xRadius, float yRadius)
    {
        if (curBorderRes != null)
        {
            curBorderRes = null;
            updateImagePic(null);
        }
    }

    /**
     * With a positive radius and no shadow displayed, a shadowed copy of dst, or of src if there
     * is no dst, is shown while dst and src stay unchanged. Otherwise the pass reruns, and its
     * callback applies or clears the shadow from shadowRadius.
     */
    public void setShadow(int radius)
    {
        shadowRadius = radius;
        if (radius > 0 && !shadowed)
        {
            Bitmap sDst;
            if (dst != null && !dst.isRecycled())
            {
                sDst = Shadowfilter(dst, Color.BLACK, radius);

                img_pic.setImageBitmapWithStatKeep(null);
                img_pic.setImageBitmapWithStatKeep(sDst);
            } else if (src != null && !src.isRecycled())
            {
                sDst = Shadowfilter(src, Color.BLACK, radius);

                img_pic.setImageBitmapWithStatKeep(null);
                img_pic.setImageBitmapWithStatKeep(sDst);
            }

            isMosaic = false;
            shadowed = true;

        } else
        {
            updateImagePic(null);
        }
    }

    // Draws the bitmap onto a padded canvas with a drop shadow around it
    public static Bitmap Shadowfilter(Bitmap src, int color, int xRadius)
    {
        // Null or recycled input, or a radius of 0 or less, returns src itself. Otherwise the
        // longer side is kept and the other is reduced so that output height to width equals
        // (h+2r):(w+2r), and the picture is drawn inset by r over a blurred rectangle. For 300×500
        // and r=50, rate is 600/400=1.5, so width=(int)(333.3+0.5)=333 and the picture fills
        // (50,50)-(283,450).
        if (src != null && !src.isRecycled() && xRadius > 0)
        {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            Bitmap dst;
            if (srcHeight > srcWidth)
            {
                float rate = (float) (xRadius * 2 + srcHeight)
                        / (xRadius * 2 + srcWidth);
                int width = (int) (srcHeight / rate + 0.5f);

                dst = Bitmap.createBitmap(width, srcHeight, Bitmap.Config.ARGB_8888);
                Canvas dstCanvas = new Canvas(dst);
                Paint paint = new Paint();
                paint.setColor(color);
                // The shadow layer blurs the rectangle by xRadius all round, which produces the
                // shadow halo in the margin.
                paint.setShadowLayer(xRadius, 0.0f, 0.0f, color);

                Rect dstRect = new Rect(xRadius, xRadius, width - xRadius,
                        srcHeight - xRadius);
                Rect shadowRect = new Rect(dstRect);
                dstCanvas.drawRect(shadowRect, paint);
                // Clears the shadow layer so the bitmap itself is drawn without a second shadow.
                paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                dstCanvas.drawBitmap(src, null, dstRect, paint);

            } else
            {
                // Landscape or square branch: width is kept, and for 500×300 with r=50, rate is
                // 400/600, so height=(int)(333.3+0.5)=333.
                float rate = (float) (xRadius * 2 + srcHeight)
                        / (xRadius * 2 + srcWidth);
                int height = (int) (srcWidth * rate + 0.5f);

                dst = Bitmap.createBitmap(srcWidth, height, Bitmap.Config.ARGB_8888);
                Canvas dstCanvas = new Canvas(dst);
                Paint paint = new Paint();
                paint.setColor(color);
                paint.setShadowLayer(xRadius, 0.0f, 0.0f, color);

                Rect dstRect = new Rect(xRadius, xRadius, srcWidth - xRadius,
                        height - xRadius);

                Rect shadowRect = new Rect(dstRect);
                dstCanvas.drawRect(shadowRect, paint);
                paint.setShadowLayer(0.0f, 0.0f, 0.0f, 0);

                dstCanvas.drawBitmap(src, null, dstRect, paint);

            }

            src = dst;

        }

        return src;
    }

    /**
     * Sends src and the three current resources to AsyncSizeProcess. The callback swaps in the new
     * dst, applies the shadow if a radius is set and no shadow is shown, applies the mosaic again
     * if active, and then calls the listener. With no live src, the listener is called at once
     * without filtering.
     */
    private void updateImagePic(OnFilterFinishedListener listener)
    {
        if (src != null && !src.isRecycled())
        {
            AsyncSizeProcess.executeAsyncFilter(
                    this.mContext,
                    this.src,
                    curFilterRes,
                    curVigRes,
                    curBorderRes,
                    new OnPostFilteredListener()
                    {

                        @Override
                        public void postFiltered(Bitmap result)
                        {
                            // Loading a new picture clears isFiltered again, so mosaic changes read
                            // dst only while it holds this result.
                            isFiltered = true;
                            img_pic.setImageBitmapWithStatKeep(null);
                            // The old result is recycled only if it is a separate bitmap, so src
                            // survives a pass that returned it unchanged.
                            if (dst != null && !dst.isRecycled() && dst != src)
                            {
                                dst.recycle();

                            }
                            dst = result;
                            img_pic.setImageBitmapWithStatKeep(dst);

                            if (shadowRadius > 0 && !shadowed)
                            {

                                Bitmap sDst;
                                if (dst != null && !dst.isRecycled())
                                {
                                    sDst = Shadowfilter(dst, Color.BLACK,
                                            shadowRadius);

                                    // Only the display gets the shadowed copy; dst keeps the plain
                                    // result, and getSizeBitmap rebuilds the shadow from the
                                    // shadowed flag.
                                    img_pic.setImageBitmapWithStatKeep(sDst);
                                } else if (src != null && !src.isRecycled())
                                {
                                    img_pic.setImageBitmapWithStatKeep(dst);
                                }
                                shadowed = true;
                            } else if (shadowRadius < 1)
                            {
                                shadowed = false;
                            }

                            // Runs after the shadow step; with isFiltered now true, it feathers
                            // the fresh dst and clears shadowed again.
                            if (isMosaic)
                            {
                                setMosaicIntensity(mMosaicIntensity);
                            }

                            if (listener != null)
                            {
                                listener.postFinished();
                            }

                        }
                    });
        } else if (listener != null)
        {
            listener.postFinished();
        }

    }

    public OnSizeChanged getSizeChanged()
    {
        return sizeChanged;
    }

    public void setSizeChanged(OnSizeChanged sizeChanged)
    {
        this.sizeChanged = sizeChanged;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The usable height is the screen minus 150 dp; a FrameLayout parent is required by the
        // cast below.
        int imgShowHeight = ScreenInfoUtil.screenHeight(getContext())
                - ScreenInfoUtil.dip2px(getContext(), 150);

        // move the view up when there is enough free space below it
        if (((imgShowHeight - h) > (ScreenInfoUtil.dip2px(getContext(), 90))))
        {
            // The view moves up only when the free space is between 90 dp and 180 dp. At density 3
            // on a 1920 px screen, usable height is 1470; with h=1080 the free space is 390 and 90
            // dp is 270, so the offset is 270-195=75 and topMargin drops by 75.
            int hOffset = ScreenInfoUtil.dip2px(getContext(), 90)
                    - ((imgShowHeight - h) / 2);
            if (hOffset > 0)
            {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.topMargin = params.topMargin - hOffset;
                // The listener then receives the adjusted top margin in place of the old height.
                oldh = params.topMargin;
            }
        }

        if (sizeChanged != null)
        {
            sizeChanged.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * FILL_TO_SCREEN switches to FIT_TO_SCREEN and any other type switches to FILL_TO_SCREEN;
     * resetDisplay then lays the picture out again.
     */
    public void changeDisplayType()
    {
        if (img_pic != null)
        {
            if (img_pic.getDisplayType() == ImageViewTouchBase.DisplayType.FILL_TO_SCREEN)
            {
                img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            } else
            {
                img_pic.setDisplayType(ImageViewTouchBase.DisplayType.FILL_TO_SCREEN);
            }
            img_pic.resetDisplay();
        }
    }

    /**
     * Reports FIT_TO_SCREEN, the type initView sets, when img_pic is missing.
     */
    public ImageViewTouchBase.DisplayType getDisplayType()
    {
        return img_pic != null ? img_pic.getDisplayType()
                : ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;
    }

}
