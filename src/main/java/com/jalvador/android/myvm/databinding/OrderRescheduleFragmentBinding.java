/*
 * Keeps the order-reschedule screen's views in step with a RescheduleViewModel and a
 * RescheduleSlotsModel. Setters and observable-field callbacks each OR a bit into the shared
 * dirtyFlags mask and request a rebind. executeBindings later copies and clears that mask, reads
 * only the model values whose bits are set, and pushes them into text, visibility and
 * recycler-adapter bindings. Clicks arrive through ClickListener instances that call onItemClick
 * with a numeric source id, which is routed to a view-model method. The constructor ends with
 * invalidateAll so the first pass binds everything, including the click listeners.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvador.android.loadinganimations.LoadingAnimationView;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.feature.security.SecurityViewModel;
import com.jalvador.android.myvm.orders.reschedule.RescheduleAdapter;
import com.jalvador.android.myvm.orders.reschedule.RescheduleSlotsModel;
import com.jalvador.android.myvm.orders.reschedule.RescheduleViewModel;
import com.jalvador.android.myvm.orders.reschedule.ScheduleSlots;
import com.jalvador.myvm.R;

import java.util.List;

/**
 * Most view fields used here (footerLayout, primaryButton, recyclerView and so on) and the
 * billDetails and dialogModel variables are inherited from ContentLayoutBinding. This class fills
 * them from the mapped view array and implements the item-click callback so every listener below
 * reports back to one method.
 */
public class OrderRescheduleFragmentBinding extends ContentLayoutBinding implements ClickListener.ItemClickCallback {

	/**
	 * Null because this layout declares no included layouts, so mapBindings has nothing extra to
	 * resolve.
	 */
	@Nullable private static final ViewDataBinding.IncludedLayouts includes = null;
	/**
	 * Maps resource ids of views that have an id but no binding expression to their slots in the
	 * mapped array. Slots 0 to 25 belong to tagged views, so these entries start at 26.
	 */
	@Nullable private static final SparseIntArray viewsWithIds = new SparseIntArray();

	/**
	 * These four views are held only here, not in ContentLayoutBinding, and each is taken from the
	 * mapped array in the constructor.
	 */
	@NonNull private final LinearLayout wrapperLayout;
	@NonNull private final AppCompatCheckBox consentCheckBox;
	@NonNull private final ProgressBar progressBar;
	@NonNull private final AppCompatButton confirmButton;
	/**
	 * Each listener is a ClickListener carrying a fixed source id from 1 to 11. All of them
	 * forward to onItemClick, which switches on that id, so the number given in the constructor
	 * and the case label there must match.
	 */
	@NonNull private final View.OnClickListener onCloseClickListener;
	@NonNull private final View.OnClickListener onConsentClickListener;
	@NonNull private final View.OnClickListener onSubmitClickListener;
	@NonNull private final View.OnClickListener onRescheduleConfirmClickListener;
	@NonNull private final View.OnClickListener onPrevWeekClickListener;
	@NonNull private final View.OnClickListener onNextWeekClickListener;
	@NonNull private final View.OnClickListener onFirstHourClickListener;
	@NonNull private final View.OnClickListener onDayClickListener;
	@NonNull private final View.OnClickListener onFirstColumnClickListener;
	@NonNull private final View.OnClickListener onLinkedOrderClickListener;
	@NonNull private final View.OnClickListener onConfirmClickListener;

	/**
	 * Bits 0x1 to 0x1000 stand for observable slots 0 to 12, with bit = 1 << slot (for example,
	 * slot 10 is 0x400). 0x2000 marks a new dialogModel, 0x4000 and 0x8000 mark property changes
	 * on billDetails, and 0x10000 marks a full rebind. The starting value of -1 is replaced by
	 * invalidateAll in the constructor.
	 */
	private long dirtyFlags = -1;

	static
	{
		// Example: the toolbar container resolves to slot 26, and the private constructor casts
		// bindings[26] to RelativeLayout.
		viewsWithIds.put(R.id.order_reschedule_toolbar_container, 26);
		viewsWithIds.put(R.id.placeholder_toolbar_curved_shape, 27);
		viewsWithIds.put(R.id.order_reschedule_first_tv, 28);
		viewsWithIds.put(R.id.order_reschedule_second_tv, 29);
		viewsWithIds.put(R.id.order_reschedule_first_separator, 30);
		viewsWithIds.put(R.id.order_reschedule_prev_week_tv, 31);
		viewsWithIds.put(R.id.order_reschedule_next_week_tv, 32);
		viewsWithIds.put(R.id.order_reschedule_second_separator, 33);
		viewsWithIds.put(R.id.day_calendar_rv_container, 34);
		viewsWithIds.put(R.id.hour_selection_and_yellow_warning_container, 35);
		viewsWithIds.put(R.id.order_reschedule_hour_selection_container, 36);
		viewsWithIds.put(R.id.order_reschedule_hour_selection_title, 37);
		viewsWithIds.put(R.id.first_column_radio_group, 38);
		viewsWithIds.put(R.id.first_column_first_rb, 39);
		viewsWithIds.put(R.id.first_column_second_rb, 40);
		viewsWithIds.put(R.id.first_column_third_rb, 41);
		viewsWithIds.put(R.id.first_column_fourth_rb, 42);
		viewsWithIds.put(R.id.second_column_radio_group, 43);
		viewsWithIds.put(R.id.second_column_first_rb, 44);
		viewsWithIds.put(R.id.second_column_second_rb, 45);
		viewsWithIds.put(R.id.second_column_third_rb, 46);
		viewsWithIds.put(R.id.second_column_fourth_rb, 47);
		viewsWithIds.put(R.id.first_hour_set_tv, 48);
		viewsWithIds.put(R.id.second_hour_set_tv, 49);
		viewsWithIds.put(R.id.third_hour_set_tv, 50);
		viewsWithIds.put(R.id.fourth_hour_set_tv, 51);
		viewsWithIds.put(R.id.fifth_hour_set_tv, 52);
		viewsWithIds.put(R.id.sixth_hour_set_tv, 53);
		viewsWithIds.put(R.id.seventh_hour_set_tv, 54);
		viewsWithIds.put(R.id.eighth_hour_set_tv, 55);
		viewsWithIds.put(R.id.linked_order_yellow_warning_container, 56);
		viewsWithIds.put(R.id.linked_order_title_tv, 57);
		viewsWithIds.put(R.id.linked_order_description_tv, 58);
		viewsWithIds.put(R.id.linked_order_first_hint_tv, 59);
		viewsWithIds.put(R.id.linked_order_purple_bang_iv, 60);
		viewsWithIds.put(R.id.order_reschedule_third_separator, 61);
		viewsWithIds.put(R.id.order_reschedule_consent_tv, 62);
	}

	/**
	 * mapBindings walks the root view and fills a 63-slot array: the 26 tagged views plus the 37
	 * id-only views listed above. The private constructor then consumes that array.
	 */
	public OrderRescheduleFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 63, includes, viewsWithIds));
	}

	private OrderRescheduleFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The 13 passed first is the number of observable slots this binding tracks, matching
		// localFieldId 0 to 12 in onFieldChange. The view arguments must stay in the order the
		// parent constructor declares them.
		super(bindingComponent, root, 13
				, (ImageView) bindings[4], (RecyclerView) bindings[9], (FrameLayout) bindings[34]
				, (LoadingAnimationView) bindings[10], (AppCompatTextView) bindings[55]
				, (TextView) bindings[3], (ImageView) bindings[12], (ImageView) bindings[5]
				, (AppCompatTextView) bindings[52], (RadioButton) bindings[39], (RadioButton) bindings[42]
				, (RadioGroup) bindings[38], (RadioButton) bindings[40], (RadioButton) bindings[41]
				, (AppCompatTextView) bindings[48], (AppCompatTextView) bindings[51]
				, (FrameLayout) bindings[35], (AppCompatTextView) bindings[17], (View) bindings[18]
				, (AppCompatTextView) bindings[58], (AppCompatTextView) bindings[59], (AppCompatImageView) bindings[60]
				, (AppCompatTextView) bindings[13], (AppCompatTextView) bindings[57], (ConstraintLayout) bindings[56]
				, (AppCompatTextView) bindings[19], (AppCompatTextView) bindings[16]
				, (AppCompatButton) bindings[23], (RelativeLayout) bindings[21]
				, (AppCompatTextView) bindings[62], (AppCompatTextView) bindings[6], (View) bindings[30]
				, (AppCompatTextView) bindings[28], (RelativeLayout) bindings[36]
				, (AppCompatTextView) bindings[37], (LinearLayout) bindings[8]
				, (AppCompatTextView) bindings[32], (LinearLayout) bindings[7]
				, (AppCompatTextView) bindings[31], (LinearLayout) bindings[0], (View) bindings[33]
				, (AppCompatTextView) bindings[29], (AppCompatTextView) bindings[14]
				, (AppCompatTextView) bindings[15], (View) bindings[61], (AppCompatImageView) bindings[2]
				, (RelativeLayout) bindings[26], (AppCompatTextView) bindings[1]
				, (AppCompatImageView) bindings[27], (RadioButton) bindings[44]
				, (RadioButton) bindings[47], (RadioGroup) bindings[43], (RadioButton) bindings[45]
				, (RadioButton) bindings[46], (AppCompatTextView) bindings[49], (View) bindings[20]
				, (AppCompatTextView) bindings[54], (AppCompatTextView) bindings[53]
				, (AppCompatTextView) bindings[50]
		);
		// executeBindings calls mBindingComponent.getSecurityViewBindings() and getRecyclerBinder(),
		// so a component without these bindings fails here rather than at the first rebind.
		ensureBindingComponentIsNotNull(SecurityViewModel.SecurityViewBindings.class);
		// Each bound view's layout tag is cleared once mapBindings has used it to place the view
		// in the array.
		this.footerLayout.setTag(null);
		this.recyclerView.setTag(null);
		this.loadingAnimation.setTag(null);
		this.itemsContainer.setTag(null);
		this.emptyIcon.setTag(null);
		this.backIcon.setTag(null);
		this.actionSubtitleText.setTag(null);
		this.dateText.setTag(null);
		this.actionIcon.setTag(null);
		this.divider.setTag(null);
		// wrapperLayout, consentCheckBox, progressBar and confirmButton come from slots 11, 22, 24
		// and 25, which the parent constructor call does not take.
		this.wrapperLayout = (LinearLayout) bindings[11];
		this.wrapperLayout.setTag(null);
		this.consentCheckBox = (AppCompatCheckBox) bindings[22];
		this.consentCheckBox.setTag(null);
		this.progressBar = (ProgressBar) bindings[24];
		this.progressBar.setTag(null);
		this.confirmButton = (AppCompatButton) bindings[25];
		this.confirmButton.setTag(null);
		this.detailText.setTag(null);
		this.primaryButton.setTag(null);
		this.bottomDivider.setTag(null);
		this.subtitleText.setTag(null);
		this.closeIcon.setTag(null);
		this.amountText.setTag(null);
		this.footerText.setTag(null);
		this.statusText.setTag(null);
		this.headerText.setTag(null);
		this.noteText.setTag(null);
		this.actionDetailText.setTag(null);
		this.itemsLayout.setTag(null);
		// Associates this binding with the root view so it can be found from that view later.
		setRootTag(root);
		// The second argument is the source id that onItemClick switches on; each view's listener
		// is attached in executeBindings under the full-rebind bit.
		this.onCloseClickListener = new ClickListener(this, 5);
		this.onConsentClickListener = new ClickListener(this, 9);
		this.onSubmitClickListener = new ClickListener(this, 8);
		this.onRescheduleConfirmClickListener = new ClickListener(this, 10);
		this.onPrevWeekClickListener = new ClickListener(this, 3);
		this.onNextWeekClickListener = new ClickListener(this, 6);
		this.onFirstHourClickListener = new ClickListener(this, 4);
		this.onDayClickListener = new ClickListener(this, 7);
		this.onFirstColumnClickListener = new ClickListener(this, 1);
		this.onLinkedOrderClickListener = new ClickListener(this, 2);
		this.onConfirmClickListener = new ClickListener(this, 11);
		// Sets the full-rebind bit, so the first executeBindings pass reads every model value and
		// attaches all click listeners.
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		// Read under the lock because setters and field callbacks, which may run on other threads,
		// also write the mask.
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Replaces the mask rather than ORing into it. 0x10000 alone appears in every mask
			// tested by executeBindings, so it forces every block to run.
			dirtyFlags = 0x10000L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Ids 45 and 33 select the two supported variables. Any other id leaves state untouched
		// and returns false, telling the caller the variable does not belong to this layout.
		if (45 == variableId) {
			setBillDetails((RescheduleSlotsModel) variable);
		}
		else if (33 == variableId) {
			setDialogModel((RescheduleViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setBillDetails(@Nullable RescheduleSlotsModel billDetails) {
		// Registers the new model in observable slot 10, replacing any earlier registration there,
		// so its later property changes arrive in onFieldChange case 10.
		updateRegistration(10, billDetails);
		this.billDetails = billDetails;
		synchronized(this) {
			// 0x400 falls inside the 0x1c400 mask, so the next pass re-reads items and adapter and
			// rebinds the recycler view.
			dirtyFlags |= 0x400L;
		}
		// Observers of this binding are notified under the same id 45 that setVariable uses for
		// billDetails.
		notifyPropertyChanged(45);
		super.requestRebind();
	}

	@Override
	public void setDialogModel(@Nullable RescheduleViewModel dialogModel) {
		this.dialogModel = dialogModel;
		synchronized(this) {
			// 0x2000 is part of every 0x12xxx and 0x13000 mask, so a new dialogModel re-reads all
			// twelve of its observable fields. It is not in 0x1c400, so the recycler adapter is
			// left alone.
			dirtyFlags |= 0x2000L;
		}
		notifyPropertyChanged(33);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// localFieldId is the slot passed to updateRegistration. Each handler marks only that
		// slot's bit, so the next pass touches only the views that depend on it. An unknown slot
		// returns false, meaning no rebind is needed.
		switch (localFieldId) {
			case 0 :
				return onPrimaryLabelChanged((ObservableField<String>) object, fieldId);
			case 1 :
				return onSubtitleChanged((ObservableField<String>) object, fieldId);
			case 2 :
				return onHintChanged((ObservableField<String>) object, fieldId);
			case 3 :
				return onDescriptionChanged((ObservableField<String>) object, fieldId);
			case 4 :
				return onToggleStateChanged((ObservableBoolean) object, fieldId);
			case 5 :
				return onPanelStateChanged((ObservableBoolean) object, fieldId);
			case 6 :
				return onVisibilityChanged((ObservableBoolean) object, fieldId);
			case 7 :
				return onFooterChanged((ObservableField<String>) object, fieldId);
			case 8 :
				return onProgressStateChanged((ObservableBoolean) object, fieldId);
			case 9 :
				return onSelectionStateChanged((ObservableBoolean) object, fieldId);
			case 10 :
				return onRescheduleDataChanged((RescheduleSlotsModel) object, fieldId);
			case 11 :
				return onVisibilityToggled((ObservableBoolean) object, fieldId);
			case 12 :
				return onEnabledToggled((ObservableBoolean) object, fieldId);
		}
		return false;
	}

	private boolean onPrimaryLabelChanged(ObservableField<String> headerTextField, int fieldId) {
		// fieldId 0 signals that the observable as a whole changed. Any other property id is
		// ignored and reports no change; the same rule holds for each single-value handler below.
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1L;
			}
			return true;
		}
		return false;
	}

	private boolean onSubtitleChanged(ObservableField<String> titleTextField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x2L;
			}
			return true;
		}
		return false;
	}

	private boolean onHintChanged(ObservableField<String> subtitleTextField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x4L;
			}
			return true;
		}
		return false;
	}

	private boolean onDescriptionChanged(ObservableField<String> firstColumnTextField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x8L;
			}
			return true;
		}
		return false;
	}

	private boolean onToggleStateChanged(ObservableBoolean titleVisibleField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x10L;
			}
			return true;
		}
		return false;
	}

	private boolean onPanelStateChanged(ObservableBoolean wrapperVisibleField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x20L;
			}
			return true;
		}
		return false;
	}

	private boolean onVisibilityChanged(ObservableBoolean loadingField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x40L;
			}
			return true;
		}
		return false;
	}

	private boolean onFooterChanged(ObservableField<String> linkedOrderTextField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x80L;
			}
			return true;
		}
		return false;
	}

	private boolean onProgressStateChanged(ObservableBoolean submittingField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x100L;
			}
			return true;
		}
		return false;
	}

	private boolean onSelectionStateChanged(ObservableBoolean hourSelectionVisibleField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x200L;
			}
			return true;
		}
		return false;
	}

	/**
	 * Unlike the single-value fields, the slots model reports several property ids. 0 marks the
	 * whole model (0x400), while 17 and 2 set 0x4000 and 0x8000. All three bits lie in the 0x1c400
	 * mask, so each one leads to the adapter being rebound with fresh items.
	 */
	private boolean onRescheduleDataChanged(RescheduleSlotsModel billDetails, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x400L;
			}
			return true;
		}
		else if (fieldId == 17) {
			synchronized (this) {
				this.dirtyFlags |= 0x4000L;
			}
			return true;
		}
		else if (fieldId == 2) {
			synchronized (this) {
				this.dirtyFlags |= 0x8000L;
			}
			return true;
		}
		return false;
	}

	private boolean onVisibilityToggled(ObservableBoolean weekNavigationVisibleField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x800L;
			}
			return true;
		}
		return false;
	}

	private boolean onEnabledToggled(ObservableBoolean linkedOrderVisibleField, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 0x1000L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// The mask is copied and zeroed in one locked step. Changes that arrive while this pass
		// runs set bits in the cleared field and schedule another pass instead of being lost.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		// Both variables are read once into locals, so the whole pass works on one pair even if a
		// setter runs meanwhile.
		RescheduleSlotsModel billDetails = this.billDetails;
		RescheduleViewModel dialogModel = this.dialogModel;
		List<ScheduleSlots> billDetailsItems = null;
		RescheduleAdapter billDetailsAdapter = null;
		String dialogModelTitleText = null;
		boolean dialogModelWrapperVisible = false;
		int dialogModelLoadingVisibility = 0;
		int dialogModelCalendarVisibility = 0;
		boolean dialogModelLinkedOrderVisible = false;
		String dialogModelHeaderText = null;
		String dialogModelFirstColumnText = null;
		String dialogModelLinkedOrderText = null;
		int dialogModelWeekNavigationVisibility = 0;
		boolean dialogModelHourSelectionVisible = false;
		boolean dialogModelSubmitting = false;
		String confirmButtonText = null;
		String dialogModelSubtitleText = null;
		boolean dialogModelTitleVisible = false;

		// When billDetails is null, items and adapter stay null and are still handed to
		// bindAdapter below.
		if ((dirtyFlags & 0x1c400L) != 0 && billDetails != null) {
			// read billDetails.items
			billDetailsItems = billDetails.getItems();
			// read billDetails.adapter
			billDetailsAdapter = billDetails.getAdapter();
		}

		// 0x13bff covers the full-rebind bit, the dialogModel bit and the twelve view-model slot
		// bits, leaving out slot 10 and the billDetails property bits handled above. Example: a
		// change only to the header text sets 0x1, so this guard and the 0x12001 block run, every
		// other block is skipped, and only headerText is updated.
		if ((dirtyFlags & 0x13bffL) != 0) {

			if ((dirtyFlags & 0x12001L) != 0) {
				ObservableField<String> headerTextField = null;
				if (dialogModel != null) {
					// read dialogModel.headerText
					headerTextField = dialogModel.getHeaderText();
				}
				// Registration is redone on each pass so slot 0 follows the current field. When
				// dialogModel is null, passing null removes the listener from the earlier field.
				// The other slots below work the same way.
				updateRegistration(0, headerTextField);
				if (headerTextField != null) {
					dialogModelHeaderText = headerTextField.get();
				}
			}

			if ((dirtyFlags & 0x12002L) != 0) {
				ObservableField<String> titleTextField = null;
				if (dialogModel != null) {
					// read dialogModel.titleText
					titleTextField = dialogModel.getTitleText();
				}
				updateRegistration(1, titleTextField);
				if (titleTextField != null) {
					dialogModelTitleText = titleTextField.get();
				}
			}

			if ((dirtyFlags & 0x12004L) != 0) {
				ObservableField<String> subtitleTextField = null;
				if (dialogModel != null) {
					// read dialogModel.subtitleText
					subtitleTextField = dialogModel.getSubtitleText();
				}
				updateRegistration(2, subtitleTextField);
				if (subtitleTextField != null) {
					dialogModelSubtitleText = subtitleTextField.get();
				}
			}

			if ((dirtyFlags & 0x12008L) != 0) {
				ObservableField<String> firstColumnTextField = null;
				if (dialogModel != null) {
					// read dialogModel.statusText
					firstColumnTextField = dialogModel.getFirstColumnText();
				}
				updateRegistration(3, firstColumnTextField);
				if (firstColumnTextField != null) {
					dialogModelFirstColumnText = firstColumnTextField.get();
				}
			}

			if ((dirtyFlags & 0x12010L) != 0) {
				ObservableBoolean titleVisibleField = null;
				if (dialogModel != null) {
					// read dialogModel.titleVisible
					titleVisibleField = dialogModel.getTitleVisible();
				}
				updateRegistration(4, titleVisibleField);
				if (titleVisibleField != null) {
					dialogModelTitleVisible = titleVisibleField.get();
				}
			}

			if ((dirtyFlags & 0x12020L) != 0) {
				ObservableBoolean wrapperVisibleField = null;
				if (dialogModel != null) {
					// read dialogModel.wrapperVisible
					wrapperVisibleField = dialogModel.getWrapperVisible();
				}
				updateRegistration(5, wrapperVisibleField);
				if (wrapperVisibleField != null) {
					dialogModelWrapperVisible = wrapperVisibleField.get();
				}
			}

			if ((dirtyFlags & 0x12040L) != 0) {
				ObservableBoolean loadingField = null;
				if (dialogModel != null) {
					// read dialogModel.loading
					loadingField = dialogModel.getLoading();
				}
				// Loading drives two visibilities at once, so both are computed here from one read
				// of the flag.
				updateRegistration(6, loadingField);
				boolean dialogModelLoading = false;
				if (loadingField != null) {
					dialogModelLoading = loadingField.get();
				}
				if ((dirtyFlags & 0x12040L) != 0) {
					if (dialogModelLoading) {
						dirtyFlags |= 0x40000L | 0x400000L;
					}
					else {
						dirtyFlags |= 0x20000L | 0x200000L;
					}
				}
				// the loading animation replaces the calendar while loading
				dialogModelLoadingVisibility = dialogModelLoading ? View.VISIBLE : View.GONE;
				dialogModelCalendarVisibility = dialogModelLoading ? View.GONE : View.VISIBLE;
			}

			if ((dirtyFlags & 0x12080L) != 0) {
				ObservableField<String> linkedOrderTextField = null;
				if (dialogModel != null) {
					// read dialogModel.actionDetailText
					linkedOrderTextField = dialogModel.getLinkedOrderText();
				}
				updateRegistration(7, linkedOrderTextField);
				if (linkedOrderTextField != null) {
					dialogModelLinkedOrderText = linkedOrderTextField.get();
				}
			}

			if ((dirtyFlags & 0x12100L) != 0) {
				ObservableBoolean submittingField = null;
				if (dialogModel != null) {
					// read dialogModel.submitting
					submittingField = dialogModel.getSubmitting();
				}
				updateRegistration(8, submittingField);
				if (submittingField != null) {
					dialogModelSubmitting = submittingField.get();
				}
				if ((dirtyFlags & 0x12100L) != 0) {
					dirtyFlags |= dialogModelSubmitting ? 0x100000L : 0x80000L;
				}
				// the button text is hidden while the progress bar is shown
				if (dialogModelSubmitting) {
					confirmButtonText = primaryButton.getResources().getString(R.string.empty_string);
				}
				else {
					confirmButtonText = primaryButton.getResources()
							.getString(R.string.order_reschedule_confirm_button_text);
				}
			}

			if ((dirtyFlags & 0x12200L) != 0) {
				ObservableBoolean hourSelectionVisibleField = null;
				if (dialogModel != null) {
					// read dialogModel.hourSelectionVisible
					hourSelectionVisibleField = dialogModel.getHourSelectionVisible();
				}
				updateRegistration(9, hourSelectionVisibleField);
				if (hourSelectionVisibleField != null) {
					dialogModelHourSelectionVisible = hourSelectionVisibleField.get();
				}
			}

			// Slot 11's bit is 0x800. The resulting visibility is applied to both week arrows
			// further down.
			if ((dirtyFlags & 0x12800L) != 0) {
				ObservableBoolean weekNavigationVisibleField = null;
				if (dialogModel != null) {
					// read dialogModel.weekNavigationVisible
					weekNavigationVisibleField = dialogModel.getWeekNavigationVisible();
				}
				updateRegistration(11, weekNavigationVisibleField);
				boolean dialogModelWeekNavigationVisible = false;
				if (weekNavigationVisibleField != null) {
					dialogModelWeekNavigationVisible = weekNavigationVisibleField.get();
				}
				if ((dirtyFlags & 0x12800L) != 0) {
					dirtyFlags |= dialogModelWeekNavigationVisible ? 0x1000000L : 0x800000L;
				}
				// GONE rather than INVISIBLE, so hidden arrows give up their layout space.
				dialogModelWeekNavigationVisibility = dialogModelWeekNavigationVisible ? View.VISIBLE : View.GONE;
			}

			// Slot 12's bit is 0x1000. The value feeds two views at once in the apply section.
			if ((dirtyFlags & 0x13000L) != 0) {
				ObservableBoolean linkedOrderVisibleField = null;
				if (dialogModel != null) {
					// read dialogModel.linkedOrderVisible
					linkedOrderVisibleField = dialogModel.getLinkedOrderVisible();
				}
				updateRegistration(12, linkedOrderVisibleField);
				if (linkedOrderVisibleField != null) {
					dialogModelLinkedOrderVisible = linkedOrderVisibleField.get();
				}
			}
		}
		// batch finished
		if ((dirtyFlags & 0x10000L) != 0) {
			// The listener fields are final, so attaching them only on a full rebind is enough,
			// and later partial passes leave them in place. Trace: confirmButton gets id 11 and
			// reaches dialogModel.onConfirmClick().
			this.footerLayout.setOnClickListener(this.onLinkedOrderClickListener);
			this.emptyIcon.setOnClickListener(this.onNextWeekClickListener);
			this.backIcon.setOnClickListener(this.onPrevWeekClickListener);
			this.actionIcon.setOnClickListener(this.onDayClickListener);
			this.consentCheckBox.setOnClickListener(this.onConsentClickListener);
			this.confirmButton.setOnClickListener(this.onConfirmClickListener);
			this.primaryButton.setOnClickListener(this.onRescheduleConfirmClickListener);
			this.bottomDivider.setOnClickListener(this.onSubmitClickListener);
			this.closeIcon.setOnClickListener(this.onCloseClickListener);
			this.amountText.setOnClickListener(this.onFirstHourClickListener);
			this.noteText.setOnClickListener(this.onFirstColumnClickListener);
		}
		if ((dirtyFlags & 0x13000L) != 0) {
			// footerLayout and itemsContainer share the linked-order flag. The boolean goes
			// through the component's SecurityViewBindings, which the constructor required to be
			// present, rather than straight to the view.
			mBindingComponent.getSecurityViewBindings().setVisible(this.footerLayout, dialogModelLinkedOrderVisible);
			mBindingComponent.getSecurityViewBindings().setVisible(this.itemsContainer, dialogModelLinkedOrderVisible);
		}
		if ((dirtyFlags & 0x12040L) != 0) {
			// The recycler view and the loading animation take opposite values from the same
			// loading flag, so one of them is VISIBLE and the other GONE.
			this.recyclerView.setVisibility(dialogModelCalendarVisibility);
			this.loadingAnimation.setVisibility(dialogModelLoadingVisibility);
		}
		if ((dirtyFlags & 0x1c400L) != 0) {
			// Runs on a full rebind, after setBillDetails, and after any of the model's tracked
			// property changes. A null adapter or null items are passed through as they are.
			mBindingComponent.getRecyclerBinder().bindAdapter(this.recyclerView, billDetailsAdapter, billDetailsItems);
		}
		if ((dirtyFlags & 0x12800L) != 0) {
			// emptyIcon and backIcon carry the next-week and previous-week listeners, so both
			// arrows appear or disappear together.
			this.emptyIcon.setVisibility(dialogModelWeekNavigationVisibility);
			this.backIcon.setVisibility(dialogModelWeekNavigationVisibility);
		}
		if ((dirtyFlags & 0x12200L) != 0) {
			// Four views follow the hour-selection flag together, each through
			// SecurityViewBindings.
			mBindingComponent.getSecurityViewBindings().setVisible(this.actionSubtitleText, dialogModelHourSelectionVisible);
			mBindingComponent.getSecurityViewBindings().setVisible(this.dateText, dialogModelHourSelectionVisible);
			mBindingComponent.getSecurityViewBindings().setVisible(this.divider, dialogModelHourSelectionVisible);
			mBindingComponent.getSecurityViewBindings().setVisible(this.itemsLayout, dialogModelHourSelectionVisible);
		}
		if ((dirtyFlags & 0x12020L) != 0) {
			mBindingComponent.getSecurityViewBindings().setVisible(this.wrapperLayout, dialogModelWrapperVisible);
		}
		if ((dirtyFlags & 0x12100L) != 0) {
			// Progress bar and button label change in the same block. While submitting, the bar's
			// flag is true and the primary button shows the empty-string resource.
			mBindingComponent.getSecurityViewBindings().setVisible(this.progressBar, dialogModelSubmitting);
			TextViewBindingAdapter.setText(this.primaryButton, confirmButtonText);
		}
		if ((dirtyFlags & 0x12002L) != 0) {
			// detailText takes its text from titleText and its visibility from titleVisible under
			// separate bits, so either can change without redoing the other.
			TextViewBindingAdapter.setText(this.detailText, dialogModelTitleText);
		}
		if ((dirtyFlags & 0x12010L) != 0) {
			mBindingComponent.getSecurityViewBindings().setVisible(this.detailText, dialogModelTitleVisible);
		}
		if ((dirtyFlags & 0x12004L) != 0) {
			TextViewBindingAdapter.setText(this.subtitleText, dialogModelSubtitleText);
		}
		if ((dirtyFlags & 0x12008L) != 0) {
			TextViewBindingAdapter.setText(this.statusText, dialogModelFirstColumnText);
		}
		if ((dirtyFlags & 0x12001L) != 0) {
			TextViewBindingAdapter.setText(this.headerText, dialogModelHeaderText);
		}
		if ((dirtyFlags & 0x12080L) != 0) {
			TextViewBindingAdapter.setText(this.actionDetailText, dialogModelLinkedOrderText);
		}
	}
	// Listener Stub Implementations

	// callback impl
	@Override
	public final void onItemClick(final int sourceId , final View callbackArg_0) {
		// localize variables for thread safety
		RescheduleViewModel dialogModel = this.dialogModel;
		// dialogModel is read once into a local. With no view model set, every click is ignored.
		final boolean dialogModelNotNull = dialogModel != null;
		if (dialogModelNotNull) {
			// Ids 8 and 9 both call onConsentClick, and ids 1 and 11 both call onConfirmClick.
			switch(sourceId) {
				// Id 7 comes from actionIcon's listener.
				case 7 : {

					dialogModel.onDayClick();
					break;
				}
				case 5 : {

					// Id 5 comes from closeIcon.
					dialogModel.onCloseClick();
					break;
				}
				case 9 : {

					// Id 9 comes from consentCheckBox.
					dialogModel.onConsentClick();
					break;
				}
				case 11 : {

					// Id 11 comes from confirmButton.
					dialogModel.onConfirmClick();
					break;
				}
				case 8 : {

					// Id 8 comes from bottomDivider.
					dialogModel.onConsentClick();
					break;
				}
				case 4 : {

					// Id 4 comes from amountText.
					dialogModel.onFirstHourClick();
					break;
				}
				case 2 : {

					// Id 2 comes from footerLayout.
					dialogModel.onLinkedOrderClick();
					break;
				}
				case 6 : {

					// Id 6 comes from emptyIcon, one of the week arrows.
					dialogModel.onNextWeekClick();
					break;
				}
				case 10 : {

					// Id 10 comes from primaryButton, whose label turns empty while submitting.
					dialogModel.onRescheduleConfirmClick();
					break;
				}
				case 3 : {

					// Id 3 comes from backIcon, the other week arrow.
					dialogModel.onPrevWeekClick();
					break;
				}
				case 1 : {

					// Id 1 comes from noteText.
					dialogModel.onConfirmClick();
					break;
				}
			}
		}
	}

}
