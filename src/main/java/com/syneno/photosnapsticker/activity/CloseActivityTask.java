/*
 * Runnable posted to the activity's Handler; the isClose flag makes it dismiss the progress dialog
 * and finish SnapPicMainActivity at most once.
 */
package com.syneno.photosnapsticker.activity;

class CloseActivityTask implements Runnable
{
    final SnapPicMainActivity activity;

    CloseActivityTask(SnapPicMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (!activity.isClose)
        {
            activity.dismissProcessDialog();
            activity.isClose = true;
            activity.finish();
        }
    }
}
