/*
 * Wraps a possibly null observable list that ChargesAdapter reads rows from.
 */
package com.jalvador.android.myvm.charges

import androidx.databinding.ObservableArrayList

class ChargeListHolder( val list : ObservableArrayList<*>?)
