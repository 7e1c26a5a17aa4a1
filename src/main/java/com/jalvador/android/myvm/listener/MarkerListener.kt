package com.jalvador.android.myvm.listener

/**
 * Declares no members, so implementing it only marks a class with this type.
 */
interface MarkerListener {
}
