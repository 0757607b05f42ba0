package org.cyvirix.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog that shows the argument "text" and cannot be cancelled by the user.
 */
public class ProcessDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Without arguments the dialog has no message.
		if (getArguments() != null) {
			dialog.setMessage(getArguments().getString("text"));
		}
		dialog.setIndeterminate(true);
		// Set on the fragment, so neither back nor an outside touch closes the dialog; only
		// dismiss does.
		setCancelable(false);
		return dialog;
	}
}
