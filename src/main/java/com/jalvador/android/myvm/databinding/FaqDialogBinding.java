/*
 * Binds a static FAQ dialog whose title, two messages, grey separator and OK button all come from
 * the layout itself. mapBindings collects six slots, with the root at 0 and the id-mapped views at
 * 1 to 5, and the constructor hands them to BaseDialogBinding. No data flows into the views, and
 * executeBindings only clears the dirty flags.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.orders.reschedule.RescheduleViewModel;
import com.jalvador.myvm.R;

public class FaqDialogBinding extends BaseDialogBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    // These slots must match the casts in the constructor; for example, slot 5 is the OK button
    // and slot 3 the separator.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.faq_dialog_title,1);
    sViewsWithIds.put(R.id.faq_dialog_message_1,2);
    sViewsWithIds.put(R.id.faq_dialog_grey_separator,3);
    sViewsWithIds.put(R.id.faq_dialog_message_2,4);
    sViewsWithIds.put(R.id.faq_dialog_ok_button,5);
  }
  private final ConstraintLayout rootLayout;
  private long dirtyFlags = -1;

  public FaqDialogBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Id 33 is routed to setDialogModel and the call reports true; setDialogModel keeps no
    // reference and requests no rebind.
    if (33 == variableId) {
      setDialogModel((RescheduleViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags under the lock is all this pass needs, since there are no bound values to
    // push.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 is the full-invalidation bit, and hasPendingBindings stays true until the next
      // executeBindings clears it.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }


  private FaqDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
          , (View) bindings[3]
          , (TextView) bindings[2]
          , (TextView) bindings[4]
          , (Button) bindings[5]
          , (TextView) bindings[1]
    );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

    public void setDialogModel(RescheduleViewModel DialogModel) {
    }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
  return false;
  }
}
