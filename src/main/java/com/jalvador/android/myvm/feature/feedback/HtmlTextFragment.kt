/*
 * Registers a static data binding adapter so that android:text bindings with a String value show
 * the string parsed as HTML.
 */
package com.jalvador.android.myvm.feature.feedback

import android.text.Html
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.Fragment

class HtmlTextFragment: Fragment() {

    companion object {

        @JvmStatic
        @BindingAdapter("android:text")
        fun setHtmlText(textView: TextView, text: String) {
            textView.text = Html.fromHtml(text)
        }
    }

}
