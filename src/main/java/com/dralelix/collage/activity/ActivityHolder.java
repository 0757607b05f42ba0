/*
 * Keeps a final reference to the TemplateCollageActivity given at construction.
 */
package com.dralelix.collage.activity;

class ActivityHolder {
    final TemplateCollageActivity activity;

    ActivityHolder(TemplateCollageActivity activity)
    {
        this.activity = activity;
    }

}
