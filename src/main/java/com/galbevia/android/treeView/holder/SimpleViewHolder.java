/*
 * Builds and styles one row of a tree-structured menu. createNodeView inflates the row, binds the
 * MenuItem's title, loads its icon with Glide and picks a colour set. setInitialState then shows
 * the expand arrow for nodes with children, indents by tree level and applies the selected or
 * unselected colours, which setSelected reapplies later. Colours come from the hosting activity's
 * palette unless the item names a product type, which brings in that product's palette.
 */
package com.galbevia.android.treeView.holder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.HamburgerMenuNode;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.network.GlideApp;
import com.galbevia.android.treeView.model.TreeNode;
import com.galbevia.android.utils.ViewUtils;

public class SimpleViewHolder extends TreeNode.BaseNodeViewHolder<SimpleViewHolder.MenuItem> {
    VdbTextWidget txtTitle;
    ImageView imageIcon;
    ImageView arrowIcon;
    View firstView;
    View view;
    View secondView;
    VdbTextWidget notificationCountView;
    /**
     * The palette chosen in setData is read by both state methods, so setData must run before
     * setSelected or setInitialState.
     */
    VdbColors mColors;

    Context mContext;

    public SimpleViewHolder(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The row is inflated without a parent, and the view is kept in a field as well as returned.
     */
    @Override
    public View createNodeView(TreeNode node, MenuItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.layout_simple_view_holder, null, false);
        setData(view, value);
        return view;
    }

    private void setData(View view, MenuItem value) {
        // Starts from the hosting activity's palette, then switches to the product's palette when
        // a product type is set.
        mColors = ViewUtils.getActivity(context).mColors;
        if (!TextUtils.isEmpty(value.product_type)) {
            mColors = CustomSettings.getColors(value.product_type);
        }
        txtTitle = view.findViewById(R.id.txtTitle);
        txtTitle.setText(value.title);
        notificationCountView = view.findViewById(R.id.notification_count);
        arrowIcon = view.findViewById(R.id.arrowIcon);
        imageIcon = view.findViewById(R.id.imgIcon);
        // ic_home is shown as a placeholder until Glide replaces it with the item's PNG.
        imageIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_home));
        firstView = view.findViewById(R.id.firstView);
        secondView = view.findViewById(R.id.secondView);
        // The view lookups come first because setImageView and the state methods use the views
        // they fill.
        setImageView(value, imageIcon);
    }

    public VdbTextWidget getTitle() {
        return txtTitle;
    }

    public ImageView getImageIcon() {
        return imageIcon;
    }

    public ImageView getArrowIcon() {
        return arrowIcon;
    }

    public VdbTextWidget getNotificationCountView() {
        return notificationCountView;
    }

    /**
     * Loads icon.png into the image view. On a failed load the view becomes INVISIBLE, which keeps
     * its layout space. Both listener callbacks return false, so Glide carries on with its default
     * handling. An IllegalArgumentException from the load is swallowed, leaving the placeholder.
     */
    private void setImageView(MenuItem value, final ImageView imageView) {
        try {
            GlideApp.with(mContext).load(value.icon.png)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                                    Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            imageView.setVisibility(View.INVISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {

                            return false;
                        }
                    })
                    .into(imageView);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void toggle(boolean active) {
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectedState(mNode);
        } else {
            unSelectedState(mNode);
        }
    }

    @Override
    public void setInitialState() {
        // Arrow visibility and indentation are set before the colour state is applied.
        controlVisibilityOfArrowIconAndHeaderIcon(mNode);
        spacingInCellOnBasisOfLevel(mNode);
        if (mNode.isSelected()) {
            selectedState(mNode);
        } else {
            unSelectedState(mNode);
        }
    }

    /**
     * Level 2 shows one spacer and level 3 shows both, indenting deeper rows further. Other levels
     * keep the spacers as the layout defines them.
     */
    private void spacingInCellOnBasisOfLevel(TreeNode treeNode) {
        if (treeNode.getLevel() == 2) {
            secondView.setVisibility(View.VISIBLE);
        } else if (treeNode.getLevel() == 3) {
            firstView.setVisibility(View.VISIBLE);
            secondView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNotificationCountView(int requestWithSentOffersCount) {
        if (getNotificationCountView() != null) {
            // The badge is hidden for a zero count or for public users; otherwise it shows the
            // count, so a count of 3 shows "3". Nothing happens before the view is bound.
            if (requestWithSentOffersCount == 0 || SignedUser.isPublicUser()) {
                getNotificationCountView().setVisibility(View.GONE);
            } else {
                getNotificationCountView().setVisibility(View.VISIBLE);
                getNotificationCountView().setText(String.valueOf(requestWithSentOffersCount));
            }
        }
    }

    @Override
    public void rotateArrow(boolean flag) {
        // true turns the arrow 180 degrees, and false restores its original orientation.
        if (flag) {
            getArrowIcon().setRotation(180);
        } else {
            getArrowIcon().setRotation(0);
        }
    }

    private void controlVisibilityOfArrowIconAndHeaderIcon(TreeNode treeNode) {
        // The node's tag must be a HamburgerMenuNode, and the arrow shows only when that node has
        // at least one child.
        if (((HamburgerMenuNode) treeNode.getTag()).getNumOfChildren() > 0) {
            getArrowIcon().setVisibility(View.VISIBLE);
        } else {
            getArrowIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Colours depend on the level and on whether the item has a product type. At level 1, product
     * items use the product "on" colours and plain items use the global active colours. At level
     * 2, product items use the product secondary colours and plain items use the product "on" icon
     * colour with the "top" background. At level 3, product items use the tertiary active colours
     * and plain items use the global active colours. Levels outside 1 to 3 keep the product "on"
     * defaults.
     */
    private void selectedState(TreeNode treeNode) {
        MenuItem item = (MenuItem) treeNode.getValue();
        boolean havingProduct = !TextUtils.isEmpty(item.product_type);
        int textColor = mColors.menu_button_product_on_icon;
        int colorButton = mColors.menu_button_product_on_bg;

        switch (treeNode.getLevel()) {
            case 1:
                if (havingProduct) {
                    textColor = mColors.menu_button_product_on_icon;
                    colorButton = mColors.menu_button_product_on_bg;
                } else {
                    textColor = mColors.global_menu_btn_active_font_icon_color;
                    colorButton = mColors.global_menu_btn_active_bg_color;
                }
                break;
            case 2:
                if (havingProduct) {
                    textColor = mColors.global_menu_button_product_secondary_font_icon_color;
                    colorButton = mColors.global_menu_button_product_secondary_bg_color;
                } else {
                    textColor = mColors.menu_button_product_on_icon;
                    colorButton = mColors.menu_button_product_on_bg_top;
                }
                break;
            case 3:
                if (havingProduct) {
                    textColor = mColors.global_menu_btn_tertiary_active_font_icon_color;
                    colorButton = mColors.global_menu_btn_tertiary_active_bg_color;
                } else {
                    textColor = mColors.global_menu_btn_active_font_icon_color;
                    colorButton = mColors.global_menu_btn_active_bg_color;
                }
                break;
        }

        if (getTitle() != null) {
            getTitle().setTextColor(textColor);
        }
        getView().setBackgroundColor(colorButton);

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same drawable. The icon is tinted with SRC_ATOP and the arrow with
        // MULTIPLY.
        if (getImageIcon().getDrawable() != null) {
            final Drawable imgIcon = getImageIcon().getDrawable().mutate();
            imgIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            getImageIcon().setImageDrawable(imgIcon);
        }
        if (getArrowIcon().getDrawable() != null) {
            final Drawable arrowIcon = getArrowIcon().getDrawable().mutate();
            arrowIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            getArrowIcon().setImageDrawable(arrowIcon);
        }
    }

    /**
     * Unselected rows use the plain menu button colours at every level except level 2, which uses
     * the static secondary colours.
     */
    private void unSelectedState(TreeNode treeNode) {
        int textColor = mColors.menu_btn_font_color;
        int colorButton = mColors.menu_btn_color;
        switch (treeNode.getLevel()) {
            case 1:
                textColor = mColors.menu_btn_font_color;
                colorButton = mColors.menu_btn_color;
                break;
            case 2:
                textColor = mColors.global_menu_button_static_secondary_font_icon_color;
                colorButton = mColors.global_menu_button_static_secondary_bg_color;
                break;
            case 3:
                textColor = mColors.menu_btn_font_color;
                colorButton = mColors.menu_btn_color;
                break;
        }

        if (getTitle() != null) {
            getTitle().setTextColor(textColor);
        }
        getView().setBackgroundColor(colorButton);

        if (getImageIcon().getDrawable() != null) {
            final Drawable imgIcon = getImageIcon().getDrawable().mutate();
            imgIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            getImageIcon().setImageDrawable(imgIcon);
        }

        if (getArrowIcon().getDrawable() != null) {
            final Drawable arrowIcon = getArrowIcon().getDrawable().mutate();
            arrowIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            getArrowIcon().setImageDrawable(arrowIcon);
        }
    }

    /**
     * Menu entry data with public fields and setters; this holder reads title, icon and
     * product_type.
     */
    public static class MenuItem {
        public void setTitle(String title) {
            this.title = title;
        }

        public void setIcon(Icon icon) {
            this.icon = icon;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setMenuType(String menu_type) {
            this.menu_type = menu_type;
        }

        public void setMenu_selectable(boolean menu_selectable) {
            this.menu_selectable = menu_selectable;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setDefault_selection(boolean default_selection) {
            this.default_selection = default_selection;
        }

        public void setPrivateAction(boolean privateAction) {
            private_action = privateAction;
        }

        public void setProductType(String product_type) {
            this.product_type = product_type;
        }

        public String title;
        public Icon icon;
        public String action;
        public String badge;
        public boolean expanded;
        public String menu_type;
        public boolean menu_selectable;
        public int order;
        public boolean default_selection;
        public boolean private_action;
        public String product_type;
    }

    /**
     * Holds two icon references, of which only png is loaded in this holder.
     */
    public static class Icon {
        public Icon(String svg, String png) {
            this.svg = svg;
            this.png = png;
        }

        public String svg;
        public String png;
    }

}
