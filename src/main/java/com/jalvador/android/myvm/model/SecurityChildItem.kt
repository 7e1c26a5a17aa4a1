/*
 * Serializable holder for a child entry's name, which may be null.
 */
package com.jalvador.android.myvm.model

import java.io.Serializable

class SecurityChildItem : Serializable {
	var childName: String? = null
}
