/*
 * Binds the bill history error header: the visible flag shows or hides the progress bar, the text
 * goes on the button, and two click listeners route taps to the error actions listener. Each
 * setter sets one dirty bit (0x1 visible, 0x2 listener, 0x4 text), and 0x8 marks a full refresh;
 * executeBindings applies only the groups whose bits are set. Clicks go through onItemClick, which
 * reads the listener at tap time, so a new listener takes effect without a rebind.
 */
package com.jalvador.android.myvm.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.billhistory.ui.BillHistoryErrorFragment;
import com.jalvador.myvm.R;

public class ErrorHeaderBindingImpl extends ErrorHeaderBinding implements ClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdIndexes;

    static {
        viewIdIndexes = new SparseIntArray();
        // Slots 4 and 5 are filled by id lookup, and the constructor passes them on as titleText
        // and retryButton2.
        viewIdIndexes.put(R.id.bill_history_error_header_title_tv, 4);
        viewIdIndexes.put(R.id.bill_history_error_header_curve_iv, 5);
    }

    private final LinearLayout rootLayout;
    private final ContentLoadingProgressBar progressBar;
    private final android.view.View.OnClickListener retryClickListener;
    private final android.view.View.OnClickListener dismissClickListener;

    public ErrorHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdIndexes));
    }

    private ErrorHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root layout and slot 2 the progress bar; both stay private to this class.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[5]
                , (TextView) bindings[4]
                , (Button) bindings[3]
        );
        this.curveImage.setTag(null);
        this.retryButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ContentLoadingProgressBar) bindings[2];
        this.progressBar.setTag(null);
        setRootTag(root);
        // Each ClickListener carries this binding and a source id, which onItemClick switches on.
        // They are created before invalidateAll so that the first full refresh can attach them.
        this.retryClickListener = new ClickListener(this, 1);
        this.dismissClickListener = new ClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone covers every group: the click-listener group tests it directly, and the
            // text and visibility masks 0xc and 0x9 include it.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids match those each setter passes to notifyPropertyChanged; any other id returns false.
        if (15 == variableId) {
            setVisible ((boolean) variable);
        }
        else if (19 == variableId) {
            setListener ((BillHistoryErrorFragment.ErrorActions) variable);
        }
        else if (53 == variableId) {
            setText ((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setListener(BillHistoryErrorFragment.ErrorActions listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 0x2 is in none of the masks that executeBindings tests, so changing the listener
            // updates no view.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setText(String text) {
        this.text = text;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean visible = this.visible;
        String text = this.text;
        int visibleVISIBLEGONE = 0;

        // A true flag shows the progress bar, and a false flag hides it with GONE.
        if ((dirtyFlags & 0x9L) != 0) {
            if((dirtyFlags & 0x9L) != 0) {
                    if(visible) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
            }

                visibleVISIBLEGONE = ((visible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on a full refresh, because the two listener fields are final
        // and never change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.curveImage.setOnClickListener(retryClickListener);
            this.retryButton.setOnClickListener(dismissClickListener);
        }
        // Example: setText sets 0x4, so 0xc matches and only the button text is rewritten.
        if ((dirtyFlags & 0xcL) != 0) {
            this.retryButton.setText(text);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.progressBar.setVisibility(visibleVISIBLEGONE);
        }
    }

    // source 1 is the curveImage click, source 2 the retryButton click
    @Override
    public final void onItemClick(int sourceId, android.view.View view) {
        boolean listenerJavaLangObjectNull = false;
        // The listener is read once into a local, so the null check and the call use the same
        // object even if setListener runs in between.
        BillHistoryErrorFragment.ErrorActions listener = this.listener;

        switch(sourceId) {
            case 1: {
                listenerJavaLangObjectNull = (listener) != (null);
                // With a null listener the click is ignored.
                if (listenerJavaLangObjectNull) {
                    listener.onBack();
                }
                break;
            }
            case 2: {
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {
                    listener.onRetry(view);
                }
                break;
            }
        }
    }

    /**
     * All bits are set until invalidateAll narrows them to 0x8.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
}
