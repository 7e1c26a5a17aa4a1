/*
 * Parcelable bot menu entry with label, URL, type, titles and a drawable resource ID. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * items through that constructor, so both must change together. The Drawable object itself is
 * never parcelled.
 */
package com.jalvador.android.myvm.model.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import androidx.core.content.ContextCompat

class MyVmBotMenuItem : Parcelable {
    var label: String? = null
    var url: String? = null

    @MyVmMenuType
    var type: String? = null
    private var subTitle: String? = null
    var pageTitle: String? = null
    var drawableId = 0
    /**
     * Not written to the parcel, so it is null after unparcelling; getDrawable(context) resolves
     * drawableId instead.
     */
    var drawable: Drawable? = null

    constructor() {}
    /**
     * Needs drawableId set to a real resource first, because the default 0 names none.
     */
    fun getDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context,drawableId)
    }

    /**
     * Source-retention marker for type values such as the TYPE_ constants; nothing is checked at
     * run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MyVmMenuType

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(url)
        dest.writeString(type)
        dest.writeString(subTitle)
        dest.writeString(pageTitle)
        dest.writeInt(drawableId)
    }

    private fun setTypeInternal(@MyVmMenuType type: String?) {
        this.type = type
    }

    /**
     * A null parcel leaves every field at its default.
     */
    constructor(`in`: Parcel?) {
        if (`in` != null) {
            label = `in`.readString()
            url = `in`.readString()
            setTypeInternal(`in`.readString())
            subTitle = `in`.readString()
            pageTitle = `in`.readString()
            drawableId = `in`.readInt()
        }
    }

    companion object {
        const val TYPE_WEBVIEW = "WEBVIEW"

        const val TYPE_INTERNAL = "INTERNAL"

        const val TYPE_TEMPLATE = "TEMPLATE"
        @JvmField
        val CREATOR: Parcelable.Creator<MyVmBotMenuItem> =
            object : Parcelable.Creator<MyVmBotMenuItem> {
                override fun createFromParcel(`in`: Parcel): MyVmBotMenuItem {
                    return MyVmBotMenuItem(`in`)
                }

                override fun newArray(size: Int): Array<MyVmBotMenuItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
