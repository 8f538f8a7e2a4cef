/*
 * Shows a chat thread in a RecyclerView, choosing an incoming or outgoing bubble layout per
 * message and styling it from VdbColors. getItemViewType maps isOther to view type 0 and
 * everything else to 1, and onCreateViewHolder inflates the matching layout from that number.
 * Binding reads neighbouring entries of the shared mMessages list to decide whether to show the
 * timestamp and the bubble tip, so list order is display order. Tapping the error marker of a
 * failed message reports the row position through OnItemClicked.
 */
package com.galbevia.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.DisplayableMessage;
import com.galbevia.android.utils.DateUtils;

import java.util.List;

public class MessagesAdapter
        extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    /**
     * Holders read neighbouring entries from this list at bind time, so its order and contents
     * decide which timestamps and tips appear.
     */
    public final List<DisplayableMessage> mMessages;

    private OnItemClicked mListener;

    private VdbColors vdbColors;

    public MessagesAdapter(List<DisplayableMessage> messages, OnItemClicked listener, VdbColors vdbColors) {
        mMessages = messages;
        mListener = listener;
        this.vdbColors = vdbColors;
    }

    @Override
    public MessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 comes from getItemViewType for messages whose isOther is true; any other type
        // gets the outgoing layout.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.messages_other_layout,
                    parent, false);
        }
        else {
            view = inflater.inflate(R.layout.messages_me_layout,
                    parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessagesAdapter.ViewHolder holder, int position) {

        holder.setData(mMessages.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (mMessages.get(position).isOther) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mMessageBackground;
        private View mMessageContainer;
        private VdbTextWidget mMessageText;
        private VdbTextWidget mTimestamp;
        private ImageView mMessageTip;
        private VdbTextWidget mSender;
        private View mMessageError;

        public ViewHolder(View view) {
            super(view);

            mMessageText = view.findViewById(R.id.message_text);
            mTimestamp = view.findViewById(R.id.message_timestamp);
            mSender = view.findViewById(R.id.message_sender);
            mMessageTip = view.findViewById(R.id.message_tip);
            mMessageError = view.findViewById(R.id.error_send_message);
            mMessageContainer = view.findViewById(R.id.message_container);
            mMessageBackground = view.findViewById(R.id.message_background);

        }

        public void setData(DisplayableMessage message) {

            int position = getAdapterPosition();
            if (message.createdAt != null) {
                // The sender name shows only on incoming messages that carry a name; the text is
                // blanked otherwise so a recycled holder keeps no old name.
                mSender.setVisibility(message.isOther && message.name != null ? View.VISIBLE : View.GONE);
                mSender.setText(message.name != null ? message.name : "");

                String messageDate = DateUtils.getFormattedDateAndTime(
                        message.createdAt);

                // Hide the timestamp when the next message shows the same date/time
                if (position < mMessages.size() - 1) {
                    // For example, if rows 3 and 4 format to the same string, row 3 hides its
                    // timestamp and row 4 shows it, so one timestamp closes each run of same-time
                    // messages.
                    DisplayableMessage nextChat = mMessages.get(position + 1);
                    mTimestamp.setVisibility(View.VISIBLE);
                    String nextMessageDate = DateUtils.getFormattedDateAndTime(
                            nextChat.createdAt);
                    if (nextMessageDate.equals(messageDate)) {
                        mTimestamp.setVisibility(View.GONE);
                    }
                } else {
                    mTimestamp.setVisibility(View.VISIBLE);
                }

                // An empty formatted date hides the timestamp even if the neighbour check above
                // made it visible.
                if (!messageDate.isEmpty()) {
                    mTimestamp.setText(messageDate);
                } else {
                    mTimestamp.setVisibility(View.GONE);
                }


            }

            if (message.message != null) {
                mMessageText.setText(message.message.trim());
            }

            // Unsent messages are drawn at 60% opacity; both branches set alpha so a recycled
            // holder is reset.
            if (!message.sent) {
                mMessageContainer.setAlpha(0.6f);
            }
            else {
                mMessageContainer.setAlpha(1.0f);
            }

            // The tip shows only where the side changes: a message whose predecessor has the same
            // isOther value loses its tip, so in a run of consecutive bubbles from one side only
            // the first has a tip.
            if (position > 0) {
                DisplayableMessage prevChat =
                        mMessages.get(position - 1);
                mMessageTip.setVisibility(View.VISIBLE);
                if (prevChat.isOther == message.isOther) {
                    mMessageTip.setVisibility(View.GONE);
                }
            } else {
                // The first row always shows its timestamp and tip, overriding the hides applied
                // above.
                mTimestamp.setVisibility(View.VISIBLE);
                mMessageTip.setVisibility(View.VISIBLE);
            }

            if (mMessageError != null) {
                if (message.hasFailedToSend) {
                    mMessageError.setVisibility(View.VISIBLE);
                    mMessageError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time, so it reflects any moves since
                            // binding.
                            mListener.itemClicked(getAdapterPosition());
                        }
                    });
                }
                else {
                    mMessageError.setVisibility(View.GONE);
                }
            }
            setCustomSettings(message);

        }

        /**
         * MULTIPLY tints the tip image by the bubble colour, while SRC_ATOP paints the colour over
         * the background's opaque pixels so its shape is kept; mutate() keeps these filters from
         * reaching other views sharing the drawable.
         */
        private void setCustomSettings(DisplayableMessage message) {
            if (message.isOther){
                mMessageText.setTextColor(vdbColors.chat_received_font);
                mMessageTip.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(vdbColors.chat_received_bg, PorterDuff.Mode.MULTIPLY));
                mMessageBackground.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(vdbColors.chat_received_bg, PorterDuff.Mode.SRC_ATOP));
            } else {
                mMessageText.setTextColor(vdbColors.chat_sent_font);
                mMessageTip.getDrawable().mutate().setColorFilter(new PorterDuffColorFilter(vdbColors.chat_sent_bg, PorterDuff.Mode.MULTIPLY));
                mMessageBackground.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(vdbColors.chat_sent_bg, PorterDuff.Mode.SRC_ATOP));
            }
            mTimestamp.setTextColor(vdbColors.chat_bg_font);
            mSender.setTextColor(vdbColors.chat_bg_font);
        }
    }

    /**
     * Receives the adapter position of a message whose error marker was tapped.
     */
    public interface OnItemClicked {
        public void itemClicked(int position);
    }
}
