/*
 * Abstract binding for the SMS input dialog layout. It exposes the close icon, container, phone
 * input and confirm button, and keeps an OutageSmsViewModel and an OutageSmsDialog as protected
 * state that the subclass setters write and the getters read back. The static inflate methods
 * build it from input_dialog_layout through the data binding library.
 */
package com.jalvador.android.myvm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.jalvador.android.myvm.servicestatus.OutageSmsDialog;
import com.jalvador.android.myvm.servicestatus.OutageSmsViewModel;
import com.jalvador.myvm.R;

public abstract class InputDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final RelativeLayout dialogContainer;

  // The name the SMS dialog slides this container in and out by.
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final Button confirmButton;

  protected OutageSmsViewModel dialogModel;

  protected OutageSmsDialog dialogPresenter;

  protected InputDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeIcon, RelativeLayout dialogContainer, TextInputEditText phoneInput,
      Button confirmButton, ImageView headerIcon, TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = closeIcon;
    this.dialogContainer = dialogContainer;
    // contentLayout and dialogContainer refer to the same view, so changes made through either
    // name affect one layout.
    this.contentLayout = dialogContainer;
    this.phoneInput = phoneInput;
    this.confirmButton = confirmButton;
  }

  /**
   * Subclasses must store the argument in dialogPresenter, and setModel in dialogModel, for the
   * getters to return it; both getters return null until then.
   */
  public abstract void setPresenter(@Nullable OutageSmsDialog presenter);

  public abstract void setModel(@Nullable OutageSmsViewModel model);

  @Nullable
  public OutageSmsViewModel getModel() {
    return dialogModel;
  }

  @Nullable
  public OutageSmsDialog getPresenter() {
    return dialogPresenter;
  }

  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the library's default binding component, so the deprecated overload is only needed to
    // pass a component explicitly.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InputDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the caller must attach the returned
    // root itself, for example as a dialog's content view.
    return ViewDataBinding.<InputDialogBinding>inflateInternal(inflater, R.layout.input_dialog_layout, null, false, component);
  }
}
