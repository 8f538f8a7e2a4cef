/*
 * Lists gemstone search results as rows with title, prices, seller, measurements, location and an
 * availability dot, striped on odd positions. Each row can open details, toggle its favorite
 * through the API, or open a bottom sheet offering add to cart or view details. One
 * BottomSheetDialog and one progress dialog are shared by all rows; the sheet's two actions are
 * rebound to the tapped row's listeners each time it opens, so they act on that row's diamond. The
 * price mode decides which prices and the seller label are shown; onPriceModeChanged only stores
 * the new mode, which is applied at the next bind.
 */
package com.galbevia.android.adapters;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.HeartStyleImageView;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.controllers.WholesaleLabelWidget;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.FavoriteResponse;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.CartDataProvider;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ListGemsSearchResultAdapter
		extends RecyclerView.Adapter<ListGemsSearchResultAdapter.ViewHolder>
		implements PriceModeListener {

	/**
	 * Indexed by adapter position; favorite and cart callbacks change the Diamond objects in this
	 * list in place.
	 */
	private final List<Diamond> mDataset;
	private MaterialDialog mProgressDialog;
	private final OnDiamondClickedListener mListener;
	private final SearchResultAdapter.OnFavoriteClickedListener mFavoriteListener;
	private final Drawable mHeartResId;
	private final Drawable mSelectedHeartResourceId;
	private final Activity mActivity;
	private boolean isPublicUser;
	private VdbColors vdbColors;
	SearchPreferences searchPreferences;
	private String productType;
	private int priceMode;
	private SearchResultAdapter.OnAddToShoppingCartClickedListener mOnAddToShoppingCartClickedListener;
	/**
	 * A single sheet serves every row; the views held in the fields below are looked up once and
	 * retargeted per row by mShoppingCartOptionListener.
	 */
	private BottomSheetDialog mBottomSheetDialog;
	private View sheetView;
	private LinearLayout addToCartLayout;
	private LinearLayout viewDetail;
	private ImageView imageAddToCart;
	private VdbTextWidget txtAddToCart;

	public ListGemsSearchResultAdapter(SearchPreferences searchPreferences,
	                                   List<Diamond> myDataset,
	                                   Activity activity,
			                          OnDiamondClickedListener listener,
			                          SearchResultAdapter.OnAddToShoppingCartClickedListener addToShoppingCartClickedListener,
			                          SearchResultAdapter.OnFavoriteClickedListener favoriteClickedListener,
			                          String productType,
			                          VdbColors vdbColors,
			                          int priceMode,
			                          boolean isPublicUser) {

		mDataset = myDataset;
		mActivity = activity;
		mListener = listener;
		mFavoriteListener = favoriteClickedListener;
		mHeartResId = ViewUtils.getUnselectedHeartDrawable(activity, vdbColors);
		mSelectedHeartResourceId = ViewUtils.getSelectedHeartDrawable(activity, vdbColors);
		this.isPublicUser = isPublicUser;
		this.vdbColors = vdbColors;
		this.searchPreferences = searchPreferences;
		this.productType = productType;
		this.priceMode = priceMode;
		this.mOnAddToShoppingCartClickedListener = addToShoppingCartClickedListener;
		initializeBottomSheetDialog();
	}
	/**
	 * Runs from the constructor so the sheet and its child views exist before any row can be
	 * tapped; an existing dialog is kept, but the sheet layout is inflated again and set as its
	 * content.
	 */
	private void initializeBottomSheetDialog() {
		if (mBottomSheetDialog == null) {
			mBottomSheetDialog = new BottomSheetDialog(mActivity);
		}
		sheetView = mActivity.getLayoutInflater().inflate(R.layout.shopping_cart_bottom_sheet_dialog, null);
		addToCartLayout = sheetView.findViewById(R.id.action_add_to_cart);
		viewDetail = sheetView.findViewById(R.id.action_view_details);
		imageAddToCart = addToCartLayout.findViewById(R.id.image_view_add_to_cart);
		txtAddToCart = addToCartLayout.findViewById(R.id.txt_add_to_cart);
		mBottomSheetDialog.setContentView(sheetView);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(parent.getContext())
		                       .inflate(R.layout.list_gems_search_result_item_layout, parent, false);
		return new ViewHolder(v, mListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		// productType must be non-null here; the adapter's current priceMode is passed, so a mode
		// change reaches a row when it is rebound.
		viewHolder.setData(mDataset.get(i), productType.equals("jewelry"), priceMode);
		// Both branches set a background because rows are recycled; with only one branch, a reused
		// row would keep the stripe of its old position. Position 3, for example, gets
		// main_bg_highlight and position 4 stays transparent.
		if (i % 2 == 0) {
			viewHolder.itemView.getBackground().clearColorFilter();
			viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			viewHolder.itemView.setBackgroundColor(vdbColors.main_bg_highlight);
		}
		viewHolder.setDot(mDataset.get(i).isAvailable());
	}

	@Override public int getItemCount() {return mDataset.size();}

	/**
	 * Does not redraw; rows already on screen keep their old prices until bound again.
	 */
	@Override public void onPriceModeChanged(int priceMode) {
		this.priceMode = priceMode;
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private final HeartStyleImageView mLoveMask;
		private final ImageView mDot;
		private final TextView mDiamondTitle;
		private final WholesaleLabelWidget mDiamondSeller;
		private final WholesaleLabelWidget mTotalPrice;
		private final WholesaleLabelWidget mPricePerCarat;
		private final WholesaleLabelWidget mMeasurements;
		private final WholesaleLabelWidget mLocation;
		private final OnDiamondClickedListener mListener;
		private Diamond mDiamond;
		/**
		 * Dismisses the sheet first; a public user with a live activity is sent to login instead
		 * of adding, which needs the activity to be a MainActivity. A diamond already in the cart
		 * is not added again, and the cart type is always "retail_order".
		 */
		private View.OnClickListener addToCartListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBottomSheetDialog.dismiss();
				if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing() && isPublicUser) {
					((MainActivity) mActivity).intentToLoginActivity();
					return;
				}
				if (!mDiamond.in_cart) {
					addToCart(mDiamond.id, "retail_order", v);
				}
			}
		};
		private View.OnClickListener viewDetailListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet stays open when there is no listener.
				if (mListener != null) {
					mListener.onDiamondClicked(mDiamond, getAdapterPosition());
					mBottomSheetDialog.dismiss();
				}
			}
		};
		private VdbButtonWidget mShoppingCartOption;
		/**
		 * Refreshes the sheet's label and icon from this row's in_cart value, then points both
		 * sheet actions at this holder, so the shared sheet acts on the diamond of the row last
		 * tapped.
		 */
		private View.OnClickListener mShoppingCartOptionListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtAddToCart.setText(
						mDiamond.in_cart ? itemView.getContext().getString(R.string.added_to_cart) :
								itemView.getContext().getString(R.string.add_to_cart));
				imageAddToCart.setImageResource(mDiamond.in_cart ? R.drawable.ic_added_to_cart_black :
							R.drawable.ic_cart_add_black);
				addToCartLayout.setOnClickListener(addToCartListener);
				viewDetail.setOnClickListener(viewDetailListener);
				mBottomSheetDialog.show();
			}
		};

		public ViewHolder(View v, OnDiamondClickedListener listener) {
			super(v);

			mLoveMask = v.findViewById(R.id.favorite_button);
			mLoveMask.setOnClickListener(this);
			mDot = v.findViewById(R.id.availability_dot);
			mDiamondTitle = v.findViewById(R.id.diamond_title);
			mDiamondSeller = v.findViewById(R.id.seller_label);
			mTotalPrice = v.findViewById(R.id.total_price);
			mPricePerCarat = v.findViewById(R.id.price_per_carat);
			mMeasurements = v.findViewById(R.id.measurement_label);
			mLocation = v.findViewById(R.id.location_label);
			mListener = listener;
			mShoppingCartOption = v.findViewById(R.id.shopping_cart_options);
			v.findViewById(R.id.rootView).setOnClickListener(this);
			// Uses the adapter's price mode at creation time; setData sets the visibility again on
			// every bind.
			showShoppingCartOptions();
		}

		private void showShoppingCartOptions() {
			if (mShoppingCartOption == null) {
				return;
			}
			mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode) ? VISIBLE : GONE);
		}

		/**
		 * Price mode 0 hides both price labels; any other mode fills and shows them. The seller
		 * label is visible only in mode 1 and outside a custom application, so mode 2 shows prices
		 * without the seller.
		 */
		public void setData(Diamond diamond, boolean isJewelry, int priceMode) {

			mDiamond = diamond;
			mLoveMask.setSelected(diamond.is_favorite);
			mDiamondTitle.setText(mDiamond.getGemTitleWithCarat());
			if (priceMode == 0) {
				mTotalPrice.setVisibility(GONE);
				mPricePerCarat.setVisibility(GONE);
			} else {
				// The seller text is written only when prices are shown; in mode 0 the label is
				// hidden anyway because that mode is not 1.
				mDiamondSeller.setValueText(mDiamond.vendor_name);
				mTotalPrice.setVisibility(VISIBLE);
				mPricePerCarat.setVisibility(VISIBLE);
				mTotalPrice.setValueText(diamond.getDiamondTotalPrice(searchPreferences, 0,
				                                                      isJewelry, priceMode));
				mPricePerCarat.setValueText(diamond.getDiamondPricePerCarat(searchPreferences, 0, priceMode));
			}
			if (CustomSettings.isCustomApplication(itemView.getContext()) || priceMode != 1) {
				mDiamondSeller.setVisibility(GONE);
			} else {
				mDiamondSeller.setVisibility(VISIBLE);
			}
			mMeasurements.setValueText(diamond.getMeasurement());
			// Builds "city, country": "Paris" and "France" give "Paris, France", only "France"
			// gives "France", and neither gives "-". With a city but no country, "Paris, " loses
			// its comma and becomes "Paris " with a trailing space; replace removes every comma,
			// including any inside the city name.
			String finalLocation = "";
			if (!TextUtils.isEmpty(diamond.city)) {
				finalLocation = diamond.city + ", ";
			}
			if (!TextUtils.isEmpty(diamond.country)) {
				finalLocation += diamond.country;
			} else {
				finalLocation = finalLocation.replace(",", "");
			}
			finalLocation = TextUtils.isEmpty(finalLocation) ? "-" : finalLocation;
			mLocation.setValueText(finalLocation);
			// The cart option is looked up from the row layout and may be missing there, so every
			// use is guarded; its listener is set again and its selected state mirrors in_cart on
			// each bind.
			if (mShoppingCartOption != null) {
				mShoppingCartOption.setVisibility(SignedUser.showShoppingCartFeature(priceMode)
								                 ? VISIBLE : GONE);
				mShoppingCartOption.setOnClickListener(mShoppingCartOptionListener);
				mShoppingCartOption.setSelected(diamond.in_cart);
			}
		}

		/**
		 * Values 0, 1 and 2 map to red, green and yellow; any other value leaves the image a
		 * recycled row already had.
		 */
		void setDot(int availabilityStatusId) {
			if (availabilityStatusId == 0) {
				mDot.setImageResource(R.drawable.red_dot);
			} else if (availabilityStatusId == 1) {
				mDot.setImageResource(R.drawable.green_dot);
			} else if (availabilityStatusId == 2) {
				mDot.setImageResource(R.drawable.yellow_dot);
			}
		}

		/**
		 * Taps on the row root open the diamond at the holder's current adapter position; taps on
		 * the heart toggle the favorite.
		 */
		@Override public void onClick(final View v) {
			final int viewId = v.getId();
			if (viewId == R.id.rootView) {
				if (mListener != null) {
					mListener.onDiamondClicked(mDiamond, getAdapterPosition());
				}
			} else if (viewId == R.id.favorite_button) {
				onFavoriteClicked(v);
			}
		}

		/**
		 * A public user is sent to login, which needs the activity to be a VdbBaseActivity.
		 * Otherwise the heart is disabled until the call ends, and the current is_favorite value
		 * picks removal or addition. On failure the flag and heart stay unchanged and the
		 * throwable's message is shown; if mFavoriteListener is null, even a successful response
		 * leaves them unchanged.
		 */
		void onFavoriteClicked(final View v) {
			if (isPublicUser) {
				((VdbBaseActivity) mActivity).intentToLoginActivity();
			} else {
				v.setClickable(false);
				if (mDiamond.is_favorite) {
					showProgressDialog(mActivity.getString(R.string.removing_favorite));
					final int gemstoneId = mDiamond.id;
					final Call<FavoriteResponse> gemStoneCall = Api.getService().deleteGemFavorite(gemstoneId);
					gemStoneCall.enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
						@Override
						public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
							super.onResponse(call, response);
							v.setClickable(true);
							hideProgressDialog();
							// The local flag, the heart and the listener update only on success.
							if (mFavoriteListener != null && response.isSuccessful()) {
								mDiamond.is_favorite = false;
								// The new favorites count comes from the response body and is
								// passed to the listener with the row position.
								final int getFavoritesCount = response.body().getFavoritesCount();
								// Removal passes a null view, while addition passes the heart
								// view.
								mFavoriteListener.onFavoriteClicked(getAdapterPosition(), getFavoritesCount, false, null);
								mLoveMask.setSelected(mDiamond.is_favorite);
								Toast.makeText(mActivity, R.string.item_favorite_removed, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(Call<FavoriteResponse> call, Throwable t) {
							super.onFailure(call, t);
							v.setClickable(true);
							hideProgressDialog();
							Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				} else {
					showProgressDialog(mActivity.getString(R.string.adding_favorites));
					final int gemstoneId = mDiamond.id;
					final Call<FavoriteResponse> gemStoneCall = Api.getService().favoriteGemstone(gemstoneId);
					gemStoneCall.enqueue(new VDBCallback<FavoriteResponse>(mActivity) {
						@Override
						public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
							super.onResponse(call, response);
							v.setClickable(true);
							hideProgressDialog();
							if (mFavoriteListener != null && response.isSuccessful()) {
								mDiamond.is_favorite = true;
								final int getFavoritesCount = response.body().getFavoritesCount();
								// An added favorite is also stored through the app database's
								// diamondDao, with is_favorite already set to true.
								IlluminexApplication.getAppDatabase().diamondDao().insertDiamond(mDiamond);
								Toast.makeText(mActivity, R.string.item_favorite_added, Toast.LENGTH_LONG).show();
								mLoveMask.setSelected(mDiamond.is_favorite);
								mFavoriteListener.onFavoriteClicked(getAdapterPosition(), getFavoritesCount, true, mLoveMask);
							}
						}

						@Override
						public void onFailure(Call<FavoriteResponse> call, Throwable t) {
							super.onFailure(call, t);
							v.setClickable(true);
							hideProgressDialog();
							Toast.makeText(mActivity, t.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}

		/**
		 * Shows a progress message chosen by cart type and maps productType to the API item type:
		 * "jewelry" gives "Jewelry", "gemstone" gives "Gemstone", "lab_grown_diamond" gives
		 * "LabGrownDiamond", and anything else gives "Diamond". mDiamond.in_cart is not changed
		 * here; the row only marks its cart option selected and reports the addition.
		 */
		private void addToCart(final int id, final String cartType, final View v) {
			final String addingToBulkListString = mActivity.getString(R.string.adding_item_to_bulk_list);
			String progressMessage = TextUtils.equals(cartType, "retail_order") ? mActivity.getString(R.string.adding_item_to_cart) : addingToBulkListString;
			showProgressDialog(progressMessage);
			String itemType = TextUtils.equals(productType, "jewelry") ? "Jewelry" :
			                  TextUtils.equals(productType, "gemstone") ? "Gemstone" :
			                  TextUtils.equals(productType, "lab_grown_diamond") ? "LabGrownDiamond" :
			                  "Diamond";
			final Call<CartItemsResult> call = Api.getService().addToCart(id, itemType, cartType);
			call.enqueue(new VDBCallback<CartItemsResult>(mActivity) {
				@Override public void onResponse(final Call<CartItemsResult> call, final Response<CartItemsResult> response) {
					super.onResponse(call, response);
					// v is the sheet's add-to-cart view that was tapped.
					v.setClickable(true);
					hideProgressDialog();
					if (response.isSuccessful()) {
						CartItemsResult cartItemsResult = response.body();
						if (cartItemsResult != null) {
							final CartItemsResult.CartItemsResponse cartItemsResponse = cartItemsResult.getResponse();
							final int errorCode = cartItemsResponse.getErrorCode();
							String message = cartItemsResponse.getMessage();
							// Error code 0 means success, and the server's message is shown. Any
							// other code replaces it with the error message, and an empty message
							// shows no toast.
							if (errorCode == 0) {
								// Only a retail order for an item not yet in the cart bumps the
								// global CartDataProvider.cartCount by one and notifies the
								// listener with the position and true.
								if (!mDiamond.in_cart && TextUtils.equals(cartType, "retail_order")) {
									mShoppingCartOption.setSelected(true);
									CartDataProvider.cartCount += 1;
									mOnAddToShoppingCartClickedListener.OnAddToShoppingCartClicked(getAdapterPosition(), true);
								}
							} else {
								message = cartItemsResponse.getErrorMessage();
							}
							if (!TextUtils.isEmpty(message)) {
								showToast(message);
							}
						}
					}
				}

				@Override
				public void onFailure(Call<CartItemsResult> call, Throwable t) {
					super.onFailure(call, t);
					v.setClickable(true);
					hideProgressDialog();
				}
			});
		}

		private void showToast(String message) {
			Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing if no progress dialog was ever built.
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Builds a cancelable MaterialDialog from the progress_dialog_favorites layout, stores it in
	 * mProgressDialog, writes the message into its txt_message view, and shows it.
	 */
	private void showProgressDialog(final String message) {
		TextView txtMessage = null;
		if (mProgressDialog == null || !mActivity.isFinishing() || !mActivity.isDestroyed()) {
			final MaterialDialog.Builder progressDialogBuilder = new MaterialDialog.Builder(mActivity);
			progressDialogBuilder.customView(R.layout.progress_dialog_favorites, false).cancelable(true);
			mProgressDialog = progressDialogBuilder.build();
			txtMessage = mProgressDialog.getCustomView().findViewById(R.id.txt_message);
		}
		txtMessage.setText(message);
		mProgressDialog.show();
		// The window size from ViewUtils is applied after show(), once the dialog has a window.
		final WindowManager.LayoutParams layoutParams = ViewUtils.getProgressDialogLayoutParams(mProgressDialog, mActivity);
		mProgressDialog.getWindow().setAttributes(layoutParams);
	}

}
