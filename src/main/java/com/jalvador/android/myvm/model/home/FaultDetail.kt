/*
 * An empty Serializable class with no fields, so its instances carry no data.
 */
package com.jalvador.android.myvm.model.home

import java.io.Serializable

class FaultDetail : Serializable
