/*
 * Shows and sends the messages of one stock item request. onCreate loads the full list once.
 * onResume marks this request as the open message screen and listens for the new-message
 * broadcast, which fetches and appends the single message named in it; onPause undoes both. A
 * typed message is added to the list at once and posted. The reply either replaces it with the
 * server's copy or marks it failed, and tapping a failed message posts it again. All network
 * callbacks return early once the activity is finishing or destroyed.
 */
package com.galbevia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.adapters.MessagesAdapter;
import com.galbevia.android.models.DisplayableMessage;
import com.galbevia.android.models.MessageToSend;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemMessage;
import com.galbevia.android.models.StockItemMessageList;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The conversation about one stock item request. While this screen is in front, pushes for this
 * request arrive as an in-app broadcast and the new message is fetched and appended.
 */
public class MessagesActivity extends VdbBaseActivity implements MessagesAdapter.OnItemClicked {

    /**
     * Action and extra of the in-app broadcast; the extra carries the id of the new message, which
     * is passed to getMessage.
     */
    private static final String NEW_MESSAGE_ACTION = "com.galbevia.android.NEW_MESSAGE_ACTION";
    private static final String NEW_MESSAGE_REQUEST_ID = "com.galbevia.android.NEW_MESSAGE_REQUEST_ID";

    /**
     * The request id from the intent, or 0 when absent; it scopes every API call and filters
     * incoming broadcasts.
     */
    private int mRequestId;
    private View mProgress;
    private EditText mMessageInput;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged.
     */
    private final List<DisplayableMessage> mMessages = new ArrayList<>();
    private MessagesAdapter mAdapter;

    private final BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pushes for the request shown here are fetched.
            if (intent.getIntExtra(REQUEST_ID, 0) == mRequestId) {
                // A missing message id arrives as 0 and is still requested.
                getMessage(intent.getIntExtra(NEW_MESSAGE_REQUEST_ID, 0));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        setupToolbar(getString(R.string.messages_title));
        CustomSettings.setMainBackground(findViewById(android.R.id.content), mColors.chat_bg, mColors.chat_bg);

        mRequestId = getIntent().getIntExtra(REQUEST_ID, 0);
        mProgress = findViewById(R.id.progress);
        mMessageInput = findViewById(R.id.message_input);
        mRecyclerView = findViewById(R.id.messages_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation against the input field at the bottom.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessagesAdapter(mMessages, this, mColors);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.send_message_button).setOnClickListener(v -> onSendClicked());

        getAllMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the messaging service to broadcast pushes for this request instead of posting a
        // notification.
        IlluminexApplication.sCurrentOpenMessageScreenId = String.valueOf(mRequestId);
        // Paired with the unregister in onPause, so the receiver is never registered twice.
        registerReceiver(mNewMessageReceiver, new IntentFilter(NEW_MESSAGE_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset to "0", the value meaning no message screen is open.
        IlluminexApplication.sCurrentOpenMessageScreenId = "0";
        unregisterReceiver(mNewMessageReceiver);
    }

    private void getAllMessages() {
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().getAllMessages(mRequestId).enqueue(new VDBCallback<StockItemMessageList>(this) {
            @Override
            public void onResponse(Call<StockItemMessageList> call, Response<StockItemMessageList> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                // The progress is hidden before the lifecycle check, so it is hidden even when the
                // result is discarded.
                if (isFinishing() || isDestroyed()) return;
                StockItemMessageList body = response.body();
                if (response.isSuccessful() && body != null && body.data != null && body.data.stock_item_request_messages != null) {
                    // The whole list is replaced, so any local message still waiting to be sent
                    // drops out of view.
                    mMessages.clear();
                    for (StockItemMessage.Message message : body.data.stock_item_request_messages) {
                        mMessages.add(toDisplayableMessage(message));
                    }
                    mAdapter.notifyDataSetChanged();
                    scrollToLastMessage();
                }
            }

            @Override
            public void onFailure(Call<StockItemMessageList> call, Throwable t) {
                super.onFailure(call, t);
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches one message by id for this request; failures are left to VDBCallback, since no
     * onFailure is overridden.
     */
    private void getMessage(int messageId) {
        Api.getService().getMessage(mRequestId, messageId).enqueue(new VDBCallback<StockItemMessage>(this) {
            @Override
            public void onResponse(Call<StockItemMessage> call, Response<StockItemMessage> response) {
                super.onResponse(call, response);
                if (isFinishing() || isDestroyed()) return;
                StockItemMessage body = response.body();
                if (response.isSuccessful() && body != null && body.data != null && body.data.stock_item_request_message != null) {
                    // Appended at the end, so messages show in the order their broadcasts arrive.
                    mMessages.add(toDisplayableMessage(body.data.stock_item_request_message));
                    mAdapter.notifyDataSetChanged();
                    scrollToLastMessage();
                }
            }
        });
    }

    private void onSendClicked() {
        String text = mMessageInput.getText().toString().trim();
        // Blank or whitespace-only input is ignored and leaves the field as typed.
        if (TextUtils.isEmpty(text)) return;
        mMessageInput.setText("");

        // Shown at once, dimmed until the server confirms it.
        DisplayableMessage message = new DisplayableMessage();
        message.message = text;
        message.isOther = false;
        message.sent = false;
        message.timestamp = System.currentTimeMillis();
        // In the server's time format: the list dates every message, the one after too.
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        serverTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For example, a timestamp of 0 formats as 1970-01-01T00:00:00.000, the same instant in
        // UTC regardless of the device's time zone.
        message.createdAt = serverTime.format(new Date(message.timestamp));
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        scrollToLastMessage();
        postMessage(message);
    }

    private void postMessage(DisplayableMessage message) {
        // Only the text is sent; the local timestamp and createdAt stay on the client.
        MessageToSend messageToSend = new MessageToSend();
        messageToSend.message = message.message;
        Api.getService().postMessage(mRequestId, messageToSend).enqueue(new VDBCallback<StockItemMessage>(this) {
            @Override
            public void onResponse(Call<StockItemMessage> call, Response<StockItemMessage> response) {
                super.onResponse(call, response);
                if (isFinishing() || isDestroyed()) return;
                StockItemMessage body = response.body();
                // The message is looked up again because the list may have changed while the post
                // was in flight; if it is gone, the reply is dropped.
                int position = mMessages.indexOf(message);
                if (position < 0) return;
                if (response.isSuccessful() && body != null && body.data != null && body.data.stock_item_request_message != null) {
                    // The server's copy replaces the local one, with sent set and the server's
                    // created_at.
                    mMessages.set(position, toDisplayableMessage(body.data.stock_item_request_message));
                } else {
                    message.hasFailedToSend = true;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<StockItemMessage> call, Throwable t) {
                super.onFailure(call, t);
                if (isFinishing() || isDestroyed()) return;
                message.hasFailedToSend = true;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Tapping the error mark of a failed message sends it again.
     */
    @Override
    public void itemClicked(int position) {
        // Positions outside the current list are ignored; the flag is cleared first so the row
        // stops showing the error while the post runs.
        if (position < 0 || position >= mMessages.size()) return;
        DisplayableMessage message = mMessages.get(position);
        message.hasFailedToSend = false;
        mAdapter.notifyDataSetChanged();
        postMessage(message);
    }

    private DisplayableMessage toDisplayableMessage(StockItemMessage.Message message) {
        DisplayableMessage displayableMessage = new DisplayableMessage();
        displayableMessage.message = message.message;
        displayableMessage.name = message.name;
        displayableMessage.createdAt = message.created_at;
        // Without a signed-in user, every message counts as someone else's; otherwise the sender's
        // user_id is compared with the signed user's id.
        displayableMessage.isOther = SignedUser.getUser() == null || message.user_id != SignedUser.getUser().getUserId();
        displayableMessage.sent = true;
        return displayableMessage;
    }

    private void scrollToLastMessage() {
        // An empty list is skipped because position -1 is not a valid scroll target.
        if (!mMessages.isEmpty()) {
            mRecyclerView.scrollToPosition(mMessages.size() - 1);
        }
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
