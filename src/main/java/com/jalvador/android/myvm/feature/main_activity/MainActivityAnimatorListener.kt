/*
 * Adds nothing to AnimatorListenerAdapter, so every animator callback stays empty.
 */
package com.jalvador.android.myvm.feature.main_activity

import android.animation.AnimatorListenerAdapter

class MainActivityAnimatorListener : AnimatorListenerAdapter()
