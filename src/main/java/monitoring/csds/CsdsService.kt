package monitoring.csds

import android.content.Context
import common.R

/**
 * Where the service domains of a brand are looked up.
 */
object CsdsService {
    fun getCsdsUrl(context: Context, brandId: String?): String = context.getString(R.string.csds_url)
}
