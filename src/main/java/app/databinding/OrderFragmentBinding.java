/*
 * Binds the order screen: a TabLayout, an AppCompat toolbar and a ViewPager under a LinearLayout
 * root. The no-parent inflate delegates to the full inflate, which inflates the layout unattached
 * and then calls bind. bind resolves tabLayout, toolbar and viewPager in that order and throws
 * naming the first one that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import ch.huber.storagemanager.R;

import com.google.android.material.tabs.TabLayout;

public final class OrderFragmentBinding implements ViewBinding {
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    private final LinearLayout rootView;

    private OrderFragmentBinding(LinearLayout linearLayout, TabLayout tabLayout2, Toolbar toolbar2, ViewPager viewPager2) {
        this.rootView = linearLayout;
        this.tabLayout = tabLayout2;
        this.toolbar = toolbar2;
        this.viewPager = viewPager2;
    }

    public static OrderFragmentBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the new view gets no layout params from a container and is left for the
        // caller to attach.
        return inflate(layoutInflater, null, false);
    }

    public static OrderFragmentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is false here, so the view is attached only by the addView below, and that
        // requires a non-null viewGroup when z is true.
        View inflate = layoutInflater.inflate(R.layout.activity_order_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static OrderFragmentBinding bind(View view) {
        // If tabLayout and toolbar resolve but viewPager does not, i is R.id.viewPager when the
        // throw is reached.
        int i = R.id.tabLayout;
        TabLayout tabLayout2 = (TabLayout) ViewBindings.findChildViewById(view, R.id.tabLayout);
        if (tabLayout2 != null) {
            i = R.id.toolbar;
            Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar2 != null) {
                i = R.id.viewPager;
                ViewPager viewPager2 = (ViewPager) ViewBindings.findChildViewById(view, R.id.viewPager);
                if (viewPager2 != null) {
                    // Only the root cast remains at this point, and the bound view must be a
                    // LinearLayout.
                    return new OrderFragmentBinding((LinearLayout) view, tabLayout2, toolbar2, viewPager2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
