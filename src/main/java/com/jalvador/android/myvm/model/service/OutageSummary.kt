package com.jalvador.android.myvm.model.service

import androidx.databinding.ObservableArrayList

class OutageSummary {
    /**
     * Starts as a fresh ObservableArrayList, so it is non-null on construction.
     */
    var outages: ObservableArrayList<OutageDetails> = ObservableArrayList<OutageDetails>()
}
