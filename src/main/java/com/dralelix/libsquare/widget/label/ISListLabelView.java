/*
 * List label view that, in both constructors, attaches a click handler to the btn_label_text
 * child, which forwards taps to the inherited mChangedListener.textClick() when a listener is set.
 */
package com.dralelix.libsquare.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dralelix.libsquare.R;

import org.cyvirix.lib.label.edit.ListLabelView;

public class ISListLabelView  extends ListLabelView{

    public ISListLabelView(Context context) {
        super(context);
        iniISView();
    }

    public ISListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniISView();
    }

    /**
     * Runs only after the superclass constructor, so the lookup sees whatever children that
     * constructor created; if the id is absent, findViewById returns null and this call throws.
     */
    private void iniISView(){
        findViewById(R.id.btn_label_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction still receives
                // taps.
                if(mChangedListener != null){
                    mChangedListener.textClick();
                }
            }
        });
    }
    
    
}
