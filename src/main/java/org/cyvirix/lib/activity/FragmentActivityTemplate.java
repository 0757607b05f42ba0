package org.cyvirix.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base fragment activity that owns one shared progress dialog, shown under the tag "process".
 */
public class FragmentActivityTemplate extends FragmentActivity {
	protected ProcessDialogFragment dlg;

	/**
	 * Replaces any progress dialog already shown with a new one.
	 */
	public void showProcessDialog() {
		try {
			// Dismissing first keeps at most one dialog under the tag "process".
			dismissProcessDialog();
			dlg = new ProcessDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("text", "Processing\u2026");
			dlg.setArguments(bundle);
			dlg.show(getSupportFragmentManager(), "process");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissProcessDialog() {
		try {
			if (dlg != null) {
				dlg.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// dlg is cleared even when dismiss throws, so the next show starts clean.
		dlg = null;
	}
}
