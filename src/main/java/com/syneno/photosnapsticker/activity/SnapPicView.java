package com.syneno.photosnapsticker.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.dralelix.libsquare.view.SquareView;

/**
 * The snap editor's preview (squareMainView in square_activity_main): the square view of the
 * photo, its background, border effects and sticker layer.
 */
public class SnapPicView extends SquareView
{
    public SnapPicView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
