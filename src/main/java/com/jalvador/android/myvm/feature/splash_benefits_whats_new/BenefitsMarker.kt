package com.jalvador.android.myvm.feature.splash_benefits_whats_new

/**
 * Marker interface required because Fragments do not allow object creations that have generic arguments.
 * Therefore Fragment collections need to be marked explicitly via an interface.
 */
internal interface BenefitsMarker
