/*
 * Base fragment that, on attach, gets its dependencies injected through the application's
 * component and copies the host activity's product type, price mode, colour modes, colors and
 * custom menu into fields for subclasses to read. It also pins the font scale to 1 and clears its
 * RxJava subscriptions when the view goes away. It stays registered on the default EventBus from
 * the first onStart until onDestroy. The host must be a VdbBaseActivity, since every copy step
 * casts to it.
 */
package com.galbevia.android.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.galbevia.android.R;
import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.events.PriceModeChangeEvent;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.utils.SearchPreferences;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VdbBaseFragment extends Fragment {
    protected User mUser;
    protected int mProductTypeInt;
    protected boolean mIsDiamond;
    protected boolean mIsJew;
    protected boolean mIsGem;
    protected boolean mIsLabGrown;
    protected int mPriceMode;
    protected boolean mGreenMode;
    protected boolean mOrangeMode;
    protected boolean mWhiteMode;
    protected String mProductTypeString;
    protected CustomMenu.Menu mCustomMenu;
    protected String budgetCurrency;

    protected VdbColors mColors;

    @Inject
    protected SearchPreferences searchPreferences;
    @Inject
    protected CompositeDisposable mCompositeDisposable;
    @Inject
    DeepLinkManager deepLinkManager;

    public VdbBaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        ((VDBApplication)getActivity().getApplication()).getAppComponent().inject(this);

        super.onAttach(context);
        // The int and boolean values are copied once here, so later changes on the activity reach
        // the fragment only on a new attach or through a subclass handling PriceModeChangeEvent.
        mPriceMode = ((VdbBaseActivity) getActivity()).mPriceMode;
        if (SignedUser.getUser() != null) {
            this.budgetCurrency = SignedUser.getCurrencySymbol(this.mPriceMode);
        }
        mProductTypeInt = ((VdbBaseActivity) getActivity()).mProductTypeInt;
        mProductTypeString = ((VdbBaseActivity) getActivity()).mProductTypeString;
        mColors = ((VdbBaseActivity) getActivity()).mColors;
        mCustomMenu = ((VdbBaseActivity) getActivity()).mCustomMenu;
        mUser = SignedUser.getUser();

        budgetCurrency = SignedUser.getCurrencySymbol(mPriceMode);

        mIsGem = ((VdbBaseActivity) getActivity()).mIsGem;
        mIsJew = ((VdbBaseActivity) getActivity()).mIsJew;
        mIsLabGrown = ((VdbBaseActivity) getActivity()).mIsLabGrown;
        mIsDiamond = ((VdbBaseActivity) getActivity()).mIsDiamond;
        mWhiteMode = ((VdbBaseActivity) getActivity()).mWhiteMode;
        mGreenMode = ((VdbBaseActivity) getActivity()).mGreenMode;
        mOrangeMode = ((VdbBaseActivity) getActivity()).mOrangeMode;
        setFontConfigurations();

    }

    private void setFontConfigurations() {
        Configuration configuration = getResources().getConfiguration();
        float scale = configuration.fontScale;
        // Any scale other than exactly 1, such as 1.3, is forced back to 1.
        if (scale > 1 || scale < 1) {
            configuration.fontScale = 1;
            //Set text size back to 'normal'
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // With fontScale 1 this makes scaledDensity equal density, for example 3.0 and 3.0, so
            // sp sizes render like dp sizes.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes everything added so far but leaves the container usable, so a recreated
        // view can add new subscriptions to the same injected instance.
        mCompositeDisposable.clear();
    }

    protected boolean checkPublicUser() {
        return SignedUser.isPublicUser();
    }

    protected void setTitle(String title) {
        // Requires the host layout to contain R.id.toolbar with an R.id.toolbar_title inside it;
        // otherwise findViewById returns null and this line throws.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
    }

    /**
     * Called when the current fragment has been selected
     */
    public void onFragmentSelected() { }

    public void onAuctionFragmentSelected() { }

    @Subscribe
    public void onEvent(PriceModeChangeEvent e) {
        // Stub. Should be implemented in a subclass to get the event
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground while unregistering happens only in
        // onDestroy, and EventBus throws when an object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering waits for onDestroy, events still arrive while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }
}
