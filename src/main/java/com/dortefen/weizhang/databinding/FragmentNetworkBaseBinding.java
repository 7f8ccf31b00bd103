/*
 * Binds the fragment_network_base layout to typed view fields without any data variables. The
 * static table maps five view ids to array slots, mapBindings fills a six-slot array from the
 * inflated tree, and the constructor casts each slot to its field. Every bind and inflate factory
 * ends in the constructor, and bind rejects any view whose tag does not match the generated layout
 * tag. The dirty flag only tracks whether a rebind is pending, since executeBindings has no
 * expressions to evaluate.
 */
package com.dortefen.weizhang.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalledex.view.widget.QuametoDraweeView;
import com.dortefen.weizhang.R;

public class FragmentNetworkBaseBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array. Index 0 is left out because
     * mapBindings places the root there.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flyt_fragment_container, 1);
        sViewsWithIds.put(R.id.ll_network_error, 2);
        sViewsWithIds.put(R.id.sdv_network_error, 3);
        sViewsWithIds.put(R.id.tv_network_error, 4);
        sViewsWithIds.put(R.id.loading_view_base_fragment, 5);
    }
    public final FrameLayout flytFragmentContainer;
    public final LinearLayout llNetworkError;
    public final QuametoDraweeView loadingViewBaseFragment;
    private final FrameLayout rootLayout;
    public final QuametoDraweeView sdvNetworkError;
    public final TextView tvNetworkError;
    /**
     * Starts non-zero, so hasPendingBindings reports true before the first executeBindings.
     * invalidateAll then sets it to 1, and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1;

    public FragmentNetworkBaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 6 must cover the root at index 0 and the highest index in sViewsWithIds, which
        // is 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.flytFragmentContainer = (FrameLayout) bindings[1];
        this.llNetworkError = (LinearLayout) bindings[2];
        this.loadingViewBaseFragment = (QuametoDraweeView) bindings[5];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the layout tag on the root once it is mapped, so the tag that bind checks does
        // not stay on the view.
        this.rootLayout.setTag(null);
        this.sdvNetworkError = (QuametoDraweeView) bindings[3];
        this.tvNetworkError = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentNetworkBaseBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentNetworkBaseBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's generated name is accepted. A view from another
        // layout, or an untagged one, ends in the RuntimeException below, which reports the tag
        // actually found.
        if ("layout/fragment_network_base_0".equals(view.getTag())) {
            return new FragmentNetworkBaseBinding(bindingComponent, view);
        }
        throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    public static FragmentNetworkBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentNetworkBaseBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, so the root's XML layout params are not
        // resolved against a container.
        return bind(inflater.inflate(R.layout.fragment_network_base, null, false), bindingComponent);
    }

    public static FragmentNetworkBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentNetworkBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaching it to root when attachToRoot is true, and
        // returns the binding created for the layout.
        return (FragmentNetworkBaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_network_base, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id without storing anything, because there are no variable fields
        // to update.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Only swaps the pending flags to zero under the lock. With no bound expressions, nothing
        // is written to the views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // The flag is set before requestRebind, so the scheduled executeBindings sees pending
        // work.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
