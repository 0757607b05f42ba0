/*
 * Label editor that swaps in ISListLabelView as its list view, built with the context of the
 * superclass's rootView, and leaves all other editing to EditLabelUtil.
 */
package com.dralelix.libsquare.widget.label;

import android.view.ViewGroup;

import org.cyvirix.lib.label.EditLabelUtil;
import org.cyvirix.lib.label.edit.ListLabelView;
import org.cyvirix.lib.text.TextStickerView;

public class ISEditLabelUtil extends EditLabelUtil {

    public ISEditLabelUtil(ViewGroup labelSettingView, TextStickerView labelView) {
        super(labelSettingView, labelView);
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ISListLabelView(rootView.getContext());
    }
}
