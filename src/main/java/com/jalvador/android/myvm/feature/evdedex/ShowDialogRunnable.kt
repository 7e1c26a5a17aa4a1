/*
 * Runnable that shows its dialog when run; posted with a delay.
 */
package com.jalvador.android.myvm.feature.evdedex

import android.app.Dialog

internal class ShowDialogRunnable(private val dialog: Dialog) : Runnable
{
    override fun run()
    {
        dialog.show()
    }
}
