package com.jalvador.android.myvm.model.home

import androidx.databinding.m

import com.google.gson.annotations.Expose

/**
 * The list field is nullable; an absent key leaves it null.
 */
class WhatsNew {

    @Expose
    var whatsNewList: m<WhatsNewItem>? = null
}
