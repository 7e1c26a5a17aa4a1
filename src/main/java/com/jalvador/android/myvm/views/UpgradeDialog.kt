/*
 * Shows an AlertDialog whose content layout is chosen by the int code passed at construction. The
 * layout is applied in onCreate, so the code is read only when the dialog is first created. The
 * keyboard shortcut and pointer capture overrides do nothing.
 */
package com.jalvador.android.myvm.views

import android.content.Context
import android.os.Bundle
import android.view.KeyboardShortcutGroup
import android.view.Menu
import com.jalvador.myvm.R

class UpgradeDialog(context: Context, themeResId: Int, private var layoutType: Int) :
    androidx.appcompat.app.AlertDialog(context, themeResId) {

    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>, menu: Menu?, deviceId: Int) {
        // Intentionally left empty
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        // Intentionally left empty
    }



    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        applyLayout(layoutType)

    }

    // 20: app upgrade message, 21: out-of-support message
    private fun applyLayout(layoutType: Int) {
        // Any value other than 20 or 21 sets no content view, leaving only what the base
        // AlertDialog shows on its own.
        when(layoutType) {
            20 -> {
                setContentView(R.layout.dialog_upgrade_app_message)
            }

            21 -> {
                setContentView(R.layout.dialog_out_of_support_message)
            }
        }
    }


}
