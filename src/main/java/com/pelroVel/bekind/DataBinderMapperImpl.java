/*
 * Maps a layout resource and its inflated root view to the binding object for that layout. The
 * static table turns each of fourteen layout resource ids into a small index. The single-view
 * getDataBinder switches on that index and checks the root view's tag against the expected string
 * before building the binding class. A layout id missing from the table yields null, and the one
 * dependency returned by collectDependencies is another mapper the data binding framework can use
 * alongside this one.
 */
package com.pelroVel.bekind;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelroVel.bekind.binding.SignUpLayoutBindingImpl;
import com.pelroVel.bekind.binding.LogoLayoutBindingImpl;
import com.pelroVel.bekind.binding.DonateLayoutBindingImpl;
import com.pelroVel.bekind.binding.ParentProfileBindingImpl;
import com.pelroVel.bekind.binding.FriendsListBindingImpl;
import com.pelroVel.bekind.binding.LoginBindingImpl;
import com.pelroVel.bekind.binding.MapNavBinding;
import com.pelroVel.bekind.binding.NgoSearchBinding;
import com.pelroVel.bekind.binding.VerifyOtpBinding;
import com.pelroVel.bekind.binding.ProfileEditBinding;
import com.pelroVel.bekind.binding.PasswordBindingImpl;
import com.pelroVel.bekind.binding.SearchBindingImpl;
import com.pelroVel.bekind.binding.ScannerLayoutBindingImpl;
import com.pelroVel.bekind.binding.WelcomeLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are indexes 1 to 14. Index 0 is never stored, so a 0
     * returned for an unknown key means the layout has no binding here. The capacity of 14 matches
     * the number of entries put below.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(14);

    static {
        // Each index must match a case label in getDataIdentifier's switch in getDataBinder.
        // Adding a layout needs a new put and a new case with the same number, or the layout falls
        // through to null.
        layoutIdMap.put(R.layout.activity_get_started, 1);
        layoutIdMap.put(R.layout.activity_scan_qr_code, 2);
        layoutIdMap.put(R.layout.activity_splash, 3);
        layoutIdMap.put(R.layout.fragment_buy_nudges, 4);
        layoutIdMap.put(R.layout.fragment_dashboard, 5);
        layoutIdMap.put(R.layout.fragment_friends, 6);
        layoutIdMap.put(R.layout.fragment_login, 7);
        layoutIdMap.put(R.layout.fragment_maps, 8);
        layoutIdMap.put(R.layout.fragment_organization, 9);
        layoutIdMap.put(R.layout.fragment_otp, 10);
        layoutIdMap.put(R.layout.fragment_profile, 11);
        layoutIdMap.put(R.layout.fragment_reset_password, 12);
        layoutIdMap.put(R.layout.fragment_search_organization, 13);
        layoutIdMap.put(R.layout.fragment_sign_up, 14);
    }

    /**
     * Returns a new one-element list each call, holding a fresh instance of the base adapters
     * library's mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves the table index, then checks the root view's tag before creating the binding. For
     * example, R.layout.fragment_login gives 7, and a view tagged "layout/fragment_login_0" yields
     * a LoginBindingImpl.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, which is why the check below uses
        // greater than zero.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only for known layouts. A missing tag on such a view throws a
            // RuntimeException rather than returning null.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The cases cover indexes 1 to 14 only. Since the table holds nothing else, every
            // positive index reaches a case that either returns or throws.
            switch (localizedLayoutId) {
                case 1: {
                    // The tag must equal the exact string, including the "_0" suffix. Comparing
                    // with equals on the literal keeps a non-String tag from throwing here; such a
                    // tag just fails the match.
                    if ("layout/activity_get_started_0".equals(tag)) {
                        return new WelcomeLayoutBindingImpl(bindingComponent, view);
                    }
                    // A known layout whose root carries any other tag, such as
                    // "layout/fragment_login_1", ends here with the received tag in the message
                    // instead of falling back to null.
                    throw new IllegalArgumentException("The tag for activity_get_started is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_scan_qr_code_0".equals(tag)) {
                        return new ScannerLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_scan_qr_code is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_splash_0".equals(tag)) {
                        return new LogoLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_buy_nudges_0".equals(tag)) {
                        return new DonateLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_buy_nudges is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/fragment_dashboard_0".equals(tag)) {
                        return new ParentProfileBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_friends_0".equals(tag)) {
                        return new FriendsListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friends is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/fragment_login_0".equals(tag)) {
                        return new LoginBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
                }
                case 8: {
                    if ("layout/fragment_maps_0".equals(tag)) {
                        return new MapNavBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_maps is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/fragment_organization_0".equals(tag)) {
                        return new NgoSearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_organization is invalid. Received: " + tag);
                }
                case 10: {
                    if ("layout/fragment_otp_0".equals(tag)) {
                        return new VerifyOtpBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_otp is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/fragment_profile_0".equals(tag)) {
                        return new ProfileEditBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
                }
                case 12: {
                    if ("layout/fragment_reset_password_0".equals(tag)) {
                        return new PasswordBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reset_password is invalid. Received: " + tag);
                }
                case 13: {
                    if ("layout/fragment_search_organization_0".equals(tag)) {
                        return new SearchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_organization is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/fragment_sign_up_0".equals(tag)) {
                        return new SignUpLayoutBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_sign_up is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in the table, so callers get null for layouts
        // this mapper does not bind.
        return null;
    }

    /**
     * Handles layouts whose root is several views; only the first view's tag is examined.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before the table lookup, so views[0] below is always
        // present.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if (localizedLayoutId > 0) {
            // As in the single-view overload, a mapped layout whose first view has no tag throws a
            // RuntimeException.
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // After the lookup and tag check, this overload returns null for mapped and unmapped
        // layout ids alike.
        return null;
    }
}
