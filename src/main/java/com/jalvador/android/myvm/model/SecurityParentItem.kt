/*
 * Serializable holder for a parent entry's fixed, non-null name.
 */
package com.jalvador.android.myvm.model

import java.io.Serializable

class SecurityParentItem(val name: String) : Serializable
