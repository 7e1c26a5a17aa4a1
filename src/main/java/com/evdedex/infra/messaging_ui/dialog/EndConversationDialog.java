package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalvador.myvm.R;

/**
 * Dialog telling the user to end the current conversation first
 */
public class EndConversationDialog extends DialogFragment {

    public static EndConversationDialog newInstance() {
        EndConversationDialog EndConversationDialog = new EndConversationDialog();

        Bundle args = new Bundle();
        EndConversationDialog.setArguments(args);

        return EndConversationDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_end_conversation_first)
                .setPositiveButton(R.string.lp_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do Nothing
                    }
                }
                ).create();
    }
}
