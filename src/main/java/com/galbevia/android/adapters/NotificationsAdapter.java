/*
 * Shows stock request notifications in a RecyclerView, one card per StockRequest.StockItem.
 * getItemViewType picks a buyer or seller mode from each item's view_type, and onBindViewHolder
 * passes the item, that mode and its position to ViewHolder.setData. setData fills the title and
 * description, picks a status label and status background from the item's status, read flag and
 * retail-buy flag, and applies read or unread styling. Each ViewHolder builds its tinted drawables
 * and color state lists once, from the adapter's VdbColors and status colors, so those adapter
 * fields must be set before the first holder is created. Taps on a card go to OnItemClicked with
 * the bound position.
 */
package com.galbevia.android.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.StockRequest;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter
        <NotificationsAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. Both inflate the same layout and differ only in
     * how setData arranges the title, description and status label.
     */
    private static final int BUYER_VIEW = 0;
    private static final int SELLER_VIEW = 1;
    /**
     * The list is held by reference, so the adapter shows whatever the caller's list holds once a
     * notify method is called.
     */
    public List<StockRequest.StockItem> mStockItems;
    /**
     * These four colors are resolved from the application context when the adapter is built, and
     * every ViewHolder's status pill drawables read them.
     */
    private int statusColorOrange = IlluminexApplication.getContext().getResources().getColor(R.color.status_orange);
    private int statusColorGreen = IlluminexApplication.getContext().getResources().getColor(R.color.status_green);
    private int statusColorRed = IlluminexApplication.getContext().getResources().getColor(R.color.status_red);
    private int statusColorWhite = IlluminexApplication.getContext().getResources().getColor(R.color.default_white_color);
    private OnItemClicked mListener;
    private Context mContext;
    private VdbColors vdbColors;

    /**
     * vdbColors must not be null: each ViewHolder's field initializers read its colors as soon as
     * the holder is created.
     */
    public NotificationsAdapter(List<StockRequest.StockItem> stockItems, OnItemClicked listener, VdbColors vdbColors) {
        this.mStockItems = stockItems;
        this.mListener = listener;
        this.vdbColors = vdbColors;
    }


    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        mContext = parent.getContext();
        // viewType is not used here, so buyer and seller cards share one layout.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_card_layout, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact "buyer_view" maps to BUYER_VIEW. A null view_type, or any other value such
        // as "Buyer_view", gives SELLER_VIEW.
        String _viewType = mStockItems.get(position).view_type;
        if(_viewType != null && _viewType.equals("buyer_view"))
        {
            return BUYER_VIEW;
        }
        else
        {
            return SELLER_VIEW;
        }
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // holder.getItemViewType() is the value getItemViewType returned for this position, so
        // setData gets BUYER_VIEW or SELLER_VIEW.
        holder.setData(mStockItems.get(position), holder.getItemViewType(), position);
    }


    @Override
    public int getItemCount() {
        return mStockItems.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder loads its own base drawables and mutates them, so the tints set below do not
         * change the shared resource state that other holders or screens use.
         */
        private Drawable rectangularBg = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.white_rect_background).mutate();
        private Drawable arrowIcon = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.icon_arrow_down_jew).mutate();
        private Drawable buyIcon = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.ic_buy_status).mutate();
        private Drawable memoIcon = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.ic_memo_status).mutate();
        private Drawable holdIcon = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.ic_hold_status).mutate();
        private Drawable roundStatusBg = IlluminexApplication.getContext().getResources().getDrawable(R.drawable.round_bg_button_selected).mutate();

        /**
         * Each read or unread variant is built from one base drawable with two colors and a blend
         * mode: the read or unread color and the active color. Backgrounds use SRC_OVER and icons
         * use MULTIPLY.
         */
        private Drawable notificationCellUnreadBg = CustomSettings.getDrawable(rectangularBg, vdbColors.not_btn_unread, vdbColors.not_btn_active, PorterDuff.Mode.SRC_OVER);
        private Drawable notificationCellReadBg = CustomSettings.getDrawable(rectangularBg, vdbColors.not_btn_read, vdbColors.not_btn_active, PorterDuff.Mode.SRC_OVER);
        private Drawable arrowIconUnreadDrawable = CustomSettings.getDrawable(arrowIcon, vdbColors.not_btn_unread_fontIcon, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable arrowIconReadDrawable = CustomSettings.getDrawable(arrowIcon, vdbColors.not_btn_read_fontIcon, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private ColorStateList textColorsReadNotification = CustomSettings.getColorStates(vdbColors.not_btn_read_fontIcon, vdbColors.not_btn_active_fontIcon);
        private ColorStateList textColorsUnReadNotification = CustomSettings.getColorStates(vdbColors.not_btn_unread_fontIcon, vdbColors.not_btn_active_fontIcon);
        private Drawable buyRequestReadDrawable = CustomSettings.getDrawable(buyIcon, vdbColors.option_button_disable_icon_color, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable buyRequestUnreadDrawable = CustomSettings.getDrawable(buyIcon, vdbColors.not_btn_unread_fontIcon, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable memoRequestReadDrawable = CustomSettings.getDrawable(memoIcon, vdbColors.option_button_disable_icon_color, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable memoRequestUnreadDrawable = CustomSettings.getDrawable(memoIcon, vdbColors.not_btn_unread_fontIcon, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable holdRequestReadDrawable = CustomSettings.getDrawable(holdIcon, vdbColors.option_button_disable_icon_color, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        private Drawable holdRequestUnreadDrawable = CustomSettings.getDrawable(holdIcon, vdbColors.not_btn_unread_fontIcon, vdbColors.not_btn_active_fontIcon, PorterDuff.Mode.MULTIPLY);
        /**
         * Status pill backgrounds use the full status color when unread. When read they use the
         * disabled color, with the status color as the second color. The awaiting pill is white in
         * both states.
         */
        private Drawable pendingStatusUnreadDrawable = CustomSettings.getDrawable(roundStatusBg, statusColorOrange, statusColorOrange, PorterDuff.Mode.SRC_OVER);
        private Drawable pendingStatusReadDrawable = CustomSettings.getDrawable(roundStatusBg, vdbColors.option_button_disable_color, statusColorOrange, PorterDuff.Mode.SRC_OVER);
        private Drawable acceptedStatusUnreadDrawable = CustomSettings.getDrawable(roundStatusBg, statusColorGreen, statusColorGreen, PorterDuff.Mode.SRC_OVER);
        private Drawable acceptedStatusReadDrawable = CustomSettings.getDrawable(roundStatusBg, vdbColors.option_button_disable_color, statusColorGreen, PorterDuff.Mode.SRC_OVER);
        private Drawable withdrawnStatusUnreadDrawable = CustomSettings.getDrawable(roundStatusBg, statusColorRed, statusColorRed, PorterDuff.Mode.SRC_OVER);
        private Drawable withdrawnStatusReadDrawable = CustomSettings.getDrawable(roundStatusBg, vdbColors.option_button_disable_color, statusColorRed, PorterDuff.Mode.SRC_OVER);
        private Drawable awaitingConfirmationStatusDrawable = CustomSettings.getDrawable(roundStatusBg, statusColorWhite, statusColorWhite, PorterDuff.Mode.SRC_OVER);

        private TextView mDescription;
        private TextView mTitle;
        private ImageView mIcon;
        private RelativeLayout mStatus;
        private VdbTextWidget mStatusText;
        private View mWhiteDot;
        private ImageView mArrowView;

        public ViewHolder(View v) {
            super(v);
            mDescription = v.findViewById(R.id.notification_description);
            mTitle = v.findViewById(R.id.notification_title);
            mIcon = v.findViewById(R.id.notification_type_image);
            mStatus = v.findViewById(R.id.icon_status);
            mStatusText = v.findViewById(R.id.status_text);
            mWhiteDot = v.findViewById(R.id.white_dot);
            mArrowView = v.findViewById(R.id.notification_arrow);
        }

        /**
         * Maps a request type to the buy, memo or hold icon family, then picks the read or unread
         * tint. requestType must not be null, because a switch on a null String throws
         * NullPointerException.
         */
        private Drawable getStatusDrawable(String requestType, boolean unread, StockRequest.StockItem stockItem) {
            Drawable drawable = null;
            switch (requestType) {
                case "buy_diamond":
                case "buy_lab_grown_diamond":
                case "buy_gemstone":
                case "buy_jewelry":
                case "bulk_buy_diamond":
                case "bulk_buy_lab_grown_diamond":
                    drawable = unread ? buyRequestUnreadDrawable : buyRequestReadDrawable;
                    break;
                case "diamond_memo":
                case "bulk_diamond_memo":
                case "bulk_lab_grown_diamond_memo":
                case "lab_grown_diamond_memo":
                case "jewelry_memo":
                case "gemstone_memo":
                    // A memo-type request that is a retail buy request shows the buy icon instead
                    // of the memo icon.
                    if(stockItem.isRetailBuyRequest())
                    {
                        drawable = unread ? buyRequestUnreadDrawable : buyRequestReadDrawable;
                    }
                    else
                    {
                        drawable = unread ? memoRequestUnreadDrawable : memoRequestReadDrawable;
                    }
                    break;
                case "hold_diamond":
                case "hold_lab_grown_diamond":
                case "bulk_hold_lab_grown_diamond":
                case "bulk_hold_diamond":
                case "hold_gemstone":
                case "hold_jewelry":
                    drawable = unread ? holdRequestUnreadDrawable : holdRequestReadDrawable;
                    break;
            }

            // Unlisted request types return null, which leaves the type icon empty.
            return drawable;
        }

        /**
         * Binds one notification. The title and description order depends on viewType and status,
         * the status label and pill come from a priority chain, and the read flag picks every
         * tint.
         */
        public void setData(StockRequest.StockItem item, int viewType, final int position) {
            Drawable statusDrawable;
            // Recycled views may still be activated from earlier use. Clearing this makes the
            // color state lists start from their non-active colors.
            itemView.setActivated(false);
            // Stays "Pending", with the orange pill set below, when status is null or matches no
            // branch of the chain.
            String statusString = "Pending";
            // set title and description text

            switch(viewType) {
                case BUYER_VIEW:
                    // A null status becomes "" and falls to default. For example, a buyer card
                    // with "accepted" shows name as the title and subject as the description. A
                    // seller card with the same status shows them swapped.
                    switch (item.status == null ? "" : item.status) {
                        case "accepted":
                        case "partially accepted":
                        case "decline":
                            mTitle.setText(item.name);
                            mDescription.setText(item.subject);
                            break;
                        default:
                            mTitle.setText(item.subject);
                            mDescription.setText(item.name);
                            break;
                    }
                    break;
                case SELLER_VIEW:
                    switch (item.status == null ? "" : item.status) {
                        case "accepted":
                        case "partially accepted":
                        case "decline":
                            mTitle.setText(item.subject);
                            mDescription.setText(item.name);
                            break;
                        default:
                            mTitle.setText(item.name);
                            mDescription.setText(item.subject);
                            break;
                    }
                    break;
            }

            // Purchase-agent and retail buy items show only notification_detail, with the title
            // hidden. The else branch makes the title visible again, because a recycled holder may
            // have hidden it.
            if(item.isPurchaseAgent() || item.isRetailBuyRequest())
            {
                mDescription.setText(item.notification_detail == null ? "" : item.notification_detail);
                mTitle.setVisibility(View.GONE);
            }
            else
            {
                mTitle.setVisibility(View.VISIBLE);
            }

            //set status text and status icon
            statusDrawable = item.read ? pendingStatusReadDrawable : pendingStatusUnreadDrawable;
            // The order of branches matters. Retail buy requests are checked first. A retail
            // "accepted" therefore shows "Sent" on a buyer card or "Received" on a seller card
            // with a green pill, not "Accepted". A retail "decline" shows "Cancelled" rather than
            // "Declined".
            if (item.status != null) {
                String status = item.status;
                if ((status.equals("pending") || status.equals("received") || status.equals("accepted"))
                        && item.isRetailBuyRequest()) {
                    if (viewType == SELLER_VIEW) {
                        statusString = "Received";
                    } else if (viewType == BUYER_VIEW) {
                        statusString = "Sent";
                    }
                    statusDrawable = item.read ? acceptedStatusReadDrawable
                            : acceptedStatusUnreadDrawable;
                } else if ((status.equals("withdraw") || status.equals("cancelled") || status.equals("decline")
                        || status.equals("expired")) && item.isRetailBuyRequest()) {
                    statusString = "Cancelled";
                    statusDrawable = item.read ? withdrawnStatusReadDrawable
                            : withdrawnStatusUnreadDrawable;
                } else if (status.equals("awaiting_confirmation")) {
                    statusString = "Awaiting";
                    statusDrawable = awaitingConfirmationStatusDrawable;
                } else if (status.equals("withdraw")) {
                    statusString = item.isRetailBuyRequest() ? "Cancelled" : "Withdrawn";
                    statusDrawable = item.read ? withdrawnStatusReadDrawable
                            : withdrawnStatusUnreadDrawable;
                } else if (status.equals("cancelled")) {
                    statusString = "Cancelled";
                    statusDrawable = item.read ? withdrawnStatusReadDrawable
                            : withdrawnStatusUnreadDrawable;
                } else if (status.equals("decline")) {
                    statusString = "Declined";
                    statusDrawable = item.read ? withdrawnStatusReadDrawable
                            : withdrawnStatusUnreadDrawable;
                } else if (status.equals("expired")) {
                    statusString = "Expired";
                    statusDrawable = item.read ? withdrawnStatusReadDrawable
                            : withdrawnStatusUnreadDrawable;
                } else if (status.equals("accepted")) {
                    statusString = "Accepted";
                    statusDrawable = item.read ? acceptedStatusReadDrawable
                            : acceptedStatusUnreadDrawable;
                } else if (status.equals("partially accepted")) {
                    statusString = "Partial";
                    statusDrawable = item.read ? acceptedStatusReadDrawable
                            : acceptedStatusUnreadDrawable;
                }
            }


            // A new listener is set on every bind and captures this bind's position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is the value of RecyclerView.NO_POSITION, so that position is never
                    // passed to the listener.
                    if (position != -1) {
                        mListener.itemClicked(position);
                    }
                }
            });

            mStatus.setBackground(statusDrawable);
            mStatusText.setText(statusString);

            // Read cards hide the unread dot and use the read background, arrow, text colors and
            // icon tint. Unread cards use the unread set of each.
            if (item.read) {
                mWhiteDot.setVisibility(View.GONE);
                itemView.setBackground(notificationCellReadBg);
                mArrowView.setImageDrawable(arrowIconReadDrawable);
                mStatusText.setTextColor(textColorsReadNotification);
                mTitle.setTextColor(textColorsReadNotification);
                mDescription.setTextColor(textColorsReadNotification);
                mIcon.setImageDrawable(getStatusDrawable(item.request_type, false, item));
            } else {
                mWhiteDot.setVisibility(View.VISIBLE);
                itemView.setBackground(notificationCellUnreadBg);
                mArrowView.setImageDrawable(arrowIconUnreadDrawable);
                mIcon.setImageDrawable(getStatusDrawable(item.request_type, true, item));
                mStatusText.setTextColor(textColorsUnReadNotification);
                mTitle.setTextColor(textColorsUnReadNotification);
                mDescription.setTextColor(textColorsUnReadNotification);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped notification card.
     */
    public interface OnItemClicked {
        public void itemClicked(int position);
    }
}
