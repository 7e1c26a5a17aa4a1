package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.MessagingStrings;

public class NewUnauthUserDialog extends b.k.a.c_2 {

    public static NewUnauthUserDialog newInstance() {
        return new NewUnauthUserDialog();
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {

        return new AlertDialog.Builder(x())
                .setTitle(MessagingStrings.lp_new_unauth_user_dialog_title)
                .setMessage(MessagingStrings.lp_new_unauth_user_dialog_message)
                .setPositiveButton(MessagingStrings.lp_new_unauth_user_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
    }
}
