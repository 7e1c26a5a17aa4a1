package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvador.myvm.R;

public class NewUnauthUserDialog extends androidx.fragment.app.DialogFragment {

    public static NewUnauthUserDialog newInstance() {
        return new NewUnauthUserDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.lp_new_unauth_user_dialog_title)
                .setMessage(R.string.lp_new_unauth_user_dialog_message)
                .setPositiveButton(R.string.lp_new_unauth_user_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
    }
}
