/*
 * Describes a ContainerGroupTagView for Epoxy, built in code rather than from a layout resource,
 * carrying layout settings, a title and a list of child models. A BitSet records which attributes
 * were explicitly assigned, so bind can either apply a value or call the view's matching reset
 * method. Paired padding attributes are alternatives, and the first assigned one wins. When the
 * controller calls addTo, the model must already have its child models, or it throws. Epoxy then
 * calls bind, or bind with the last model, which goes to bindChanged and writes only the
 * attributes that differ. handlePreBind and bindPosition check that the model was not changed
 * after being added.
 */
package com.valvozo.epoxy.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.valvozo.epoxy.Padding;
import com.valvozo.epoxy.PaddingDp;

import java.util.BitSet;
import java.util.List;

public class ContainerGroupTagViewModel extends EpoxyModel<ContainerGroupTagView> implements GeneratedModel<ContainerGroupTagView> {
    /**
     * Typed as OnModelVisibilityChangedListener; notifyVisibilityStateChanged reads it and passes
     * it percentages and offsets.
     */
    private OnModelVisibilityChangedListener<ContainerGroupTagViewModel, ContainerGroupTagView> onVisibilityStateChangedListener_epoxyGeneratedModel;
    /**
     * Typed as OnModelVisibilityStateChangedListener; notifyVisibilityChanged reads it and passes
     * it the integer visibility state.
     */
    private OnModelVisibilityStateChangedListener<ContainerGroupTagViewModel, ContainerGroupTagView> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Called from unbind after the base unbind; equals only checks whether it is null.
     */
    private OnModelUnboundListener<ContainerGroupTagViewModel, ContainerGroupTagView> onUnbindListener_epoxyGeneratedModel;
    /**
     * Called from bindPosition before the check that the model was not mutated during bind.
     */
    private OnModelBoundListener<ContainerGroupTagViewModel, ContainerGroupTagView> onBindListener_epoxyGeneratedModel;
    // One bit per attribute that has been explicitly assigned
    final private BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(10);

    /**
     * Assigned bit 0; when that bit is clear, bind calls resetItemSpace instead.
     */
    private int itemSpace_Int;
    /**
     * Assigned bit 1; bind checks it before bit 2, so this padding wins if both bits are set.
     */
    private Padding updatePadding_Padding;
    /**
     * Assigned bit 2; applied only when bit 1 is clear.
     */
    private PaddingDp updatePaddingDp_PaddingDp;
    /**
     * Assigned bit 3; takes precedence over the dp variant in bit 4.
     */
    private Padding updateParentPadding_Padding;
    /**
     * Assigned bit 4; applied only when bit 3 is clear.
     */
    private PaddingDp updateParentPaddingDp_PaddingDp;
    /**
     * Assigned bit 5, which setSpanCount sets.
     */
    private int spanCount_Int;
    /**
     * Assigned bit 6; when that bit is clear, bind calls resetOrientation.
     */
    private int orientation_Int;
    /**
     * Assigned bit 7; when that bit is clear, bind calls resetReverseLayout.
     */
    private boolean reverseLayout_Boolean;
    /**
     * Assigned bit 8 and required. addTo throws if it is unset, and setModels rejects null.
     */
    private List<? extends EpoxyModel<?>> models_List;
    /**
     * Assigned bit 9. It starts with a null value, and bind passes its resolved text whether or
     * not setTitle was called.
     */
    private StringAttributeData title_StringAttributeData = new StringAttributeData((CharSequence) null);

    @Override
    public ContainerGroupTagViewModel layout(@LayoutRes int item) {
        // Goes through setLayoutRes, which always throws, because the view is created in code.
        return setLayoutRes(item);
    }

    @Override
    protected View buildView(ViewGroup viewGroup) {
        // Epoxy asks for the view here, and it is built by createView rather than inflated.
        return createView(viewGroup);
    }

    @Override
    public ContainerGroupTagViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback item) {
        return setSpanSizeOverride(item);
    }

    @Override
    public ContainerGroupTagViewModel id(@Nullable Number[] numbers) {
        // Each id overload returns this model's own type, so chained calls keep the typed setters.
        return setNumbers(numbers);
    }

    // Untyped callbacks forward to the typed versions below
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int left, int top, ContainerGroupTagView object) {
        // The percent-based callback goes to notifyVisibilityStateChanged, which calls the percent
        // listener.
        notifyVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, left, top, (ContainerGroupTagView) object);
    }

    @Override
    public void bind(ContainerGroupTagView object, EpoxyModel<?> lastModel) {
        // Epoxy uses this overload when it has the model previously bound to the view, so
        // bindChanged can skip unchanged attributes.
        bindChanged((ContainerGroupTagView) object, lastModel);
    }

    @Override
    public void handlePostBind(ContainerGroupTagView object, int position) {
        // Runs after binding: the bind listener is called first, then the mutation check.
        bindPosition((ContainerGroupTagView) object, position);
    }

    @Override
    public ContainerGroupTagViewModel id(@Nullable CharSequence key) {
        return setIdString(key);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ContainerGroupTagView object) {
        // The integer state goes to notifyVisibilityChanged, which calls the state listener.
        notifyVisibilityChanged(visibilityState, (ContainerGroupTagView) object);
    }

    @Override
    public ContainerGroupTagViewModel id(long j) {
        return setId(j);
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Registers the model for Epoxy's debug validation, which compares its state when added
        // with its state when bound.
        addWithDebugValidation(modelCollector);
        // The check runs after the model was handed to the controller, so a missing setModels call
        // surfaces as an exception during the controller's model build.
        if (!assignedAttributes_epoxyGeneratedModel.get(8)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    protected ContainerGroupTagView createView(ViewGroup parent) {
        // Full parent width with wrap-content height; MarginLayoutParams lets margins be applied
        // later.
        ContainerGroupTagView view = new ContainerGroupTagView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder model, ContainerGroupTagView view, int position) {
        // Fails if any setter ran between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(ContainerGroupTagView object) {
        super.bind(object);
        if (assignedAttributes_epoxyGeneratedModel.get(6)) {
            object.setOrientation(orientation_Int);
        } else {
            object.resetOrientation();
        }
        // Padding bits 1 and 2 are alternatives: bit 1 wins if both are set, and if neither is set
        // the padding is reset.
        if (assignedAttributes_epoxyGeneratedModel.get(1)) {
            object.updatePadding(updatePadding_Padding);
        } else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
            object.updatePaddingDp(updatePaddingDp_PaddingDp);
        } else {
            object.resetPadding();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(7)) {
            object.setReverseLayout(reverseLayout_Boolean);
        } else {
            object.resetReverseLayout();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(0)) {
            object.setItemSpace(itemSpace_Int);
        } else {
            object.resetItemSpace();
        }
        // The title is pushed unconditionally, resolved to text with the view's context.
        object.setTitle(title_StringAttributeData.toString(object.getContext()));
        if (assignedAttributes_epoxyGeneratedModel.get(3)) {
            object.updateParentPadding(updateParentPadding_Padding);
        } else if (assignedAttributes_epoxyGeneratedModel.get(4)) {
            object.updateParentPaddingDp(updateParentPaddingDp_PaddingDp);
        } else {
            object.resetParentPadding();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(5)) {
            object.setSpanCount(spanCount_Int);
        } else {
            object.resetSpanCount();
        }
        // Child models are set last, after every layout attribute above has been applied to the
        // view.
        object.setModels(models_List);
    }

    /**
     * Diff bind: if the last model is another type, this falls back to a full bind. Otherwise each
     * attribute is written only if its value differs or it switched between assigned and
     * unassigned. Example: previous spanCount 2 with bit 5 set and new spanCount 3 leads to
     * setSpanCount(3); a new model without bit 5 leads to resetSpanCount().
     */
    public void bindChanged(ContainerGroupTagView object, EpoxyModel lastModel) {
        if (!(lastModel instanceof ContainerGroupTagViewModel)) {
            bind(object);
            return;
        }
        ContainerGroupTagViewModel that = (ContainerGroupTagViewModel) lastModel;
        super.bind(object);
        // For int and boolean attributes only the values are compared, not whether the previous
        // model had the bit set.
        if (assignedAttributes_epoxyGeneratedModel.get(6)) {
            if (orientation_Int != that.orientation_Int) {
                object.setOrientation(orientation_Int);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(6)) {
            object.resetOrientation();
        }
        // If the previous model used the other padding form, the value is applied without
        // comparing, because the two fields are not comparable.
        if (assignedAttributes_epoxyGeneratedModel.get(1)) {
            if (that.assignedAttributes_epoxyGeneratedModel.get(1)) {
                if ((updatePadding_Padding != null ? !updatePadding_Padding.equals(that.updatePadding_Padding) : that.updatePadding_Padding != null)) {
                    object.updatePadding(updatePadding_Padding);
                }
            } else {
                object.updatePadding(updatePadding_Padding);
            }
        } else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
            if (that.assignedAttributes_epoxyGeneratedModel.get(2)) {
                if ((updatePaddingDp_PaddingDp != null ? !updatePaddingDp_PaddingDp.equals(that.updatePaddingDp_PaddingDp) : that.updatePaddingDp_PaddingDp != null)) {
                    object.updatePaddingDp(updatePaddingDp_PaddingDp);
                }
            } else {
                object.updatePaddingDp(updatePaddingDp_PaddingDp);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(1) || that.assignedAttributes_epoxyGeneratedModel.get(2)) {
            object.resetPadding();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(7)) {
            if (reverseLayout_Boolean != that.reverseLayout_Boolean) {
                object.setReverseLayout(reverseLayout_Boolean);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(7)) {
            object.resetReverseLayout();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(0)) {
            if (itemSpace_Int != that.itemSpace_Int) {
                object.setItemSpace(itemSpace_Int);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(0)) {
            object.resetItemSpace();
        }
        // Compared through StringAttributeData.equals and rewritten only when it differs from the
        // previous model's title.
        if ((title_StringAttributeData != null ? !title_StringAttributeData.equals(that.title_StringAttributeData) : that.title_StringAttributeData != null)) {
            object.setTitle(title_StringAttributeData.toString(object.getContext()));
        }
        if (assignedAttributes_epoxyGeneratedModel.get(3)) {
            if (that.assignedAttributes_epoxyGeneratedModel.get(3)) {
                if ((updateParentPadding_Padding != null ? !updateParentPadding_Padding.equals(that.updateParentPadding_Padding) : that.updateParentPadding_Padding != null)) {
                    object.updateParentPadding(updateParentPadding_Padding);
                }
            } else {
                object.updateParentPadding(updateParentPadding_Padding);
            }
        } else if (assignedAttributes_epoxyGeneratedModel.get(4)) {
            if (that.assignedAttributes_epoxyGeneratedModel.get(4)) {
                if ((updateParentPaddingDp_PaddingDp != null ? !updateParentPaddingDp_PaddingDp.equals(that.updateParentPaddingDp_PaddingDp) : that.updateParentPaddingDp_PaddingDp != null)) {
                    object.updateParentPaddingDp(updateParentPaddingDp_PaddingDp);
                }
            } else {
                object.updateParentPaddingDp(updateParentPaddingDp_PaddingDp);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(3) || that.assignedAttributes_epoxyGeneratedModel.get(4)) {
            object.resetParentPadding();
        }
        if (assignedAttributes_epoxyGeneratedModel.get(5)) {
            if (spanCount_Int != that.spanCount_Int) {
                object.setSpanCount(spanCount_Int);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(5)) {
            object.resetSpanCount();
        }
        // List.equals compares the child models element by element, so an equal list of equal
        // models is not pushed again.
        if ((models_List != null ? !models_List.equals(that.models_List) : that.models_List != null)) {
            object.setModels(models_List);
        }
    }

    public void bindPosition(ContainerGroupTagView view, int position) {
        // The listener is read into a local once, then null-checked before the call.
        OnModelBoundListener<ContainerGroupTagViewModel, ContainerGroupTagView> epoxyListener = onBindListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onModelBound(this, view, position);
        }
        // Catches a bind listener that modified this model while it was being bound.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(ContainerGroupTagView object) {
        // The base unbind runs before the unbind listener is told.
        super.unbind(object);
        OnModelUnboundListener<ContainerGroupTagViewModel, ContainerGroupTagView> epoxyListener = onUnbindListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onModelUnbound(this, object);
        }
    }

    public void notifyVisibilityChanged(int visibilityState, ContainerGroupTagView view) {
        // The typed listener, if any, is called before the base EpoxyModel handling.
        OnModelVisibilityStateChangedListener<ContainerGroupTagViewModel, ContainerGroupTagView> epoxyListener = onVisibilityChangedListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    public void notifyVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth, int left, int top, ContainerGroupTagView view) {
        // Same order as notifyVisibilityChanged: listener first, then the base handler.
        OnModelVisibilityChangedListener<ContainerGroupTagViewModel, ContainerGroupTagView> epoxyListener = onVisibilityStateChangedListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, left, top);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, left, top, view);
    }

    /**
     * Sets bit 5 and calls onMutation so Epoxy can flag writes to a model that has already been
     * added.
     */
    public ContainerGroupTagViewModel setSpanCount(int spanCount) {
        assignedAttributes_epoxyGeneratedModel.set(5);
        onMutation();
        this.spanCount_Int = spanCount;
        return this;
    }

    /**
     * Null is rejected before bit 8 or any state changes, so the addTo check can only pass with a
     * non-null list.
     */
    public ContainerGroupTagViewModel setModels(List<? extends EpoxyModel<?>> models) {
        if (models == null) {
            throw new IllegalArgumentException("models cannot be null");
        }
        assignedAttributes_epoxyGeneratedModel.set(8);
        onMutation();
        this.models_List = models;
        return this;
    }

    /**
     * Null is accepted and stored as a null value; bit 9 is set, but bind pushes the title
     * regardless of it.
     */
    public ContainerGroupTagViewModel setTitle(@Nullable CharSequence title) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(9);
        title_StringAttributeData.setValue(title);
        return this;
    }

    public ContainerGroupTagViewModel setId(long id) {
        // Delegates to EpoxyModel.id and returns this typed model for chaining.
        super.id(id);
        return this;
    }

    public ContainerGroupTagViewModel setNumbers(@Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    public ContainerGroupTagViewModel setIdString(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public ContainerGroupTagViewModel setLayoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view is created in code, not from a layout resource.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public ContainerGroupTagViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Same rule as setLayoutRes: there is no layout id to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContainerGroupTagViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ContainerGroupTagViewModel that = (ContainerGroupTagViewModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (itemSpace_Int != that.itemSpace_Int) {
            return false;
        }
        if ((updatePadding_Padding != null ? !updatePadding_Padding.equals(that.updatePadding_Padding) : that.updatePadding_Padding != null)) {
            return false;
        }
        if ((updatePaddingDp_PaddingDp != null ? !updatePaddingDp_PaddingDp.equals(that.updatePaddingDp_PaddingDp) : that.updatePaddingDp_PaddingDp != null)) {
            return false;
        }
        if ((updateParentPadding_Padding != null ? !updateParentPadding_Padding.equals(that.updateParentPadding_Padding) : that.updateParentPadding_Padding != null)) {
            return false;
        }
        if ((updateParentPaddingDp_PaddingDp != null ? !updateParentPaddingDp_PaddingDp.equals(that.updateParentPaddingDp_PaddingDp) : that.updateParentPaddingDp_PaddingDp != null)) {
            return false;
        }
        if (spanCount_Int != that.spanCount_Int) {
            return false;
        }
        if (orientation_Int != that.orientation_Int) {
            return false;
        }
        if (reverseLayout_Boolean != that.reverseLayout_Boolean) {
            return false;
        }
        if ((models_List != null ? !models_List.equals(that.models_List) : that.models_List != null)) {
            return false;
        }
        if ((title_StringAttributeData != null ? !title_StringAttributeData.equals(that.title_StringAttributeData) : that.title_StringAttributeData != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Follows equals field for field, with listeners adding only 1 or 0, so equal models hash
        // alike. Each step computes 31 × result + the field's hash. Example: result 5 and
        // spanCount 3 give 158.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + itemSpace_Int;
        result = 31 * result + (updatePadding_Padding != null ? updatePadding_Padding.hashCode() : 0);
        result = 31 * result + (updatePaddingDp_PaddingDp != null ? updatePaddingDp_PaddingDp.hashCode() : 0);
        result = 31 * result + (updateParentPadding_Padding != null ? updateParentPadding_Padding.hashCode() : 0);
        result = 31 * result + (updateParentPaddingDp_PaddingDp != null ? updateParentPaddingDp_PaddingDp.hashCode() : 0);
        result = 31 * result + spanCount_Int;
        result = 31 * result + orientation_Int;
        result = 31 * result + (reverseLayout_Boolean ? 1 : 0);
        result = 31 * result + (models_List != null ? models_List.hashCode() : 0);
        result = 31 * result + (title_StringAttributeData != null ? title_StringAttributeData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the attribute values but not the listeners or assigned bits, followed by the base
        // model's own string.
        return "ContainerGroupTagViewModel_{" +
                "itemSpace_Int=" + itemSpace_Int +
                ", updatePadding_Padding=" + updatePadding_Padding +
                ", updatePaddingDp_PaddingDp=" + updatePaddingDp_PaddingDp +
                ", updateParentPadding_Padding=" + updateParentPadding_Padding +
                ", updateParentPaddingDp_PaddingDp=" + updateParentPaddingDp_PaddingDp +
                ", spanCount_Int=" + spanCount_Int +
                ", orientation_Int=" + orientation_Int +
                ", reverseLayout_Boolean=" + reverseLayout_Boolean +
                ", models_List=" + models_List +
                ", title_StringAttributeData=" + title_StringAttributeData +
                "}" + super.toString();
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int itemCount) {
        // Takes the whole span count, so in a 4-column grid this item uses all 4 columns.
        return spanCount;
    }

    @Override
    protected int getViewType() {
        // Fixed at 0, since getDefaultLayout throws and there is no layout id.
        return 0;
    }
}
