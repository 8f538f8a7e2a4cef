/*
 * Base class for the app's dialogs. On attach it injects the @Inject fields through the
 * application's component, then copies theme colours, custom menu, price mode and product-type
 * flags from the host VdbBaseActivity into protected fields for subclasses. The host must be a
 * VdbBaseActivity and the application a VDBApplication, or the casts throw. The copied values are
 * a snapshot taken at attach time and do not follow later changes in the activity.
 */
package com.galbevia.android.fragments;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.galbevia.android.VDBApplication;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.SearchPreferences;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class VdbBaseDialogFragment extends DialogFragment {
  /**
   * Used by subclasses such as VDBMessageDialog for text colours; null until onAttach runs.
   */
  protected VdbColors mColors;

  protected int mPrefTheme;
  protected boolean mWhiteMode;
  protected boolean mGreenMode;
  protected boolean mOrangeMode;

  protected CustomMenu.Menu mCustomMenu;

  protected String budgetCurrency;
  protected int mPriceMode;

  protected int mProductTypeInt;

  protected boolean mIsLabGrown;
  protected boolean mIsDiamond;
  protected boolean mIsGem;
  protected boolean mIsJew;
  protected String mProductTypeString;

  @Inject
  protected CompositeDisposable mCompositeDisposable;

  @Inject
  protected SearchPreferences searchPreferences;

  @Override
  public void onAttach(Context context) {
    ((VDBApplication) (getActivity().getApplication())).getAppComponent().inject(this);
    super.onAttach(context);
    mColors = ((VdbBaseActivity) getActivity()).mColors;
    mCustomMenu = ((VdbBaseActivity) getActivity()).mCustomMenu;

    mPriceMode = ((VdbBaseActivity) getActivity()).mPriceMode;
    // Derived from the activity's price mode at attach time through SignedUser.getCurrencySymbol.
    budgetCurrency = SignedUser.getCurrencySymbol(mPriceMode);
    mProductTypeInt = ((VdbBaseActivity) getActivity()).mProductTypeInt;
    mProductTypeString = ((VdbBaseActivity) getActivity()).mProductTypeString;
    mIsGem = ((VdbBaseActivity) getActivity()).mIsGem;
    mIsJew = ((VdbBaseActivity) getActivity()).mIsJew;
    mIsLabGrown = ((VdbBaseActivity) getActivity()).mIsLabGrown;
    mIsDiamond = ((VdbBaseActivity) getActivity()).mIsDiamond;

    // Theme flags are copied as they stand, with no check that only one is set.
    mWhiteMode = ((VdbBaseActivity) getActivity()).mWhiteMode;
    mGreenMode = ((VdbBaseActivity) getActivity()).mGreenMode;
    mOrangeMode = ((VdbBaseActivity) getActivity()).mOrangeMode;
  }
}
