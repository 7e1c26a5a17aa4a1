package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import conversation.control.Branding;

import com.jalvador.myvm.R;

public class ClearHistoryDialog extends DialogFragment {

    public static ClearHistoryDialog newInstance(String serverName) {
        ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog();

        Bundle bundle = new Bundle();
        bundle.putString("target_id", serverName);
        clearHistoryDialog.setArguments(bundle);

        return clearHistoryDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        final String targetId = arguments.getString("target_id");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_clear_history_dialog_message)
                .setPositiveButton(R.string.lp_clear_history_dialog_positive_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Branding.getInstance().getController().clearHistory(targetId);
                    }
                }
                )
                .setNegativeButton(R.string.lp_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }
}
