/*
 * Parcelable more-menu entry with label, URL, subtitle, type, page title and a drawable resource
 * ID. The Parcel constructor reads fields in the same order that writeToParcel writes them, and
 * CREATOR rebuilds items through that constructor, so both must change together. The Drawable
 * object is not parcelled.
 */
package com.jalvador.android.myvm.model.menu

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

class MyVmMoreMenuItem : Parcelable {
    var label: String? = null
    var url: String? = null
    var subTitle: String? = null
    @MyVmMenuType
    var type: String? = null
    /**
     * Private with only a setter, so it is set through setPageTitle or the parcel and read only
     * inside the class.
     */
    private var pageTitle: String? = null
    /**
     * Not parcelled, so it is null after unparcelling even when drawableId is set.
     */
    var drawable: Drawable? = null
    var drawableId = 0

    /**
     * Source-retention marker for type values; nothing is checked at run time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class MyVmMenuType

    override fun describeContents(): Int {
        return 0
    }

    fun setPageTitle(pageTitle: String) {
        this.pageTitle = pageTitle
    }

    constructor() {}
    constructor(`in`: Parcel?) {
        // A null parcel leaves every field at its default.
        if (`in` != null) {
            label = `in`.readString()
            url = `in`.readString()
            setTypeInternal(`in`.readString())
            subTitle = `in`.readString()
            pageTitle = `in`.readString()
            drawableId = `in`.readInt()
        }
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

    companion object {
        const val TYPE_WEBVIEW: String = "WEBVIEW"

        const val TYPE_TEMPLATE: String = "TEMPLATE"

        const val TYPE_INTERNAL: String = "INTERNAL"

        const val TYPE_NATIVE_INTERNAL: String = "NATIVE_INTERNAL"
        const val TYPE_NATIVE_EXTERNAL: String = "NATIVE_EXTERNAL"

        /**
         * Unlike the other type constants, this one is not const, so it is read as a property
         * rather than inlined.
         */
        val TYPE_NATIVE_BROADCAST = "NATIVE_BROADCAST"
        @JvmField
        val CREATOR: Parcelable.Creator<MyVmMoreMenuItem> =
            object : Parcelable.Creator<MyVmMoreMenuItem> {
                override fun createFromParcel(`in`: Parcel): MyVmMoreMenuItem {
                    return MyVmMoreMenuItem(`in`)
                }

                override fun newArray(size: Int): Array<MyVmMoreMenuItem?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
