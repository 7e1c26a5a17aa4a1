/*
 * Gson model wrapping the what's-new list in an ObservableArrayList so data binding can observe
 * changes.
 */
package com.jalvador.android.myvm.model.home

import androidx.databinding.ObservableArrayList

import com.google.gson.annotations.Expose

class WhatsNew {

    @Expose
    var whatsNewList: ObservableArrayList<WhatsNewItem>? = null
}
