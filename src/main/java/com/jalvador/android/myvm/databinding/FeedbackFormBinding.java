/*
 * Abstract binding base for the feedback form: it holds the three topic icons and the
 * technical-niggles label as public final references handed in by a subclass constructor, plus a
 * protected FeedbackViewModel slot that the subclass sets and reads while rebinding.
 */
package com.jalvador.android.myvm.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.feedback.FeedbackViewModel;

public abstract class FeedbackFormBinding extends ViewDataBinding {
  @NonNull
  public final ImageView suggestionsIcon;

  @NonNull
  public final ImageView lovedIcon;

  @NonNull
  public final ImageView technicalNigglesIcon;

  @NonNull
  public final TextView technicalNigglesText;

  /**
   * Assigned by FeedbackFormBindingImpl.setFeedback and read at rebind and tap time; it may stay
   * null, in which case no model calls are made.
   */
  protected FeedbackViewModel feedback;

  protected FeedbackFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, EditText etFeedback,
      TextView feedbackDetailsText, TextView helpUsImprove, ImageView suggestionsIcon,
      ImageView lovedIcon, ImageView technicalNigglesIcon, TextView selectFeedbackTopic,
      Button submit, TextView surveyThanksTitle, TextView tvConsent, TextView tvHelp,
      TextView technicalNigglesText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.suggestionsIcon = suggestionsIcon;
    this.lovedIcon = lovedIcon;
    this.technicalNigglesIcon = technicalNigglesIcon;
    this.technicalNigglesText = technicalNigglesText;
  }
}
