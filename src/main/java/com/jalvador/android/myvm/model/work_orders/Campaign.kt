package com.jalvador.android.myvm.model.work_orders

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * Contains information about marketing campaigns
 */
class Campaign : Serializable {
    /**
     * The code for the marketing campaign
     */
    @Expose
    var campaignCode: String? = null
    /**
     * The campaign code description
     */
    @Expose
    var campaignCodeDescription: String? = null
    /**
     * The group code for the marketing campaign
     */
    @Expose
    var campaignGroupCode: String? = null
    /**
     * The description for the campaign group code
     */
    @Expose
    var campaignGroupCodeDescription: String? = null
}
