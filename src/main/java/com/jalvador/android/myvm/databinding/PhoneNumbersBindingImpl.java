/*
 * Shows between one and four phone number rows according to phoneCount, and turns a tap on any
 * row's call button into a selectPhoneLine call on the DiagnoseViewModel. The constructor maps 19
 * views, clears the tags of the ones found by binding tag, creates one ClickListener per button
 * with source ids 1 to 4 and calls invalidateAll. The setters set bit 0x1 (view model) or 0x2
 * (phone count), invalidateAll sets 0x4, and each requests a rebind. executeBindings copies and
 * clears those bits under the lock, recomputes visibility when 0x2 or 0x4 is set and attaches the
 * click listeners only on 0x4.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.servicestatus.DiagnoseViewModel;
import com.jalvador.myvm.R;

public class PhoneNumbersBindingImpl extends PhoneNumbersBinding implements ClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 11 to 18 are found by view id; slots 0 to 10 come from binding tags, which is why
        // only those views have their tags cleared below.
        sViewsWithIds.put(R.id.multiple_phone_title_tv, 11);
        sViewsWithIds.put(R.id.multiple_phone_description_tv, 12);
        sViewsWithIds.put(R.id.multiple_phone_separator_one, 13);
        sViewsWithIds.put(R.id.phone_no_1_container, 14);
        sViewsWithIds.put(R.id.phone_no_1_tv, 15);
        sViewsWithIds.put(R.id.phone_no_2_tv, 16);
        sViewsWithIds.put(R.id.phone_no_3_tv, 17);
        sViewsWithIds.put(R.id.phone_no_4_tv, 18);
    }

    /**
     * The initial -1 is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public PhoneNumbersBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private PhoneNumbersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the slot mapBindings gives that view: for example, slot 1 is
        // callButtonOne, slots 3 and 4 are row two's container and button, and separatorOne comes
        // from slot 8.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[12]
                , (View) bindings[8]
                , (View) bindings[13]
                , (View) bindings[5]
                , (View) bindings[2]
                , (TextView) bindings[11]
                , (Button) bindings[1]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[15]
                , (Button) bindings[4]
                , (LinearLayout) bindings[3]
                , (TextView) bindings[16]
                , (Button) bindings[7]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[17]
                , (Button) bindings[10]
                , (LinearLayout) bindings[9]
                , (TextView) bindings[18]
                );
        this.multiplePhoneContainer.setTag(null);
        this.separatorOne.setTag(null);
        this.separatorTwo.setTag(null);
        this.separatorThree.setTag(null);
        this.callButtonOne.setTag(null);
        this.callButtonTwo.setTag(null);
        this.phoneContainerTwo.setTag(null);
        this.callButtonThree.setTag(null);
        this.phoneContainerThree.setTag(null);
        this.callButtonFour.setTag(null);
        this.phoneContainerFour.setTag(null);
        setRootTag(root);

        // The listeners must exist before the first binding pass attaches them; the number given
        // to each becomes the sourceId seen in onItemClick.
        mCallbackFour = new ClickListener(this, 4);
        mCallbackTwo = new ClickListener(this, 2);
        mCallbackThree = new ClickListener(this, 3);
        mCallbackOne = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (19 == variableId) {
            setViewModel((DiagnoseViewModel) variable);
        } else if (38 == variableId) {
            // The value must be a non-null Integer: the cast unboxes it, so null throws a
            // NullPointerException.
            setPhoneCount((Integer) variable);
        } else {
            // Unknown ids leave state untouched and report false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int phoneCount = this.phoneCount;
        boolean viewModelPhoneCount2Int = false;
        boolean viewModelPhoneCount3Int = false;
        boolean viewModelPhoneCount4Int = false;
        int viewModelPhoneCount2Enum = 0;
        int viewModelPhoneCount3Enum = 0;
        int viewModelPhoneCount4Enum = 0;

        // Mask 6 is 0x2 | 0x4, so a view-model change alone (dirtyFlags 1, and 1 & 6 = 0) touches
        // no view; click handling reads the model at click time instead.
        if ((dirtyFlags & 6) != 0) {
            // Row two shows from two numbers, row three from three, and row four only at exactly
            // four; row one's visibility is never set here.
            viewModelPhoneCount2Int = phoneCount >= 2;
            viewModelPhoneCount3Int = phoneCount >= 3;
            viewModelPhoneCount4Int = phoneCount == 4;
            if ((dirtyFlags & 6) != 0) {
                if (viewModelPhoneCount2Int) {
                    // Bits 0x8 to 0x100 are set only on the local copy, recording which branch was
                    // chosen; they never reach mDirtyFlags.
                    dirtyFlags |= 0x10L;  // visible
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (viewModelPhoneCount3Int) {
                    dirtyFlags |= 0x100L;  // visible
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 6) != 0) {
                if (viewModelPhoneCount4Int) {
                    dirtyFlags |= 0x40L;  // visible
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            viewModelPhoneCount2Enum = viewModelPhoneCount2Int ? View.VISIBLE : View.GONE;
            viewModelPhoneCount3Enum = viewModelPhoneCount3Int ? View.VISIBLE : View.GONE;
            viewModelPhoneCount4Enum = viewModelPhoneCount4Int ? View.VISIBLE : View.GONE;
        }

        // Separators pair with rows in reverse: separatorThree follows the row-two flag,
        // separatorTwo row three and separatorOne row four. For phoneCount 3, rows two and three
        // with separatorThree and separatorTwo are VISIBLE, while row four and separatorOne are
        // GONE.
        if ((dirtyFlags & 6) != 0) {
            this.separatorOne.setVisibility(viewModelPhoneCount4Enum);
            this.separatorTwo.setVisibility(viewModelPhoneCount3Enum);
            this.separatorThree.setVisibility(viewModelPhoneCount2Enum);
            this.callButtonTwo.setVisibility(viewModelPhoneCount2Enum);
            this.phoneContainerTwo.setVisibility(viewModelPhoneCount2Enum);
            this.callButtonThree.setVisibility(viewModelPhoneCount3Enum);
            this.phoneContainerThree.setVisibility(viewModelPhoneCount3Enum);
            this.callButtonFour.setVisibility(viewModelPhoneCount4Enum);
            this.phoneContainerFour.setVisibility(viewModelPhoneCount4Enum);
        }
        // Listeners are attached only on a full invalidation, so later setter calls do not
        // reattach them.
        if ((dirtyFlags & 4) != 0) {
            this.callButtonOne.setOnClickListener(mCallbackOne);
            this.callButtonTwo.setOnClickListener(mCallbackTwo);
            this.callButtonThree.setOnClickListener(mCallbackThree);
            this.callButtonFour.setOnClickListener(mCallbackFour);
        }
    }

    // Each call button selects the phone line at its zero-based position.
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // A sourceId outside 1 to 4 matches no case and is ignored; in each case a null viewModel
        // drops the click.
        switch(sourceId) {
            case 1: {
                DiagnoseViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPhoneLine(0);
                }
                break;
            }
            case 2: {
                DiagnoseViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPhoneLine(1);
                }
                break;
            }
            case 3: {
                DiagnoseViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPhoneLine(2);
                }
                break;
            }
            case 4: {
                DiagnoseViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.selectPhoneLine(3);
                }
                break;
            }
        }
    }
    private final View.OnClickListener mCallbackFour;
    private final View.OnClickListener mCallbackTwo;
    private final View.OnClickListener mCallbackThree;
    private final View.OnClickListener mCallbackOne;
    @Override
    public void setViewModel(@Nullable DiagnoseViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 19 and asks for a rebind, which changes no view when this
        // bit is set alone.
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setPhoneCount(int phoneCount) {
        this.phoneCount = phoneCount;
        synchronized (this) {
            // Setting bit 0x2 makes the next pass recompute all row visibility from this count.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ors 0x4; any pending 0x1 or 0x2 bits are dropped, since the 0x4
            // pass already redoes visibility and listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
