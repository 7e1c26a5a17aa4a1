/*
 * Click listener that dismisses the dialog it was built with on every click.
 */
package com.jalvador.android.myvm.feature.evdedex

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        dialog.dismiss()
    }
}
