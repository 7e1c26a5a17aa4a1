/*
 * Binds the feedback form's three topic selectors (loved, technical niggles, suggestions) to three
 * ObservableBoolean values from FeedbackViewModel, and routes taps on their icons back to the
 * model as step numbers. Changes arrive through setFeedback, invalidateAll or observable callbacks
 * in onFieldChange. Each of these ORs bits into dirtyFlags under the object lock and requests a
 * rebind. executeBindings then snapshots and clears those bits and recomputes only the groups
 * whose bits are set. It applies each icon's drawable through the component's ImageHelper and each
 * label's red or grey text color, and attaches the click listeners only on a full invalidation.
 */
package com.jalvador.android.myvm.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.jalvador.android.myvm.feature.feedback.FeedbackViewModel;
import com.jalvador.android.myvm.click.ClickListener;
import com.jalvador.android.myvm.util.ImageHelper;
import com.jalvador.myvm.R;

/**
 * Acts as the ItemClickCallback for its own ClickListener instances, so one onItemClick switch
 * serves all three icons.
 */
public class FeedbackFormBindingImpl extends FeedbackFormBinding implements ClickListener.ItemClickCallback  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView lovedText;
    @NonNull
    private final TextView suggestionsText;
    // OnClickListener
    private final View.OnClickListener lovedClickListener;
    // OnClickListener
    private final View.OnClickListener technicalNigglesClickListener;
    // OnClickListener
    private final View.OnClickListener suggestionsClickListener;
    /**
     * Bit set of pending work: 0x1, 0x2 and 0x4 mark a change in the loved, suggestions and
     * technical-niggles observables, 0x8 a new feedback model and 0x10 a full invalidation. It
     * starts at -1 (all bits set) and is guarded by synchronized(this).
     */
    private long dirtyFlags = -1;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression to fixed slots 7 to 15 of the
        // bindings array so mapBindings can find them by id; slots 0 to 6 hold the views whose
        // tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.survey_thanks_title, 7);
        sViewsWithIds.put(R.id.back_button, 8);
        sViewsWithIds.put(R.id.help_us_improve, 9);
        sViewsWithIds.put(R.id.feedback_details_text, 10);
        sViewsWithIds.put(R.id.select_feedback_topic, 11);
        sViewsWithIds.put(R.id.et_feedback, 12);
        sViewsWithIds.put(R.id.tv_consent, 13);
        sViewsWithIds.put(R.id.tv_help, 14);
        sViewsWithIds.put(R.id.submit, 15);
    }

    public FeedbackFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 16 slots, indices 0 to 15, so that the highest fixed slot, 15 for the submit
        // button, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FeedbackFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 3 reserves registration slots 0, 1 and 2 for the three observables
        // tracked in executeBindings and dispatched in onFieldChange.
        super(bindingComponent, root, 3
            , (ImageView) bindings[8]
            , (EditText) bindings[12]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[11]
            , (Button) bindings[15]
            , (TextView) bindings[7]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[5]
            );
        // executeBindings calls mBindingComponent.getImageHelper(), so a missing component is
        // reported here at construction rather than at the first rebind.
        ensureBindingComponentIsNotNull(ImageHelper.class);
        // The tags on the bound views served only to locate them in mapBindings, so they are
        // cleared once the views are captured.
        this.suggestionsIcon.setTag(null);
        this.lovedIcon.setTag(null);
        this.technicalNigglesIcon.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.lovedText = (TextView) bindings[4];
        this.lovedText.setTag(null);
        this.suggestionsText = (TextView) bindings[6];
        this.suggestionsText.setTag(null);
        this.technicalNigglesText.setTag(null);
        setRootTag(root);
        // listeners
        lovedClickListener = new ClickListener(this, 2);
        technicalNigglesClickListener = new ClickListener(this, 1);
        suggestionsClickListener = new ClickListener(this, 3);
        // Sets bit 0x10 so the first pass fills every view and attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 is inside every group mask (0x19, 0x1a, 0x1c), so
                // it alone redoes all three groups and the listener attachment.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the -1 start value, means executeBindings has not yet
            // consumed the last change.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the id this binding uses for the feedback variable. Any other id returns false so
        // the caller knows the value was not taken, and a value that is not a FeedbackViewModel
        // fails the cast.
        if (12 == variableId) {
            setFeedback((FeedbackViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFeedback(@Nullable FeedbackViewModel feedback) {
        // The field is written before the flag so the rebind that follows reads the new model;
        // null is accepted and makes every selector show its off drawable and grey color.
        this.feedback = feedback;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged(12) informs observers of the binding itself, and requestRebind
        // then schedules executeBindings to handle bit 0x8.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for loved, 1 for suggestions and
        // 2 for technical niggles. Returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFeedbackLovedState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFeedbackSuggestionsState((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeFeedbackTechnicalNigglesState((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFeedbackLovedState(ObservableBoolean FeedbackLovedState, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableBoolean reports, marks the group
        // dirty; other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackSuggestionsState(ObservableBoolean FeedbackSuggestionsState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFeedbackTechnicalNigglesState(ObservableBoolean FeedbackTechnicalNigglesState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a change that lands during this pass sets
        // fresh bits and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackViewModel feedback = this.feedback;
        Drawable lovedDrawable;
        int lovedColor;
        Drawable suggestionsDrawable;
        int suggestionsColor;
        Drawable technicalNigglesDrawable;
        int technicalNigglesColor;

        // 0x1f covers all five input bits, and each group below tests its own bit plus 0x8 and
        // 0x10. Example: with dirtyFlags 0x2 only suggestions (0x1a) is recomputed, while loved
        // and technical niggles keep their defaults.
        if ((dirtyFlags & 0x1fL) != 0) {


                // Loved group, run for bit 0x1, 0x8 or 0x10; its state comes from
                // getFirstStepVisible.
                if ((dirtyFlags & 0x19L) != 0) {
                        ObservableBoolean feedbackLoved = null;
                        if (feedback != null) {
                            // read feedback.loved
                            feedbackLoved = feedback.getFirstStepVisible();
                        }
                        // Re-points slot 0 at the current model's observable, so a model swap
                        // stops listening to the old one; passing null just drops the
                        // registration.
                        updateRegistration(0, feedbackLoved);

                        // A null model or observable reads as false, which gives the off drawable
                        // and the grey color.
                        boolean feedbackLovedGet = false;
                        if (feedbackLoved != null) {
                            // read feedback.loved.get()
                            feedbackLovedGet = feedbackLoved.get();
                        }
                    if((dirtyFlags & 0x19L) != 0) {
                        if(feedbackLovedGet) {
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x2000L;
                        }
                    }


                    // read feedback.loved.get() ? @drawable/ic_loved_on : @drawable/ic_loved_off
                    lovedDrawable = getDrawableFromResource(this.lovedIcon, feedbackLovedGet ? R.drawable.ic_loved_on : R.drawable.ic_loved_off);
                    // read feedback.loved.get() ? @color/myvm_red : @color/myvm_grey
                    lovedColor = feedbackLovedGet ? getColorFromResource(this.lovedText, R.color.myvm_red) : getColorFromResource(this.lovedText, R.color.myvm_grey);
                } else {
                    // Placeholders only: the apply step below tests the same 0x19 mask, so these
                    // defaults never reach the views.
                    lovedColor = 0;
                    lovedDrawable = null;
                }
                // Suggestions group, run for bit 0x2, 0x8 or 0x10 and driven by
                // getThirdStepVisible through registration slot 1.
                if ((dirtyFlags & 0x1aL) != 0) {
                        ObservableBoolean feedbackSuggestions = null;
                        if (feedback != null) {
                            // read feedback.suggestions
                            feedbackSuggestions = feedback.getThirdStepVisible();
                        }
                        updateRegistration(1, feedbackSuggestions);

                        boolean feedbackSuggestionsGet = false;
                        if (feedbackSuggestions != null) {
                            // read feedback.suggestions.get()
                            feedbackSuggestionsGet = feedbackSuggestions.get();
                        }
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(feedbackSuggestionsGet) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                        }
                    }

                    // read feedback.suggestions.get() ? @color/myvm_red : @color/myvm_grey
                    suggestionsColor = feedbackSuggestionsGet ? getColorFromResource(this.suggestionsText, R.color.myvm_red) : getColorFromResource(this.suggestionsText, R.color.myvm_grey);
                    // read feedback.suggestions.get() ? @drawable/ic_feature_suggestions_on : @drawable/ic_feature_suggestions_off
                    suggestionsDrawable = getDrawableFromResource(this.suggestionsIcon, feedbackSuggestionsGet ? R.drawable.ic_feature_suggestions_on : R.drawable.ic_feature_suggestions_off);
                } else {
                    suggestionsDrawable = null;
                    suggestionsColor = 0;
                }
                // Technical-niggles group, run for bit 0x4, 0x8 or 0x10 and driven by
                // getSecondStepVisible through registration slot 2.
                if ((dirtyFlags & 0x1cL) != 0) {
                        ObservableBoolean feedbackTechnicalNigglesState = null;
                        if (feedback != null) {
                            // read feedback.technicalNigglesState
                            feedbackTechnicalNigglesState = feedback.getSecondStepVisible();
                        }
                        updateRegistration(2, feedbackTechnicalNigglesState);

                        boolean feedbackTechnicalNigglesStateGet = false;
                        if (feedbackTechnicalNigglesState != null) {
                            // read feedback.technicalNigglesState.get()
                            feedbackTechnicalNigglesStateGet = feedbackTechnicalNigglesState.get();
                        }
                    if((dirtyFlags & 0x1cL) != 0) {
                        if(feedbackTechnicalNigglesStateGet) {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x800L;
                        }
                    }


                    // read feedback.technicalNigglesState.get() ? @drawable/ic_technical_niggles_on : @drawable/ic_technical_niggles_off
                    technicalNigglesDrawable = getDrawableFromResource(this.technicalNigglesIcon, feedbackTechnicalNigglesStateGet ? R.drawable.ic_technical_niggles_on : R.drawable.ic_technical_niggles_off);
                    // read feedback.technicalNigglesState.get() ? @color/myvm_red : @color/myvm_grey
                    technicalNigglesColor = feedbackTechnicalNigglesStateGet ? getColorFromResource(this.technicalNigglesText, R.color.myvm_red) : getColorFromResource(this.technicalNigglesText, R.color.myvm_grey);
                } else {
                    technicalNigglesColor = 0;
                    technicalNigglesDrawable = null;
                }
        } else {
            // Reached only when none of the 0x1f bits is set, in which case none of the apply
            // blocks below runs either.
            technicalNigglesColor = 0;
            lovedColor = 0;
            lovedDrawable = null;
            technicalNigglesDrawable = null;
            suggestionsDrawable = null;
            suggestionsColor = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            this.suggestionsIcon.setOnClickListener(suggestionsClickListener);
            this.lovedIcon.setOnClickListener(lovedClickListener);
            this.technicalNigglesIcon.setOnClickListener(technicalNigglesClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The apply masks match the compute masks, so a view is touched only when its group
            // was recomputed in this pass.
            this.mBindingComponent.getImageHelper().setImage(this.suggestionsIcon, suggestionsDrawable);
            this.suggestionsText.setTextColor(suggestionsColor);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.mBindingComponent.getImageHelper().setImage(this.lovedIcon, lovedDrawable);
            this.lovedText.setTextColor(lovedColor);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.mBindingComponent.getImageHelper().setImage(this.technicalNigglesIcon, technicalNigglesDrawable);
            this.technicalNigglesText.setTextColor(technicalNigglesColor);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View callbackArg) {
		// position is the id given to the ClickListener, not a step number: loved (2) sets step 0,
		// technical niggles (1) sets step 1 and suggestions (3) sets step 2.
		switch(position) {
			case 1: {
                // listener bound check
                FeedbackViewModel feedbackValue = this.feedback;
                boolean feedbackValueNotNull = (feedbackValue != null);

                if (feedbackValueNotNull) {
                    feedbackValue.setStep(1);
                }
				break;
			}
			case 2: {
                FeedbackViewModel feedbackValue = this.feedback;
                boolean feedbackValueNotNull = (feedbackValue != null);

                if (feedbackValueNotNull) {
                    feedbackValue.setStep(0);
                }
				break;
			}
			case 3: {
                FeedbackViewModel feedbackValue = this.feedback;
                boolean feedbackValueNotNull = (feedbackValue != null);

                if (feedbackValueNotNull) {
                    feedbackValue.setStep(2);
                }
				break;
			}
		}
    }
}
