/*
 * Holds token fields in memory in one lazily built, process-wide instance; nothing shown here
 * reads or writes them to storage.
 */
package com.jalvador.android.myvm.feature.evdedex

import android.content.Context
import android.preference.PreferenceManager

class DetailStorage
// To enforce as a singleton
private constructor(context: Context) {

    var refreshToken: String? = null
    var sessionToken: String? = null
    var accessToken: String? = null
    var tokenIssuedAt: Long? = null
    var tokenExpiry: Long? = null

    companion object {
        @Volatile private var instance: DetailStorage? = null

        fun getInstance(context: Context): DetailStorage? {
            if (instance == null) {
                synchronized(DetailStorage::class.java) {
                    // Double-checked locking with the volatile field builds the instance only
                    // once, so only the first caller's context is used and later contexts are
                    // ignored.
                    if (instance == null)
                        instance =
                            DetailStorage(context)
                }
            }
            return instance
        }
    }


    init {
        // The default shared preferences are fetched with the application context, but no
        // reference to them is kept.
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

}
