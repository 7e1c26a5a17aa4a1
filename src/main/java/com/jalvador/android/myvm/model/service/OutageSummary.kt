package com.jalvador.android.myvm.model.service

import androidx.databinding.m

class OutageSummary {
    /**
     * Starts as a fresh m instance, so it is non-null on construction.
     */
    var outages: m<OutageDetails> = m<OutageDetails>()
}
