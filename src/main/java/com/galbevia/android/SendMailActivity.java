/*
 * Sends one stock item by email through the server. The item comes from the intent under the
 * details screen's key. When Send is tapped, sendMail checks the item and the recipient address,
 * builds a StockMail request with the item's id, its type name and the price mode, and sends it.
 * While the request runs, the progress view is shown and the Send button is disabled; both
 * callbacks undo this.
 */
package com.galbevia.android;

import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockMail;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shares one item by email: the server mails the item's details to the address typed here,
 * together with the user's comments.
 */
public class SendMailActivity extends VdbBaseActivity {

    @BindView(R.id.progress) View mProgress;
    @BindView(R.id.email_input_field) VdbInputField mRecipient;
    @BindView(R.id.input_field_comments) VdbInputField mCommentsInputField;
    @BindView(R.id.send_button) View mSend;
    /**
     * Can be null when the intent has no item; sendMail checks for this before sending anything.
     */
    private Diamond mDiamond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);
        ButterKnife.bind(this);
        setupToolbar(getString(R.string.share));

        mDiamond = getIntent().getParcelableExtra(DiamondDetailsActivity.DIAMOND_BUNDLE);

        mSend.setOnClickListener(v -> sendMail());
    }

    private void sendMail() {
        if (mDiamond == null) {
            Toast.makeText(this, R.string.item_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        // The address is trimmed, so spaces before or after it do not make it fail the pattern
        // check.
        String recipient = mRecipient.getText().toString().trim();
        // A badly formed address only shows an inline error on the field; no request is made.
        if (!Patterns.EMAIL_ADDRESS.matcher(recipient).matches()) {
            mRecipient.setError(getString(R.string.invalid_mail));
            return;
        }

        StockMail stockMail = new StockMail();
        stockMail.email = recipient;
        // The comments are sent untrimmed and may be empty.
        stockMail.comments = mCommentsInputField.getText().toString();
        stockMail.stock_item_id = mDiamond.id;
        stockMail.stock_item_type = getStockItemType();
        stockMail.price_mode = mPriceMode;

        // Disabling Send while the request runs stops a second tap from sending the same mail
        // twice.
        mProgress.setVisibility(View.VISIBLE);
        mSend.setEnabled(false);
        Api.getService().sendMail(stockMail).enqueue(new VDBCallback<JsonElement>(this) {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                super.onResponse(call, response);
                // The views are restored before the finishing check, so they are reset even when
                // the screen is closing.
                mProgress.setVisibility(View.GONE);
                mSend.setEnabled(true);
                if (isFinishing() || isDestroyed()) return;
                // On success the screen closes; after a server error it stays open so the user can
                // try again.
                if (response.isSuccessful()) {
                    Toast.makeText(SendMailActivity.this, R.string.send_mail_sent, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SendMailActivity.this, R.string.send_mail_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure only restores the views; the screen stays open.
                mProgress.setVisibility(View.GONE);
                mSend.setEnabled(true);
            }
        });
    }

    /**
     * Same item type names as the cart uses, with jewelry checked first, then gemstone, then lab
     * grown.
     */
    private String getStockItemType() {
        // The mode flags come from the base activity; if more than one is set, the first match in
        // this order wins, and with none set the type is "Diamond".
        if (mIsJew) {
            return "Jewelry";
        } else if (mIsGem) {
            return "Gemstone";
        } else if (mIsLabGrown) {
            return "LabGrownDiamond";
        }
        return "Diamond";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
