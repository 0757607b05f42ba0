package com.dralelix.collage.manager.resource;

import android.content.Context;

import com.dralelix.collage.view.custome.ImageAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The aspect-ratio items: icon asset under scale/ and the ratio name as text. The editors compare
 * the text with ==, so each must be the very literal written here.
 */
public class ScaleAdapter extends ImageAdapter {

    public ScaleAdapter(Context context) {
        super(context);
        addItem("scale/s1_1.png", "s1_1");
        addItem("scale/s2_3.png", "s2_3");
        addItem("scale/s3_2.png", "s3_2");
        addItem("scale/s3_4.png", "s3_4");
        addItem("scale/s4_3.png", "s4_3");
        addItem("scale/s3_5.png", "s3_5");
        addItem("scale/s5_3.png", "s5_3");
        addItem("scale/s5_7.png", "s5_7");
        addItem("scale/s7_5.png", "s7_5");
        addItem("scale/s9_16.png", "s9_16");
        addItem("scale/s16_9.png", "s16_9");
    }

    /**
     * One map per item, in the order added, so an item's position matches the order of these
     * calls. "image" is an asset path and "text" is the ratio name.
     */
    private void addItem(String image, String text) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("image", image);
        map.put("text", text);
        addObject(map);
    }
}
