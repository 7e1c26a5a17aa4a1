/*
 * Binds a nullable observable list of outages to rows that each carry an SMS subscription switch,
 * and runs subscribe and unsubscribe flows from those switches. A switch change goes to
 * SmsToggleHandler, which stores the row in selectedPosition. For a switch turned on, it opens the
 * subscribe dialog, whose callback calls setSmsSubscription. For a switch turned off, it opens a
 * confirmation dialog that calls deleteSmsSubscription. Each flow changes the OutageDetails item,
 * writes it back into the list and posts notifyItemChanged to the main looper. The shared
 * dialogShowing flag rejects toggles while any dialog is open. context and mainViewModel are only
 * set once onCreateViewHolder has run.
 */
package com.jalvador.android.myvm.servicestatus

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.myvm.data.RequestManager
import com.jalvador.android.myvm.databinding.OutageToggleBinding
import com.jalvador.android.myvm.feature.main_activity.MainActivity
import com.jalvador.android.myvm.feature.main_activity.MainViewModel
import com.jalvador.android.myvm.model.service.OutageDetails
import com.jalvador.android.myvm.model.service.SmsUnsubscriptionResponse
import com.jalvador.android.myvm.util.AnalyticsTracker
import com.jalvador.android.myvm.util.PreferencesHelper
import com.jalvador.myvm.R

/**
 * RecyclerView Adapter for the list of Outages, with subscribe to SMS toggle buttons
 */
class OutageSubscriptionAdapter(private val outageList: ObservableList<OutageDetails?>?) : RecyclerView.Adapter<OutageSubscriptionAdapter.OutageViewHolder>() {

    /**
     * Row whose toggle last changed. setSmsSubscription writes back to and refreshes this row.
     */
    private var selectedPosition: Int = 0
    /**
     * Captured from the parent in onCreateViewHolder, so it is null until the first row is
     * created; the dialog and tracking code either return early or use safe calls on it.
     */
    private var context: Context? = null
    /**
     * Last phone number passed to setSmsSubscription; only that method writes and reads it.
     */
    private var phoneNumber:String? = null
    /**
     * Becomes true after a subscription is stored and false after one is cleared; every later bind
     * passes it to the row as its enabled value.
     */
    private var subscriptionPending = false
    /**
     * True while a subscribe or unsubscribe dialog is open; while it is set, onToggle rejects
     * changes and flips the switch back.
     */
    private var dialogShowing = false
    /**
     * Taken from the hosting MainActivity; used only to report a failed unsubscribe.
     */
    private var mainViewModel: MainViewModel? = null

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutageSubscriptionAdapter.OutageViewHolder {
        context = parent.context
        // The cast requires the RecyclerView to be hosted in a MainActivity; any other host throws
        // ClassCastException here.
        mainViewModel = (context as MainActivity).mainViewModel

        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = DataBindingUtil.inflate<OutageToggleBinding>(inflater, R.layout.service_status_outage_item, parent, false)
        return OutageViewHolder(binding.root, binding)
    }

    override fun onBindViewHolder(holder: OutageViewHolder, position: Int) {
        // Null entries are not bound. A null list is covered by getItemCount returning 0.
        val item = outageList?.get(position)

        item?.let {
            holder.bind(item, position, subscriptionPending)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // remove the listener registered under id 21
        RequestManager.getInstance().removeListener(21)
    }

    /**
     * Positions double as item ids, so an id follows the row index rather than the outage.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount() = outageList?.size ?: 0

    /**
     * Called from the subscribe dialog's onSubscribed callback on the UI thread. It applies the
     * result to the row at selectedPosition, so that field must still point at the row the dialog
     * was opened for.
     */
    fun setSmsSubscription(phoneNo:String?, eventSubscriptionID:String?) {

        // Temp store the phone number that will be saved against this item
        phoneNumber = phoneNo

        val item = outageList?.get(selectedPosition)
        // set in the phone number against the item
        item?.hasSMSSubscription = true
        item?.subscriptionPhoneNumber = phoneNumber
        item?.subscriptionID = eventSubscriptionID
        outageList?.set(selectedPosition, item)

        // refresh the item on the main thread
        Handler(Looper.getMainLooper()).post {
            // The rebind is posted rather than run inline, so it happens on the main looper after
            // this method returns.
            notifyItemChanged(getSelectedPosition(), null)
        }

        // From here on, rows bound afterwards receive true as their enabled flag until
        // clearSubscription resets it.
        subscriptionPending = true

        // store phone number once done
        phoneNo?.let { phone ->
            context?.let { ctx ->
                val storedPhoneNo = PreferencesHelper.getString(ctx, "subscription_number")
                // A page view is tracked only when the number differs from the one saved under
                // subscription_number. The number is saved in either case.
                if (phone != storedPhoneNo) {
                    val trackerStr = context!!.getString(R.string.track_status_sms_new_number)
                    AnalyticsTracker.trackPageView(context!!, trackerStr)
                }
                PreferencesHelper.putString(context, "subscription_number", phone)
            }
        }

        // Releases the toggle block so switch changes are accepted again.
        dialogShowing = false
    }

    /**
     * Confirmation dialog shown when a subscribed row's switch is turned off. Confirming starts
     * the loading state and sends the unsubscribe request. Declining turns the switch back on,
     * since the subscription is unchanged.
     */
    private fun showPhoneNumberDialog(view:SwitchCompat, position: Int) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context?.getString(R.string.phone_input_title))

        alertDialogBuilder.setMessage(context?.getString(R.string.phone_input_confirmation_dialog_message))
        alertDialogBuilder.setCancelable(true)

        alertDialogBuilder.setPositiveButton(context?.getString(R.string.phone_input_confirmation_dialog_button_positive)) { dialog, arg1 ->
            // start the loading/disabled state of the switch
            applySwitchLoading(true, position)

            deleteSmsSubscription(position)

            dialogShowing = false
        }

        alertDialogBuilder.setNegativeButton(context?.getString(R.string.phone_input_confirmation_dialog_button_negative)) { dialog, arg1 ->
            dialogShowing = false
            view.isChecked = true
            dialog.cancel()
        }

        // This later call overrides the setCancelable(true) above, so the dialog can only be
        // closed through its buttons, and each of them resets dialogShowing.
        alertDialogBuilder.setCancelable(false)

        val alertDialog = alertDialogBuilder.create()
        // Set before show so that toggles are blocked as soon as the dialog appears.
        dialogShowing = true
        alertDialog.show()
    }

    /**
     * Sets showLoadingOnSwitch on one item, writes the item back and posts a rebind of that
     * position only. For example, applySwitchLoading(true, 2) marks item 2 and redraws row 2.
     */
    private fun applySwitchLoading(loading:Boolean, position: Int) {
        val item = outageList?.get(position)
        if (loading) item?.showLoadingOnSwitch = true
        else item?.showLoadingOnSwitch = false

        // set the loading state on the data item
        outageList?.set(position, item)

        // refresh the item on the main thread
        Handler(Looper.getMainLooper()).post {
            notifyItemChanged(position, null)
        }
    }

    /**
     * request is a row position and is used for every list lookup and rebind. The listener is
     * registered under id 22 before the unsubscribe request is sent under the same id. A reply
     * that carries an eventSubscriptionID ends loading and clears the row. onStatus ends loading
     * and reports failure.
     */
    private fun deleteSmsSubscription(request: Int) {
        RequestManager.getInstance().addListener(object : RequestManager.SmsUnsubscriptionListener {
            override fun onSmsUnsubscription(smsUnsubscriptionResponse: SmsUnsubscriptionResponse) {
                val id:String? = smsUnsubscriptionResponse.deleteOutageNotificationSubscriptionResponse?.success?.eventSubscriptionID

                // A reply without an eventSubscriptionID leaves the row's subscription data as it
                // is.
                if (id != null) {
                    applySwitchLoading(false, request)
                    clearSubscription(request)

                    context?.let { AnalyticsTracker.trackPageView(it, it.getString(R.string.track_status_sms_update_remove)) }
                }
            }

            override fun onStatus(statusCode: Int) {
                applySwitchLoading(false, request)
                // On failure the subscription data stays untouched, and the message goes only to
                // the main view model.
                mainViewModel?.mutableSubtitle?.value = context?.getString(R.string.sorry_action_failed)
            }

        }, 22)

        var subscriptionID: String? = outageList?.get(request)?.subscriptionID
        // if we have a subscription eventID then request to remove it
        if (subscriptionID != null) {
            subscriptionID = outageList?.get(request)?.subscriptionID
            RequestManager.getInstance().unsubscribeSms(subscriptionID!!, 22)
        }
    }

    /**
     * Reverses setSmsSubscription for one row. The cleared item must be written back before the
     * posted rebind runs, so the row draws as unsubscribed. subscriptionPending is then reset for
     * later binds.
     */
    private fun clearSubscription(request : Int) {
        // get the item
        val item = outageList?.get(request)
        // clear the subscription information
        item?.hasSMSSubscription = false
        item?.subscriptionPhoneNumber = null
        item?.subscriptionID = null

        // update it in the underlying list
        outageList?.set(request, item)

        // refresh the item on the main thread
        Handler(Looper.getMainLooper()).post {
            notifyItemChanged(request, null)
        }

        subscriptionPending = false
    }

    /**
     * Holds the data binding for one row; with a null binding, bind does nothing.
     */
    inner class OutageViewHolder(view: View, private val binding: OutageToggleBinding?) : RecyclerView.ViewHolder(view) {

        fun bind(outageDetails: OutageDetails, position: Int, subscriptionPending:Boolean) {
            if (binding != null) {
                // Each bind gives the row a fresh SmsToggleHandler and the adapter-wide
                // subscriptionPending as its enabled value. executePendingBindings applies the
                // values at once, so a recycled row does not briefly show its previous outage.
                binding.setSectionIndex(position)
                binding.setOutage(outageDetails)
                binding.setEnabled(subscriptionPending)
                binding.setListener(SmsToggleHandler())
                binding.executePendingBindings()
            }
        }
    }

    /**
     * Click listener for the subscription toggle, set up per row of the recyclerview.
     */
    inner class SmsToggleHandler {
        /**
         * Decides whether a switch change starts a flow. The change is ignored when the item is
         * null, when a dialog is already open, or when the new state equals hasSMSSubscription.
         * For example, a subscribed row switched off with no dialog open compares false with true,
         * so the confirmation dialog opens. The same change made while a dialog is showing is
         * flipped back instead.
         */
        fun onToggle(view: View, isChecked: Boolean, position: Int) {
            if (outageList == null) return
            val item = outageList[position]

            // a showing dialog blocks state changes
            if (item == null || dialogShowing || isChecked == item.hasSMSSubscription) {
                // Only the open-dialog case reverts the switch; for a null item or a matching
                // state, the view is left as it is.
                if (dialogShowing && view is SwitchCompat) {
                    // reset the toggle state
                    view.isChecked = !isChecked
                }
                // check if dialog is showing or the inbound state is the same as cached state and ignore the event
                return
            }

            // store the selected position
            setSelectedPosition(position)

            // if checking for subscription - show dialog
            if (view is SwitchCompat && isChecked) {
                // selectedPosition already names this row; setSmsSubscription and the dialog's
                // onDismiss both rely on it.
                showSubscribeDialog(position)
            } else if (view is SwitchCompat && !isChecked) {
                showPhoneNumberDialog(view, position)
            }
        }

        /**
         * Opens the subscribe dialog for one row, filled in with the row's stored phone number. It
         * returns without opening anything when context is unset, the item is null or the item has
         * no outageIdentifier.
         */
        private fun showSubscribeDialog(position: Int) {
            if (context == null || outageList == null) return

            val item = outageList[position] ?: return
            val outageId:String = item.outageIdentifier ?: return

            // marker to block state change in cellview
            dialogShowing = true

            val mainActivity = context as MainActivity

            val listener = object:OutageSmsDialog.Listener {
                override fun onSubscribed(phoneNo:String, eventSubscriptionID:String) {

                    (context as MainActivity).runOnUiThread {
                        setSmsSubscription(phoneNo, eventSubscriptionID);
                    }
                }

                override fun onDismiss() {
                    // Clears any loading state on the selected row and releases the toggle block,
                    // so later switch changes are accepted.
                    applySwitchLoading(false, selectedPosition)
                    dialogShowing = false
                }
            }

            val dialog = OutageSmsDialog(mainActivity, item.subscriptionPhoneNumber, outageId, listener)

            dialog.show()
        }
    }
}
