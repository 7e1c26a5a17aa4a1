/*
 * Gson model for one what's-new entry: title, description and an image ID defaulting to 0.
 */
package com.jalvador.android.myvm.model.home

import com.google.gson.annotations.Expose

class WhatsNewItem {

    @Expose
    var description: String? = null


    @Expose
    var imageId: Int = 0


    @Expose
    var title: String? = null

}
