/*
 * Plain holder for one recent-charge row: icon resource, title, amount and category.
 */
package com.jalvador.android.myvm.model.billing

class RecentCharges (
    var rowIcon: Int,

    var rowTitle: String?,

    var rowAmount: String?,

    var rowCategory: String?
)
