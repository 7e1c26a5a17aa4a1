/*
 * Declares the getters through which generated binding classes reach the objects that hold their
 * instance adapters: companions, factories, binders and one image helper. There are twelve getters
 * and no default methods, so an implementation must supply each one, and any getter added here
 * must be added to every implementation as well.
 */
package androidx.databinding;

import com.jalvador.android.myvm.billhistory.ui.BillHistoryFragment;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.charges.ChargesBinder;
import com.jalvador.android.myvm.dashboardmodel.HomeDashboardFragment;
import com.jalvador.android.myvm.dashboardmodel.HomeViewModel;
import com.jalvador.android.myvm.feature.feedback.HtmlTextFragment;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;
import com.jalvador.android.myvm.orders.reschedule.RecyclerBinder;
import com.jalvador.android.myvm.servicestatus.DiagnoseFragment;
import com.jalvador.android.myvm.servicestatus.ServiceStatusFragment;
import com.jalvador.android.myvm.trackorder.list.TrackOrderViewModel;
import com.jalvador.android.myvm.util.ImageHelper;

/**
 * The app's binding component: one getter per owner of instance binding adapters. The binding
 * classes reach their adapters through these; ProviderFactory is the implementation the app installs.
 */
public interface DataBindingComponent {
    HtmlTextFragment.Companion getHtmlTextFragmentCompanion();

    /**
     * Unlike most getters here, this one returns a nested Factory type of the fragment rather than
     * its companion.
     */
    DiagnoseFragment.Factory getDiagnoseFragmentFactory();

    MyBillFragment.Companion getMyBillFragmentCompanion();

    /**
     * Returns the binder object itself, not a companion or factory; the same holds for the image,
     * security and charges getters.
     */
    RecyclerBinder getRecyclerBinder();

    ImageHelper getImageHelper();

    SecurityViewModel.SecurityViewBindings getSecurityViewBindings();

    BillHistoryFragment.Factory getBillHistoryFragmentFactory();

    TrackOrderViewModel.Companion getTrackOrderViewModelCompanion();

    HomeDashboardFragment.Companion getHomeDashboardFragmentCompanion();

    HomeViewModel.Companion getHomeViewModelCompanion();

    ChargesBinder getChargesBinder();

    ServiceStatusFragment.Companion getServiceStatusFragmentCompanion();
}
