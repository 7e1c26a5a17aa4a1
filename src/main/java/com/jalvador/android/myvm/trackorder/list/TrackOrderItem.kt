/*
 * Holds the display fields of one track-order row and its WorkOrder. The WorkOrder constructor
 * stores the order first and then passes the item to WorkOrderTracker's populateItem, so that call
 * can already read order. The no-argument form leaves order null. Items are handed whole to
 * OrderDetailsFragment.newInstance.
 */
package com.jalvador.android.myvm.trackorder.list

import com.jalvador.android.myvm.model.work_orders.WorkOrder
import com.jalvador.android.myvm.tracking.WorkOrderTracker
import java.io.Serializable

class TrackOrderItem() : Serializable {
	internal var expanded: Boolean? = false
	var linkedItem: TrackOrderItem? = null
	var reference: String? = null
	var address: String? = null
	var postcode: String? = null
	var description: String? = null
	var statusDescription: String? = null
	var statusCode: Int = 0
	var order: WorkOrder? = null
		private set
	var timeSlot: String? = null
	var isSelected: Boolean = false
	var isDisabled: Boolean = false
	var isNew: Boolean = false
	var isUpdated: Boolean = false
	var orderNumber: String? = null
	var isChecked: Boolean = false
	var isVisible: Boolean = false
	var deliveryDate: String? = null
	/**
	 * When true, the adapter gives this row view type 0 and ignores taps on it.
	 */
	var isPlaceholder: Boolean = false
	var cancellable: Boolean = false
	var date: String? = null
	var subtitle: String? = null
	var appointment: String? = null

	constructor(order: WorkOrder) : this() {
		this.expanded = false
		this.order = order
		WorkOrderTracker.instance.populateItem(this)
	}

	fun setServiceName(name: String?) {

	}	
	
	var carrier: String? = null

}
