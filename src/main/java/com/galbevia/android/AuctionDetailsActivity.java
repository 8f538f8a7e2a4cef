/*
 * Shows one auction item's details and lets the signed-in user bid on it or withdraw a bid. Each
 * resume fetches the item over Retrofit into auctionItem, joins the item's socket room, builds the
 * media slider and fills the views through setData. setBidStatus then picks one of five layouts
 * from bid_status ("none", "highest", "outbid", "won", "lost"). Socket "message" events patch
 * auctionItem in place and run setBidStatus again. Bids pass through a confirmation dialog to
 * placeBidApi, and withdrawals through a withdraw dialog to callWithdrawBidApi; each replaces
 * auctionItem with the server's copy on success. Most handlers read auctionItem directly, so they
 * depend on the first detail response having arrived.
 */
package com.galbevia.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.controllers.CountdownTimerController;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.MediaSliderDialogFragment;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbEditTextWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.AuctionEndedDialogFragment;
import com.galbevia.android.fragments.details.CertificateFragment;
import com.galbevia.android.fragments.details.MediaFragment;
import com.galbevia.android.fragments.details.MediaSliderFragment;
import com.galbevia.android.fragments.details.OnImageDownloadedListener;
import com.galbevia.android.models.AuctionItem;
import com.galbevia.android.models.AuctionItemDetailResponse;
import com.galbevia.android.models.BidInfo;
import com.galbevia.android.models.BidInfoResponse;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.FloatUtils;
import com.galbevia.android.utils.PriceUtils;
import com.galbevia.android.utils.ViewUtils;

import io.socket.emitter.Emitter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The listener interfaces let the media and certificate fragments report downloads and taps back
 * here, and let the bid edit text report focus changes and keyboard actions to this activity.
 */
public class AuctionDetailsActivity extends AuctionBaseActivity implements OnImageDownloadedListener,
        CertificateFragment.OnCertificateLoadedListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, MediaFragment.MediaClickListener {

    /**
     * Holds the runtime class name, which is used as the fragment tag when the full-screen media
     * slider dialog is shown.
     */
    private final String TAG = this.getClass().getName();

    /**
     * Holds the auction's end time string, copied from the detail response before setData runs.
     * The countdown widget and every "Ends ..." or "Auction Ended" label format this value, so it
     * must be set before any layout method is called.
     */
    private String auctionEndDate;

    /**
     * Read from the "auction_id" intent extra, defaulting to 0, and sent with every place,
     * withdraw and detail request. Socket events are filtered by comparing their auction_id string
     * with this value.
     */
    private int auctionId;
    /**
     * Read from the AUCTION_ITEM_ID extra, defaulting to 0, and used as the path identifier in all
     * three requests. Socket events are matched against auctionItem.item_id instead.
     */
    private int auctionItemId;

    @BindView(R.id.search_result_progress)
    ProgressBar progressBar;

    @BindView(R.id.title_description)
    VdbTextWidget titleDescription;

    @BindView(R.id.total_bids_text_widget)
    VdbTextWidget totalBidsView;

    @BindView(R.id.time_widget)
    CountdownTimerController timeWidget;

    @BindView(R.id.donor_name)
    InfoWidget mDonorName;

    @BindView(R.id.starting_bid)
    InfoWidget startingBid;

    @BindView(R.id.bid_time_description)
    VdbTextWidget bidTimeDescription;

    @BindView(R.id.et_bid)
    VdbInputField editBid;

    @BindView(R.id.bid_status)
    VdbTextWidget bidStatus;

    @BindView(R.id.error_status)
    VdbTextWidget errorStatusBar;

    @BindView(R.id.bid_button)
    VdbButtonWidget bidButton;

    @BindView(R.id.jfc_placeholder)
    ImageView jfcPlaceholder;

    @BindView(R.id.out_bid_icon)
    VdbButtonWidget statusOutBidWidget;

    @BindView(R.id.status_won_widget)
    VdbButtonWidget statusWonWidget;

    @BindView(R.id.status_lost_widget)
    VdbButtonWidget statusLostWidget;

    @BindView(R.id.status_success_widget)
    VdbButtonWidget statusSuccessWidget;

    @BindView(R.id.withdraw_bid)
    VdbButtonWidget withdrawBid;

    /**
     * Shared by the withdraw dialog and the highest-bidder dialog, so opening either one dismisses
     * whichever is showing. An incoming socket update for this item also dismisses it.
     */
    private Dialog dialog;

    /**
     * Holds the bid confirmation dialog; a new one is built on every open, after the previous one
     * is dismissed.
     */
    private Dialog confirmBidDialog;

    private Dialog auctionEndedDialog;

    public static final String AUCTION_ITEM_BUNDLE = "auction_item";

    @BindView(R.id.detailsCollapseMenu)
    VdbCollapseMenu detailsCollapseMenu;

    @BindView(R.id.details_text_widget)
    VdbTextWidget detailsTextWidget;

    @BindView(R.id.time_left_text_widget)
    VdbTextWidget timeLeftTextWidget;

    /**
     * Obtained from editBid in onCreate rather than bound by Butter Knife. It shows the currency
     * symbol only while the bid field has focus.
     */
    private VdbTextWidget currencySymbolWidget;

    /**
     * The editable bid amount inside editBid. Its text may contain grouping commas, so each reader
     * strips "," before converting it to a long.
     */
    private VdbEditTextWidget bidEditText;

    /**
     * The read-only formatted price, with currency symbol, that stands in for the edit text when
     * it is not focused. Tapping it switches to the edit text.
     */
    private VdbTextWidget priceTextWidget;

    /**
     * The item being shown. It is null until the first detail response arrives, is replaced by the
     * item returned from a bid or withdrawal, and is mutated field by field by socket events.
     */
    private AuctionItem auctionItem;

    @BindView(R.id.current_bid)
    InfoWidget currentBid;

    @BindView(R.id.media_slider_container)
    FrameLayout mediaSliderContainer;

    /**
     * These bitmaps are handed in by the fragment callbacks; onDestroy recycles the info and
     * certificate bitmaps and clears the references.
     */
    private Bitmap mImageBitmap;

    private Bitmap mInfoBitmap;

    private Bitmap mCertificateBitmap;

    /**
     * Set to false in onCreate and returned to the caller under REDO_SEARCH when the user leaves
     * through onBackPressed.
     */
    private boolean mShouldRedoSearch;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @BindView(R.id.media_page_number_widget)
    VdbTextWidget mMediaPageNumberWidget;

    @BindView(R.id.media_parent)
    FrameLayout mediaParent;

    /**
     * Intent extra key for the item id; REDO_SEARCH is the result key, and ACTIVE and WITHDRAWN
     * are compared with BidInfo.status in the bid responses.
     */
    public static final String AUCTION_ITEM_ID = "auction_item_id";
    public static final String REDO_SEARCH = "redo_search";
    public static final String ACTIVE = "active";
    public static final String WITHDRAWN ="withdrawn";

    /**
     * Keeps the bid field showing a formatted amount as the user types. Because it writes back
     * into the same Editable, every write re-enters this watcher synchronously.
     */
    private TextWatcher bidTextWatcher = new TextWatcher() {
        // Set while the watcher is rewriting the text, so a nested callback caused by that write
        // leaves the text alone instead of recursing.
        private boolean isEditing = false;

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            String text = PriceUtils.getAuctionFormattedPrice(s.toString().replace(",",""));
            if (!text.isEmpty() || !text.equals(".")) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Ignore
        }

        @Override
        public void afterTextChanged(Editable s) {

            // An emptied field gets "0". Trace: the append re-enters with "0", the leading-zero
            // branch strips it, that empty text appends "0" again, and the now-set flag leaves it,
            // so the field ends at "0".
            if (s.length() == 0) {
                s.append("0");
            } else if (isEditing == false) {
                // The flag must be raised before replace or setText, because both fire this
                // watcher again before returning.
                isEditing = true;
                // Drops a leading zero. Typing 7 into a field showing "0" gives "07", which
                // becomes "7"; the nested call sees isEditing set, so that pass skips
                // reformatting.
                if (s.charAt(0) == '0') {
                    s.replace(0, 1, "");
                } else {
                    // The comma-stripped digits are reformatted by PriceUtils and written back.
                    // setText replaces the whole text, so the next line moves the cursor to the
                    // end, where typing continues.
                    String text = PriceUtils.getAuctionFormattedPrice(s.toString().replace(",",""));
                    bidEditText.setText(text);
                    bidEditText.setSelection(bidEditText.getText().length());
                }
                isEditing = false;
            }
        }
    };

    /**
     * Checks the typed amount against the current minimum before any dialog opens. When
     * showErrorMessage returns true, the error bar is already visible and the bid button hidden.
     */
    private View.OnClickListener placeBidListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String bid = bidEditText.getText().toString().replace(",", "");
            long bidValue = FloatUtils.getLongValue(bid);

            if (showErrorMessage(bidValue)) {
                return; //return if bid is less than minimum.
            }
            openConfirmationDialog(AuctionDetailsActivity.this, auctionItem);
        }
    };

    private View.OnClickListener onWithdrawClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWithdrawDialog(AuctionDetailsActivity.this);
        }
    };

    private View.OnClickListener onBidInputFieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFocusToEditText(priceTextWidget, bidEditText);
        }
    };

    private AuctionEndedDialogFragment auctionEndedDialogFragment;

    ArrayList<Integer> cartItemsList;
    /**
     * Rebuilds the confirmation dialog each time and shows the currency symbol plus the formatted
     * field value in the message. If the field is empty, it returns before wiring the confirm
     * button or showing the dialog.
     */
    private void openConfirmationDialog(Context context, AuctionItem auctionItem) {
        if (confirmBidDialog != null) {
            confirmBidDialog.dismiss();
        }
        confirmBidDialog = new Dialog(context);
        confirmBidDialog.setContentView(R.layout.bid_confirmation_layout);

        View dialogBg = confirmBidDialog.findViewById(R.id.container);
        if (confirmBidDialog.getWindow() != null) {
            confirmBidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // mutate gives this dialog its own drawable state, so the popup colour filter does not
        // tint other users of the same background resource.
        Drawable bg = dialogBg.getBackground().mutate();
        bg = CustomSettings.setDrawableColorFilter(bg, mColors.popup_bg_color, PorterDuff.Mode.MULTIPLY);
        dialogBg.setBackground(bg);

        VdbButtonWidget closeButton = confirmBidDialog.findViewById(R.id.close_button);
        VdbTextWidget confirmationMessage = confirmBidDialog.findViewById(R.id.confirmation_message);
        VdbButtonWidget confirmBid = confirmBidDialog.findViewById(R.id.confirm_bid);

        VdbButtonWidget goBack = confirmBidDialog.findViewById(R.id.go_back);

        confirmationMessage.setText(String.format(getString(R.string.bid_confirmation_message), String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(bidEditText.getText().toString().replace(",", "")))));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBidDialog.dismiss();
            }
        });

        long amount = 0;

        if (bidEditText.getText() != null) {
            String bid = bidEditText.getText().toString().replace(",", "");
            if (TextUtils.isEmpty(bid)) {
                return;
            }
            amount = FloatUtils.getLongValue(bid);
        }

        // The amount is captured when the dialog opens. Confirm re-runs showErrorMessage against
        // the live auctionItem, so a minimum raised by a socket update while the dialog is open
        // blocks the request; the dialog is dismissed either way.
        final long finalAmount = amount;
        confirmBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showErrorMessage(finalAmount)) {
                    placeBidApi(finalAmount);
                }
                confirmBidDialog.dismiss();
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBidDialog.dismiss();
            }
        });

        confirmBidDialog.setCancelable(true);
        confirmBidDialog.show();
    }

    /**
     * No request is made here. It shows the highest-bidder dialog and switches the layout to the
     * highest-bidder state, using whatever item is passed in.
     */
    private void callBidConfirmationApi(AuctionItem item) {
        highestBidderDialog(AuctionDetailsActivity.this, item);
        updateLayoutOnHighestBid();
    }

    /**
     * The "Your Bid" age comes from the current auctionItem's user_bid_last_updated. The value
     * text is copied from priceTextWidget, which already carries the currency symbol. The input
     * and bid button are hidden and withdraw is offered.
     */
    private void updateLayoutOnHighestBid() {
        String timeDiff = DateUtils.getDays(auctionItem.user_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Your Bid" : String.format("Your Bid (%s)", timeDiff));

        currentBid.setValueText(String.format("%s", priceTextWidget.getText().toString()));
        statusWonWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);
        statusSuccessWidget.setVisibility(View.VISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);
        bidStatus.setText(getString(R.string.message_for_highest_bidder_without_breakline));
        bidStatus.setVisibility(View.VISIBLE);
        withdrawBid.setVisibility(View.VISIBLE);
        bidButton.setVisibility(View.INVISIBLE);
        editBid.setVisibility(View.GONE);
        errorStatusBar.setVisibility(View.GONE);
    }

    /**
     * Same dialog styling as the confirmation dialog. Only the withdraw button sends a request;
     * close and keep just dismiss.
     */
    private void openWithdrawDialog(Context context) {

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.bid_withdraw_layout);

        View dialogBg = dialog.findViewById(R.id.container);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Drawable bg = dialogBg.getBackground().mutate();
        bg = CustomSettings.setDrawableColorFilter(bg, mColors.popup_bg_color, PorterDuff.Mode.MULTIPLY);
        dialogBg.setBackground(bg);

        VdbButtonWidget closeButton = dialog.findViewById(R.id.close_button);
        VdbTextWidget confirmationMessage = dialog.findViewById(R.id.confirmation_message);
        VdbButtonWidget keepBid = dialog.findViewById(R.id.keep_my_bid);
        // This local shadows the withdrawBid field, so the listener below belongs to the dialog's
        // button, not the screen's withdraw button.
        VdbButtonWidget withdrawBid = dialog.findViewById(R.id.withdraw_my_bid);
        confirmationMessage.setText(getString(R.string.bid_withdraw_message));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        keepBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        withdrawBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWithdrawBidApi();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The response is acted on only when it succeeds and every level down to bidInfo is present;
     * any missing level leaves the screen unchanged.
     */
    private void callWithdrawBidApi() {
        Api.getService().withdrawBid(auctionId, auctionItemId).enqueue(new VDBCallback<BidInfoResponse>(this) {
            @Override
            public void onResponse(Call<BidInfoResponse> call, Response<BidInfoResponse> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    BidInfoResponse infoResponse = response.body();

                    if (infoResponse != null) {
                        if (infoResponse.bidResponse != null) {
                            if ((infoResponse.bidResponse.bidResponseBody != null) && (infoResponse.bidResponse.bidResponseBody.bidResult != null)
                                    && (infoResponse.bidResponse.bidResponseBody.bidResult.bidInfo != null)) {
                                bidSuccessfullyWithdrawn(infoResponse.bidResponse.bidResponseBody.bidResult);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BidInfoResponse> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Only a result that is no longer highest and has status WITHDRAWN updates the screen. The
     * server's item then replaces auctionItem and setBidStatus picks the matching layout.
     */
    private void bidSuccessfullyWithdrawn(BidInfoResponse.BidResult bidResult) {
        BidInfo bidInfo = bidResult.bidInfo;

        if (!bidInfo.is_highest && TextUtils.equals(bidInfo.status, WITHDRAWN)) {
            auctionItem = bidResult.auctionItem;
            setBidStatus(auctionItem);
        }
    }

    /**
     * Suggests the next valid bid as current plus increment; for example, a current bid of 250
     * with an increment of 25 puts 275 in both price views. With no current bid, the starting bid
     * is offered and "no bids yet" is shown.
     */
    private void updateLayoutOnWithdrawal(AuctionItem item) {
        long currentBid = FloatUtils.getLongValue(item.current_bid);
        long incrementalBidAmount = FloatUtils.getLongValue(item.incremental_bid_amount);
        long bid = currentBid + incrementalBidAmount;

        String timeDiff = DateUtils.getDays(item.current_bid_last_updated);
        this.currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Current Bid" : String.format("Current Bid (%s)", timeDiff));
        if (FloatUtils.getFloatValue(item.current_bid) == 0) {
            this.currentBid.setValueText(getString(R.string.no_bids_yet));
            priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(item.starting_bid)));
            bidEditText.setText(PriceUtils.getAuctionFormattedPrice(item.starting_bid));
        } else {
            this.currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(item.current_bid)));
            priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(String.valueOf(bid))));
            bidEditText.setText(PriceUtils.getAuctionFormattedPrice(String.valueOf(bid)));
        }

        startingBid.setVisibility(View.VISIBLE);
        this.currentBid.setVisibility(View.VISIBLE);
        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);
        statusWonWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);
        bidStatus.setVisibility(View.GONE);
        withdrawBid.setVisibility(View.INVISIBLE);
        bidButton.setVisibility(View.VISIBLE);
        editBid.setVisibility(View.VISIBLE);
        errorStatusBar.setVisibility(View.GONE);
        bidButton.setBtnText("Bid Again");
    }

    /**
     * An amount of 0, which getLongValue may yield for empty or unparsable text, sends nothing.
     */
    private void placeBidApi(long amount) {
        if (amount == 0) {
            return;
        }
        Api.getService().placeBid(auctionId, auctionItemId, amount).enqueue(new VDBCallback<BidInfoResponse>(this) {
            @Override
            public void onResponse(Call<BidInfoResponse> call, Response<BidInfoResponse> response) {
                super.onResponse(call, response);
                if (!response.isSuccessful()) {
                    return;
                }

                BidInfoResponse infoResponse = response.body();
                if (infoResponse != null) {
                    if (infoResponse.bidResponse != null) {
                        if ((infoResponse.bidResponse.bidResponseHeader != null)) {
                            // A header status of "500" shows the server's error message and hides
                            // the bid button. The body check below still runs independently of
                            // this header.
                            if (infoResponse.bidResponse.bidResponseHeader.status.equals("500")) {
                                errorStatusBar.setText(infoResponse.bidResponse.bidResponseHeader.errorMessage);
                                errorStatusBar.setVisibility(View.VISIBLE);
                                bidButton.setVisibility(View.INVISIBLE);
                            }
                        }

                        if ((infoResponse.bidResponse.bidResponseBody != null) && (infoResponse.bidResponse.bidResponseBody.bidResult != null)
                                && (infoResponse.bidResponse.bidResponseBody.bidResult.bidInfo != null)) {
                            bidSuccessfullyPlaced(infoResponse.bidResponse.bidResponseBody.bidResult);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BidInfoResponse> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Acts only when the server reports this bid as highest and ACTIVE. The dialog and interim
     * layout are drawn from the old item first; then the returned item replaces auctionItem and
     * setBidStatus redraws from it.
     */
    private void bidSuccessfullyPlaced(BidInfoResponse.BidResult bidResponseBody) {
        BidInfo bidInfo = bidResponseBody.bidInfo;

        if (bidInfo.is_highest && TextUtils.equals(bidInfo.status, ACTIVE)) { //check for highest bidder
            callBidConfirmationApi(auctionItem);
            auctionItem = bidResponseBody.auctionItem;
            setBidStatus(auctionItem);
        }
    }

    /**
     * Rebuilds the shared dialog with the highest-bidder messages and a 50 dp icon. Close and
     * continue only dismiss it.
     */
    private void highestBidderDialog(Context context, AuctionItem item) {
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.highest_bidder_layout);

        View dialogBg = dialog.findViewById(R.id.container);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Drawable bg = dialogBg.getBackground().mutate();
        bg = CustomSettings.setDrawableColorFilter(bg, mColors.popup_bg_color, PorterDuff.Mode.MULTIPLY);
        dialogBg.setBackground(bg);

        VdbButtonWidget closeButton = dialog.findViewById(R.id.close_button);
        VdbTextWidget messageForHighestBidder = dialog.findViewById(R.id.message_for_highest_bidder);
        VdbTextWidget notifyMessage = dialog.findViewById(R.id.notify_message);
        VdbButtonWidget continueButton = dialog.findViewById(R.id.continue_button);
        VdbButtonWidget highestBidIcon = dialog.findViewById(R.id.highest_bid_icon);
        highestBidIcon.setImageSize(ViewUtils.parseDpValues(50));

        messageForHighestBidder.setText(getString(R.string.message_for_highest_bidder));
        notifyMessage.setText(getString(R.string.message_to_notify_highest_bidder));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Opens the full-screen media dialog over the item's media list, starting at the tapped
     * position; auctionItem must already be loaded.
     */
    @Override
    public void onMediaClick(int position) {
        MediaSliderDialogFragment sliderDialogFragment = MediaSliderDialogFragment.newInstance(auctionItem.getMedia(),position);
        sliderDialogFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Binds views, pulls the three sub-widgets out of editBid, wires listeners and reads the ids.
     * The item itself is loaded later in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_details);
        ButterKnife.bind(this);

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        Drawable drawable = getResources().getDrawable(R.drawable.btn_radial_add_to_favorite_idle).mutate();
        drawable.setColorFilter(mColors.option_btn_off_icon_color, PorterDuff.Mode.MULTIPLY);

        Drawable favDrawable = getResources().getDrawable(R.drawable.btn_radial_favorite_idle).mutate();
        favDrawable.setColorFilter(mColors.option_btn_on_icon_color, PorterDuff.Mode.MULTIPLY);

        bidEditText = editBid.getInputFieldEditText();
        // Caps the bid field at 12 characters. The filter also applies to text set by the watcher,
        // so grouping commas count toward the limit.
        bidEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        currencySymbolWidget = editBid.getPrefixTextWidget();
        priceTextWidget = editBid.getPrimaryTextWidget();

        priceTextWidget.setOnClickListener(onBidInputFieldClickListener);
        withdrawBid.setOnClickListener(onWithdrawClickListener);

        bidEditText.setOnFocusChangeListener(this);
        bidEditText.setOnEditorActionListener(this);

        detailsCollapseMenu.setEnabled(false);
        detailsCollapseMenu.setColors(mColors.global_drop_menu_active_bg_color, mColors.global_drop_menu_active_font_color,
                mColors.global_drop_menu_active_font_color);

        editBid.setEditTextColor(mColors.global_main_bg_font_color);

        // The formatting watcher is attached before any text is set, so the starting prices
        // written by setData and the layout methods also pass through it.
        editBid.addTextWatchers(bidTextWatcher);
        Intent intent = getIntent();

        auctionId = intent.getIntExtra("auction_id", 0);
        auctionItemId = intent.getIntExtra(AUCTION_ITEM_ID, 0);

        mShouldRedoSearch = false;

        setScreenLog();
        setUpAuctionDetailToolbar();

        setCustomSettings();

        // Closing the soft keyboard clears focus from the bid field and validates the amount, so
        // dismissing the keyboard without pressing Done still shows the minimum-bid error.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
            if (!isOpen) {
                removeFocus(auctionItem);
            }
        });
    }

    /**
     * Applies the theme colours from mColors to the background, toolbar title and placeholder
     * image. The placeholder drawable is mutated before tinting so the shared resource stays
     * untouched.
     */
    private void setCustomSettings() {
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.global_main_bg_color, mColors.global_main_bg_color_bottom);
        VdbTextWidget toolbarTitle = mToolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mColors.global_main_bg_font_color);

        if (jfcPlaceholder.getDrawable() != null) {
            Drawable drawable = jfcPlaceholder.getDrawable().mutate();
            drawable.setColorFilter(mColors.image_placeholder_color, PorterDuff.Mode.MULTIPLY);
            jfcPlaceholder.setImageDrawable(drawable);
        }

        if (jfcPlaceholder.getBackground() != null) {
            jfcPlaceholder.setBackgroundColor(mColors.global_carousel_bg_color);
        }
    }

    /**
     * Handles real-time bid updates from the socket. Every key is read before anything is changed,
     * so a payload missing any key throws JSONException and leaves the item untouched. Fields of
     * auctionItem are written on the calling thread, while all view work is posted with
     * runOnUiThread.
     */
    @Override
    void onAuctionEvent(String event, Object... args) {

        if (TextUtils.equals(event, "message")) {
            if (args.length > 0) {
                Log.d("args", args.toString());
                JSONObject data = (JSONObject) args[0];
                try {
                    Log.d("Auction Event", "socket real time");
                    String auctionId = data.getString("auction_id");
                    Log.d("Auction ID", auctionId);
                    String auctionItemId = data.getString("auction_item_id");
                    Log.d("Item ID", auctionItemId);
                    String currentBid = data.getString("current_bid");
                    Log.d("Current Bid", currentBid);
                    String totalBids = data.getString("total_bids");
                    Log.d("Total Bids", totalBids);
                    String currentBidLastUpdate = data.getString("current_bid_last_updated");
                    Log.d("Curr Bid Last", currentBidLastUpdate);
                    String currentHighestBidder = data.getString("current_highest_bidder");
                    Log.d("Curr High Bidder", currentHighestBidder);
                    String previousHighestBidder = data.getString("previous_highest_bidder");
                    Log.d("Prev High Bidder", previousHighestBidder);

                    // Only events for this auction and for the loaded item's item_id are applied;
                    // this needs auctionItem to be non-null.
                    if (TextUtils.equals(auctionId, String.valueOf(this.auctionId))
                            && TextUtils.equals(auctionItemId, String.valueOf(auctionItem.item_id))) {
                        // current_bid is stored before bid_status is derived, so the outbid
                        // comparison below uses the new value.
                        auctionItem.current_bid = currentBid;
                        runOnUiThread(() -> {
                            animateView(this.currentBid, () -> {
                                // A zero current bid resets both the value and the key to the
                                // no-bids texts. The change is applied at the peak of the scale
                                // animation.
                                if (FloatUtils.getFloatValue(currentBid) == 0) {
                                    this.currentBid.setValueText(getString(R.string.no_bids_yet));
                                    this.currentBid.setKeyText(getString(R.string.current_bid));
                                } else {
                                    this.currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(currentBid)));
                                }
                            });
                        });


                        int totalBid = Integer.parseInt(totalBids);
                        auctionItem.total_bids = totalBid;
                        // getString returns "null" for a JSON null, which means nobody holds the
                        // item. Example: with user id 42, a current_highest_bidder of "42" gives
                        // "highest" and copies the bid as the user's. A previous bidder of "42",
                        // or a user_bid of 100 under a new current bid of 120, gives "outbid".
                        if (currentHighestBidder.equals("null")) {
                            auctionItem.bid_status = "none";
                        } else if (currentHighestBidder.equals(String.valueOf(SignedUser.getUser().getUserId()))) {
                            auctionItem.bid_status = "highest";
                            auctionItem.user_bid = currentBid;
                            auctionItem.user_bid_last_updated = currentBidLastUpdate;
                        } else if (previousHighestBidder.equals(String.valueOf(SignedUser.getUser().getUserId()))
                                || (FloatUtils.getLongValue(auctionItem.user_bid) != 0 && FloatUtils.getLongValue(auctionItem.user_bid) < FloatUtils.getLongValue(auctionItem.current_bid))) {
                            auctionItem.bid_status = "outbid";
                            auctionItem.current_bid_last_updated = currentBidLastUpdate;
                        } else {
                            auctionItem.bid_status = "none";
                        }

                        // The shared dialog is dismissed first, so a highest-bidder or withdraw
                        // dialog does not stay over a layout it no longer matches.
                        runOnUiThread(() -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            setBidStatus(auctionItem);
                        });

                        // A count of 0 hides the bid count. Otherwise the plural string is set at
                        // the animation's peak, so "1 bid" and "3 bids" follow the resource's
                        // quantity rules.
                        if (totalBid == 0) {
                            runOnUiThread(() -> {
                                totalBidsView.setVisibility(View.GONE);
                            });
                        } else {
                            runOnUiThread(() -> {
                                totalBidsView.setVisibility(View.VISIBLE);
                                animateView(totalBidsView, () -> {
                                    final String bidString = getResources().getQuantityString(R.plurals.bid_count, totalBid, totalBid);
                                    totalBidsView.setText(bidString);
                                });
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posting to the view runs the animation on its UI thread after pending layout. The view grows
     * to 1.25 times its size over 400 ms, the runnable swaps its content at full size, and it
     * shrinks back over another 400 ms.
     */
    private void animateView(View view, Runnable animationEndRunnable) {
        view.post(() -> {
            view.animate().scaleX(1.25F).scaleY(1.25F).setDuration(400)
                    .withEndAction(() -> {
                        animationEndRunnable.run();
                        view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(400);
                    });
        });
    }

    /**
     * Runs only while the field is focused. Clearing focus also triggers onFocusChange, which
     * validates again and swaps back to the price text.
     */
    private void removeFocus(AuctionItem auctionItem) {
        if (bidEditText.isFocused()) {
            bidEditText.clearFocus();
            editBid.setFocusResources(false);
            String bid = bidEditText.getText().toString().replace(",", "");
            long bidValue = FloatUtils.getLongValue(bid);
            showErrorMessage(bidValue);
        }
    }

    /**
     * Returns true, after showing the error bar and hiding the bid button, when the bid is below
     * the minimum. For "outbid", the minimum is current plus increment: 100 plus 10 gives 110, so
     * 105 fails and 110 passes. For "highest", "won" and "lost" it returns false without touching
     * any view.
     */
    private boolean showErrorMessage(long bidValue) {
        long minimumBid = 0;
        if (TextUtils.equals(auctionItem.bid_status, "outbid")) {
            if (bidEditText.getText() == null) {
                return false;
            }
            // If a NumberFormatException is thrown, it is printed and the method falls through to
            // return false, so the bid is not blocked.
            try {
                minimumBid = FloatUtils.getLongValue(auctionItem.current_bid) + FloatUtils.getLongValue(auctionItem.incremental_bid_amount);
                if (minimumBid <= bidValue) {
                    errorStatusBar.setVisibility(View.GONE);
                    bidButton.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    String currencyType = String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(String.valueOf(minimumBid)));
                    errorStatusBar.setText(getString(R.string.minimum_bid_higher, currencyType));
                    errorStatusBar.setVisibility(View.VISIBLE);
                    bidButton.setVisibility(View.INVISIBLE);
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(auctionItem.bid_status, "none")) {

            if (bidEditText.getText() == null) {
                return false;
            }

            try {
                boolean isStartingBid = false;
                // With no bids yet, the minimum is the starting bid itself, and the error text
                // names no amount. For example, a starting bid of 50 rejects 40 and accepts 50.
                if (auctionItem.total_bids == 0 || FloatUtils.getLongValue(auctionItem.current_bid) == 0) {
                    isStartingBid = true;
                    errorStatusBar.setText(getString(R.string.starting_bid_higher));
                    minimumBid = FloatUtils.getLongValue(auctionItem.starting_bid);
                } else {
                    // Once bids exist, the minimum is current plus increment, as in the outbid
                    // branch; for example, 250 plus 25 rejects 260 and names 275 in the error
                    // text.
                    minimumBid = FloatUtils.getLongValue(auctionItem.current_bid) + FloatUtils.getLongValue(auctionItem.incremental_bid_amount);
                }

                if (isStartingBid) {
                    if (minimumBid <= bidValue) {
                        errorStatusBar.setVisibility(View.GONE);
                        bidButton.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        errorStatusBar.setVisibility(View.VISIBLE);
                        bidButton.setVisibility(View.INVISIBLE);
                        return true;
                    }
                } else {
                    if (minimumBid <= bidValue) {
                        errorStatusBar.setVisibility(View.GONE);
                        bidButton.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        String currencyType = String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(String.valueOf(minimumBid)));
                        errorStatusBar.setText(getString(R.string.minimum_bid_higher, currencyType));
                        errorStatusBar.setVisibility(View.VISIBLE);
                        bidButton.setVisibility(View.INVISIBLE);
                        return true;
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A null item closes the screen. Otherwise it fills the fields shared by every state and
     * pre-fills the starting price; setBidStatus at the end overwrites the price and visibility
     * for the actual state.
     */
    private void setData(AuctionItem auctionItem) {
        if (auctionItem == null) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(auctionItem.sku)) {
            setAuctionToolbarTitle(String.format("Item #%s", auctionItem.sku));
        }

        final int totalBids = auctionItem.total_bids;
        if (totalBids == 0) {
            totalBidsView.setVisibility(View.GONE);
        } else {
            totalBidsView.setVisibility(View.VISIBLE);
            final String bidString = getResources().getQuantityString(R.plurals.bid_count, totalBids, totalBids);
            totalBidsView.setText(bidString);
        }

        titleDescription.setText(auctionItem.short_title);

        priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        bidEditText.setText(PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid));
        currencySymbolWidget.setText(SignedUser.getCurrencySymbol(mPriceMode));

        if (!TextUtils.isEmpty(auctionItem.donor_name)) {
            mDonorName.setVisibility(View.VISIBLE);
            mDonorName.setValueText(String.format("  %s", auctionItem.donor_name));
        } else {
            mDonorName.setVisibility(View.GONE);
        }

        // Starts the countdown from auctionEndDate, which getAuctionItem stores before calling
        // this method.
        ViewUtils.setNewCountDownTimer(timeWidget, auctionEndDate);

        detailsTextWidget.setText(TextUtils.isEmpty(auctionItem.item_detail) ? "-" : auctionItem.item_detail);

        // When the countdown finishes, the item is fetched again so the won or lost state can be
        // drawn, and the auction-ended dialog is opened.
        timeWidget.setFinishListener(() -> {
            getAuctionItem();


            openAuctionEnded(this);
        });
        String bidEndingTime = String.format("Ends %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        bidButton.setOnClickListener(placeBidListener);

        statusSuccessWidget.setImageSize(ViewUtils.parseDpValues(25));
        statusOutBidWidget.setImageSize(ViewUtils.parseDpValues(25));
        statusWonWidget.setImageSize(ViewUtils.parseDpValues(35));
        statusLostWidget.setImageSize(ViewUtils.parseDpValues(30));

        setBidStatus(auctionItem);
    }

    /**
     * The fragment field doubles as a flag, so the ended dialog is shown at most once per activity
     * instance. It cannot be cancelled; its button opens the bids screen for this auction and
     * closes this one, unless the activity is already finishing.
     */
    private void openAuctionEnded(Context context) {
        if (context == null) {
            return;
        }
        if (auctionEndedDialogFragment == null) {
            auctionEndedDialogFragment = new AuctionEndedDialogFragment(mColors, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    Intent intent = MyBidsActivity.createIntent(AuctionDetailsActivity.this, auctionId, mProductTypeString, mPriceMode,"");
                    startActivity(intent);
                    auctionEndedDialogFragment.dismiss();
                    finish();
                }
            });

            auctionEndedDialogFragment.setCancelable(false);
            auctionEndedDialogFragment.show(getSupportFragmentManager(), "auction ended dialog");
        }
    }

    /**
     * Dispatches on bid_status. Example: "none" with total_bids 3 and current_bid 250 gives
     * placeBid, while total_bids 0 gives noBidYet. A status outside the five values, or "none"
     * with a negative current bid, changes nothing.
     */
    private void setBidStatus(AuctionItem auctionItem) {
        if (TextUtils.equals(auctionItem.bid_status, "none")) {
            if ((auctionItem.total_bids == 0) || FloatUtils.getLongValue(auctionItem.current_bid) == 0) {
                noBidYet(auctionItem);
                return;
            } else if (FloatUtils.getLongValue(auctionItem.current_bid) > 0) {
                placeBid(auctionItem);
                return;
            }
        } else if (TextUtils.equals(auctionItem.bid_status, "highest")) {
            highestBid(auctionItem);
            return;
        } else if (TextUtils.equals(auctionItem.bid_status, "outbid")) {
            outBid(auctionItem);
            return;
        } else if (TextUtils.equals(auctionItem.bid_status, "won")) {
            bidWon(auctionItem);
            return;
        } else if (TextUtils.equals(auctionItem.bid_status, "lost")) {
            bidLost(auctionItem);
        }
    }

    /**
     * Layout for an item that has bids, none of them the user's. The field is pre-filled with the
     * next valid bid, current plus increment: 250 plus 25 gives 275.
     */
    private void placeBid(AuctionItem auctionItem) {
        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.current_bid)));
        String timeDiff = DateUtils.getDays(auctionItem.current_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Current Bid" : String.format("Current Bid (%s)", timeDiff));

        bidButton.setVisibility(View.VISIBLE);
        bidButton.setBtnText(getString(R.string.place_a_bid));
        long currentBid = FloatUtils.getLongValue(auctionItem.current_bid);
        long incrementalBidAmount = FloatUtils.getLongValue(auctionItem.incremental_bid_amount);
        long bid = currentBid + incrementalBidAmount;
        priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(String.valueOf(bid))));
        bidEditText.setText(PriceUtils.getAuctionFormattedPrice(String.valueOf(bid)));
        String bidEndingTime = String.format("Ends %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        this.currentBid.setVisibility(View.VISIBLE);
        editBid.setVisibility(View.VISIBLE);
        timeLeftTextWidget.setVisibility(View.VISIBLE);
        timeWidget.setVisibility(View.VISIBLE);
        withdrawBid.setVisibility(View.INVISIBLE);
        bidStatus.setVisibility(View.GONE);
        errorStatusBar.setVisibility(View.GONE);

        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);
        statusWonWidget.setVisibility(View.GONE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Layout for an item with no bids. The starting bid is pre-filled because it is also the
     * minimum that showErrorMessage accepts.
     */
    private void noBidYet(AuctionItem auctionItem) {
        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setKeyText(getString(R.string.current_bid));
        currentBid.setValueText(getString(R.string.no_bids_yet));

        bidButton.setVisibility(View.VISIBLE);
        bidButton.setBtnText(getString(R.string.place_a_bid));
        priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        bidEditText.setText(PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid));
        String bidEndingTime = String.format("Ends %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        currentBid.setVisibility(View.VISIBLE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);
        editBid.setVisibility(View.VISIBLE);
        timeLeftTextWidget.setVisibility(View.VISIBLE);
        timeWidget.setVisibility(View.VISIBLE);
        withdrawBid.setVisibility(View.INVISIBLE);
        bidStatus.setVisibility(View.GONE);
        errorStatusBar.setVisibility(View.GONE);

        statusWonWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);

        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Layout for the user holding the top bid. The user's own bid is shown with its age, the input
     * and bid button are hidden, and withdraw is offered. The status icon uses INVISIBLE rather
     * than GONE elsewhere, so its space is kept.
     */
    private void highestBid(AuctionItem auctionItem) {
        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.user_bid)));
        String timeDiff = DateUtils.getDays(auctionItem.user_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Your Bid" : String.format("Your Bid (%s)", timeDiff));
        priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.user_bid)));
        bidEditText.setText(PriceUtils.getAuctionFormattedPrice(auctionItem.user_bid));
        currencySymbolWidget.setText(SignedUser.getCurrencySymbol(mPriceMode));
        String bidEndingTime = String.format("Ends %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        currentBid.setVisibility(View.VISIBLE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);
        editBid.setVisibility(View.GONE);
        bidButton.setVisibility(View.INVISIBLE);
        timeLeftTextWidget.setVisibility(View.VISIBLE);
        timeWidget.setVisibility(View.VISIBLE);
        withdrawBid.setVisibility(View.VISIBLE);
        errorStatusBar.setVisibility(View.GONE);

        bidStatus.setVisibility(View.VISIBLE);
        bidStatus.setText(R.string.message_for_highest_bidder_without_breakline);

        statusWonWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);
        statusSuccessWidget.setVisibility(View.VISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Layout after being outbid: the field is pre-filled with current plus increment, and the
     * button reads "bid again". Withdraw is hidden because the user no longer holds the top bid.
     */
    private void outBid(AuctionItem auctionItem) {
        bidStatus.setText(R.string.outbid_message);
        bidStatus.setVisibility(View.VISIBLE);

        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.current_bid)));

        String timeDiff = DateUtils.getDays(auctionItem.current_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Current Bid" : String.format("Current Bid (%s)", timeDiff));
        long currentBid = FloatUtils.getLongValue(auctionItem.current_bid);
        long incrementalBidAmount = FloatUtils.getLongValue(auctionItem.incremental_bid_amount);
        long bid = currentBid + incrementalBidAmount;
        priceTextWidget.setText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(String.valueOf(bid))));
        bidEditText.setText(PriceUtils.getAuctionFormattedPrice(String.valueOf(bid)));
        currencySymbolWidget.setText(SignedUser.getCurrencySymbol(mPriceMode));
        String bidEndingTime = String.format("Ends %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        this.currentBid.setVisibility(View.VISIBLE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);
        editBid.setVisibility(View.VISIBLE);
        bidButton.setVisibility(View.VISIBLE);
        bidButton.setBtnText(getString(R.string.bid_again));
        timeLeftTextWidget.setVisibility(View.VISIBLE);
        timeWidget.setVisibility(View.VISIBLE);
        withdrawBid.setVisibility(View.INVISIBLE);
        errorStatusBar.setVisibility(View.GONE);

        statusLostWidget.setVisibility(View.GONE);
        statusWonWidget.setVisibility(View.GONE);
        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.VISIBLE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Ended layout for a won item: the input, button and timer are hidden, the user's bid is
     * shown, and the end label reads "Auction Ended".
     */
    private void bidWon(AuctionItem auctionItem) {
        bidStatus.setText(getString(R.string.bid_won_message));
        bidStatus.setVisibility(View.VISIBLE);
        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.user_bid)));
        String timeDiff = DateUtils.getDays(auctionItem.user_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Your Bid" : String.format("Your Bid (%s)", timeDiff));

        editBid.setVisibility(View.GONE);
        bidButton.setVisibility(View.INVISIBLE);
        timeLeftTextWidget.setVisibility(View.GONE);
        timeWidget.setVisibility(View.INVISIBLE);
        withdrawBid.setVisibility(View.INVISIBLE);
        errorStatusBar.setVisibility(View.GONE);
        String bidEndingTime = String.format("Auction Ended\n %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        currentBid.setVisibility(View.VISIBLE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);

        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.GONE);
        statusWonWidget.setVisibility(View.VISIBLE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Ended layout for a lost item. It matches the won layout but shows the current bid and its
     * age instead of the user's.
     */
    private void bidLost(AuctionItem auctionItem) {
        bidStatus.setText(getString(R.string.bid_lost_message));
        bidStatus.setVisibility(View.VISIBLE);

        startingBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.starting_bid)));
        currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.current_bid)));
        String timeDiff = DateUtils.getDays(auctionItem.current_bid_last_updated);
        currentBid.setKeyText(TextUtils.isEmpty(timeDiff) ? "Current Bid" : String.format("Current Bid (%s)", timeDiff));

        editBid.setVisibility(View.GONE);
        bidButton.setVisibility(View.INVISIBLE);
        timeLeftTextWidget.setVisibility(View.GONE);
        timeWidget.setVisibility(View.INVISIBLE);
        withdrawBid.setVisibility(View.INVISIBLE);
        errorStatusBar.setVisibility(View.GONE);
        String bidEndingTime = String.format("Auction Ended\n %s (%s)", DateUtils.getAuctionFormattedDateAndTime(auctionEndDate), DateUtils.getTimeZoneName());
        bidTimeDescription.setText(bidEndingTime);

        startingBid.setVisibility(View.VISIBLE);
        currentBid.setVisibility(View.VISIBLE);
        detailsTextWidget.setVisibility(View.VISIBLE);
        detailsCollapseMenu.setVisibility(View.VISIBLE);

        statusSuccessWidget.setVisibility(View.INVISIBLE);
        statusOutBidWidget.setVisibility(View.GONE);
        statusWonWidget.setVisibility(View.GONE);
        statusLostWidget.setVisibility(View.VISIBLE);

        animateCurrentBidWidgetOnLoad(auctionItem);
    }

    /**
     * Every layout ends here. At the animation's peak the value is rewritten from current_bid, or
     * set to the no-bids texts when it is zero, and this replaces any user_bid value set just
     * before.
     */
    private void animateCurrentBidWidgetOnLoad(AuctionItem auctionItem) {
        runOnUiThread(() -> {
            animateView(currentBid, () -> {
                if (FloatUtils.getFloatValue(auctionItem.current_bid) == 0) {
                    currentBid.setValueText(getString(R.string.no_bids_yet));
                    currentBid.setKeyText(getString(R.string.current_bid));
                } else {
                    currentBid.setValueText(String.format("%s%s", SignedUser.getCurrencySymbol(mPriceMode), PriceUtils.getAuctionFormattedPrice(auctionItem.current_bid)));
                }
            });
        });
    }

    /**
     * Reports this screen by name to Firebase Analytics.
     */
    private void setScreenLog() {
        fireBaseAnalyticsUtil.setCurrentScreen(this, "AuctionDetailsActivity");
    }


    /**
     * The item is fetched again on every resume, so coming back to the screen picks up bids missed
     * while it was paused. The open item id is published in a static field of the application
     * class and cleared in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getAuctionItem();
        IlluminexApplication.sCurrentOpenAuctionItemId = String.valueOf(auctionItemId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IlluminexApplication.sCurrentOpenAuctionItemId = null;
    }

    /**
     * The socket is disconnected before the request and reconnected only after a successful
     * response with an item. On connect it joins the item's room, which is what delivers the
     * events handled in onAuctionEvent.
     */
    private void getAuctionItem() {
        showProgressBar(true);
        mSocket.disconnect();
        Api.getService().getAuctionItemDetail(auctionId, auctionItemId).enqueue(new VDBCallback<AuctionItemDetailResponse>(this) {
            @Override
            public void onResponse(Call<AuctionItemDetailResponse> call,
                                   Response<AuctionItemDetailResponse> response) {
                super.onResponse(call, response);

                if (response.isSuccessful()) {
                    AuctionItemDetailResponse detailResponse = response.body();

                    if (detailResponse != null) {
                        if (detailResponse.detailResponse != null) {
                            if (detailResponse.detailResponse.responseBody != null) {
                                if (detailResponse.detailResponse.responseBody.auction != null) {
                                    // The end date must be stored before setData, because the
                                    // countdown and the end labels read it.
                                    setAuctionEndDate(detailResponse.detailResponse.responseBody.auction.end_time);
                                }

                                if (detailResponse.detailResponse.responseBody.auctionItem != null){
                                    auctionItem = detailResponse.detailResponse.responseBody.auctionItem;
                                    mSocket.on("connect", new Emitter.Listener() {
                                        @Override
                                        public void call(Object... args) {
                                            Log.d("socket connect", args.toString());
                                            mSocket.emit("room", auctionItem.socket_room_name);
                                            Log.d("socket room", auctionItem.socket_room_name);
                                        }
                                    });
                                    mSocket.connect();
                                    // The slider is built before setData, and setData finishes by
                                    // choosing the bid layout.
                                    setUpSlider(auctionItem);
                                    setData(auctionItem);
                                }


                            }
                        }
                    }
                    showProgressBar(false);
                }
            }

            @Override
            public void onFailure(Call<AuctionItemDetailResponse> call, Throwable t) {
                super.onFailure(call, t);
                showProgressBar(false);
            }
        });
    }

    /**
     * With at least one media entry, the slider replaces the placeholder image; with none or null
     * media, only the placeholder is shown.
     */
    private void setUpSlider(AuctionItem auctionItem) {

        if (auctionItem != null && auctionItem.getMedia() != null && auctionItem.getMedia().size() > 0) {
            mediaSliderContainer.setVisibility(View.VISIBLE);
            jfcPlaceholder.setVisibility(View.GONE);
            setUpMediaSlider(auctionItem);
        } else {
            mediaSliderContainer.setVisibility(View.GONE);
            jfcPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    private void setAuctionEndDate(String endTime) {
        auctionEndDate = endTime;
    }

    /**
     * Closes the screen if the item is missing or the activity is going away.
     * commitAllowingStateLoss lets the transaction go through even if the response arrives after
     * the state has been saved.
     */
    private void setUpMediaSlider(AuctionItem auctionItem) {

        if (auctionItem == null || isFinishing() || isDestroyed()) {
            finish();
            return;
        }

        MediaSliderFragment slider = MediaSliderFragment.newInstance(auctionItem.getMedia(),true,this,0,mMediaPageNumberWidget);
        getSupportFragmentManager().beginTransaction().replace(R.id.media_slider_container, slider).commitAllowingStateLoss();
    }

    /**
     * The stored bitmaps are released here, after the fragments that supplied them are gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mInfoBitmap != null) {
            mInfoBitmap.recycle();
            mInfoBitmap = null;
        }

        if (mCertificateBitmap != null) {
            mCertificateBitmap.recycle();
            mCertificateBitmap = null;
        }

        if (mImageBitmap != null)
            mImageBitmap = null;
    }

    /**
     * Returns the redo-search flag and the cart item list to the caller as an OK result before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        Intent intent =  new Intent();
        intent.putExtra(REDO_SEARCH,mShouldRedoSearch);
        intent.putIntegerArrayListExtra("CART_ITEM_LIST",cartItemsList);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * The toolbar's home button follows the same path as the back button, so the caller always
     * gets the result intent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the bitmap reported by the media fragment when its image finishes downloading.
     */
    @Override
    public void onImageDownloaded(Bitmap bitmap) {
        mImageBitmap = bitmap;
    }


    @Override
    public void onCertificateLoaded(Bitmap certificateBitmap) {
        mCertificateBitmap = certificateBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the edit text and shows the amount as the price text. The symbol and commas are
     * stripped, and the value is read as a long and regrouped with US formatting: "$1234" becomes
     * "$" followed by "1,234". Empty input leaves the price text as it was.
     */
    void showTextView(EditText editText, TextView textView) {
        String currencySymbol = SignedUser.getCurrencySymbol(mPriceMode);
        editText.setVisibility(View.GONE);
        String price = editText.getText().toString().replace(currencySymbol, "").replace(",", "");
        if (price.length() >= 1) {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(2);
            if (price.contains(".")) {
                numberFormat.setMinimumFractionDigits(0);
            } else {
                numberFormat.setMinimumFractionDigits(0);
            }
            textView.setText(currencySymbol + numberFormat.format(FloatUtils.getLongValue(price)));
        }
        textView.setVisibility(View.VISIBLE);
        UIUtil.hideKeyboard(this, editText);
    }

    /**
     * Reverses showTextView: it shows the edit text, focuses it and opens the keyboard, which in
     * turn fires onFocusChange with hasFocus true.
     */
    private void changeFocusToEditText(TextView textView, EditText editText) {
        textView.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        UIUtil.showKeyboard(this, editText);
    }

    /**
     * Registered only on bidEditText, so the cast holds. Gaining focus shows the currency prefix
     * and puts the cursor at the end. Losing focus validates the amount, hides the prefix and
     * switches back to the formatted price.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editText = (EditText) v;
        TextView currencySymbolWidget = this.currencySymbolWidget;
        editBid.setFocusResources(hasFocus);
        editText.setCursorVisible(hasFocus);
        if (hasFocus) {
            currencySymbolWidget.setVisibility(View.VISIBLE);
            editText.setSelection(editText.getText().length()); // Move cursor to the end
        } else {
            String bid = bidEditText.getText().toString().replace(",", "");
            long bidValue = FloatUtils.getLongValue(bid);
            showErrorMessage(bidValue);
            currencySymbolWidget.setVisibility(View.GONE);
            showTextView(editText, priceTextWidget);
        }
    }

    /**
     * Done and Next only hide the keyboard, which in turn runs removeFocus through the visibility
     * listener. Returning false lets the platform's default action run as well.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            UIUtil.hideKeyboard(this, v);
        }
        return false;
    }
}
