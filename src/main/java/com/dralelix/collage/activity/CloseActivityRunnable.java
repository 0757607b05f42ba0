/*
 * Posted by TemplateCollageActivity to close it: unless isClose is already set, it dismisses the
 * progress dialog, sets isClose, then finishes the activity.
 */
package com.dralelix.collage.activity;

class CloseActivityRunnable implements  Runnable{

    final TemplateCollageActivity activity;

    CloseActivityRunnable(TemplateCollageActivity mainActivity){
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if(!activity.isClose)
        {
            activity.dismissProcessDialog();
            activity.isClose = true;
            activity.finish();
        }
    }
}
