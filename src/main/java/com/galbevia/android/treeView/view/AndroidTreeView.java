/*
 * Builds the hamburger menu's entries into a tree of TreeNode objects and, alongside it, into
 * nested vertical LinearLayouts, then keeps each node's expanded flag in step with its child
 * container's visibility. setData must run before getView returns a view, and each call rebuilds
 * the root, the default node and all views from scratch. A row tap only reaches the click
 * listener. That listener calls handleCollapsionBehaviour, and expandNode opens a node from
 * outside. The two findNode overloads walk the tree depth first to locate an entry by its action
 * link.
 */
package com.galbevia.android.treeView.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbevia.android.models.HamburgerMenu;
import com.galbevia.android.models.HamburgerMenuNode;
import com.galbevia.android.treeView.holder.SimpleViewHolder;
import com.galbevia.android.treeView.model.TreeNode;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu tree: one row per menu entry, each entry's sub-entries in a container below
 * its row that opens and closes. Tapping a row is reported to the click listener, which decides
 * about selection and calls handleCollapsionBehaviour.
 */
public class AndroidTreeView {

    /**
     * setData replaces this root, so a node obtained before a rebuild belongs to the old tree.
     */
    public TreeNode mRoot;
    /**
     * The entry the menu marks as selected by default, or null.
     */
    public TreeNode defaultNode;

    private final Context mContext;
    private final TreeNode.TreeNodeClickListener mClickListener;
    /**
     * Null until setData runs, so getView returns null before then.
     */
    private LinearLayout mView;

    public AndroidTreeView(Context context, TreeNode.TreeNodeClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
        mRoot = TreeNode.root();
    }

    /**
     * Builds the tree and its views from the menu entries, in the order given.
     */
    public void setData(ArrayList<HamburgerMenu.HamburgerMenuItem> menuItems) {
        // defaultNode is reset because addNodes only fills it while it is null; a node left from
        // an earlier call would keep the new menu's default entry from being recorded.
        mRoot = TreeNode.root();
        defaultNode = null;
        mView = new LinearLayout(mContext);
        mView.setOrientation(LinearLayout.VERTICAL);
        addNodes(mRoot, menuItems, mView);
    }

    /**
     * Depth first: each entry's row is added, then its child container directly below it, then its
     * sub-entries recursively into that container, so the view order matches the tree order.
     */
    private void addNodes(TreeNode parent, List<HamburgerMenu.HamburgerMenuItem> menuItems, ViewGroup container) {
        for (HamburgerMenu.HamburgerMenuItem menuItem : menuItems) {
            // Entries without subTypes get an empty list, which keeps the recursion and the
            // isEmpty check below free of nulls.
            ArrayList<HamburgerMenu.HamburgerMenuItem> subTypes = menuItem.subTypes == null
                    ? new ArrayList<>() : ViewUtils.getHamBurgerMenuItems(menuItem.subTypes);
            HamburgerMenu.CustomAttributes attributes = menuItem.customAttributes;

            SimpleViewHolder.MenuItem item = new SimpleViewHolder.MenuItem();
            item.setTitle(menuItem.title);
            // A missing icon still yields an Icon object with both sources null, so the item
            // always has an icon object.
            item.setIcon(menuItem.icon == null ? new SimpleViewHolder.Icon(null, null)
                    : new SimpleViewHolder.Icon(menuItem.icon.getSvg(), menuItem.icon.getPng()));
            item.setProductType(menuItem.product_type);
            item.setOrder(menuItem.getOrder());
            // Without customAttributes none of these setters run, and the item keeps whatever a
            // new MenuItem starts with.
            if (attributes != null) {
                item.setAction(attributes.getAction());
                item.setBadge(attributes.getBadge());
                item.setExpanded(attributes.isExpanded());
                item.setMenuType(attributes.getMenuType());
                item.setMenu_selectable(attributes.getMenu_selectable());
                item.setDefault_selection(attributes.defaultSelectable());
                item.setPrivateAction(attributes.isPrivateAction());
            }

            TreeNode node = new TreeNode(item);
            node.setTag(new HamburgerMenuNode(menuItem.title, subTypes.size(), item.badge));
            node.setViewHolder(new SimpleViewHolder(mContext));
            parent.addChild(node);
            // Only the first marked entry in depth-first order is kept; if a parent and one of its
            // sub-entries are both marked, the parent wins because it is visited first.
            if (defaultNode == null && item.default_selection) {
                defaultNode = node;
            }

            View row = node.getViewHolder().getView();
            // Each lambda captures its own node, so a tap reports that row's node and value;
            // expansion is left to the listener.
            row.setOnClickListener(v -> mClickListener.onClick(node, node.getValue()));
            container.addView(row);
            node.getViewHolder().setInitialState();

            LinearLayout childContainer = new LinearLayout(mContext);
            childContainer.setOrientation(LinearLayout.VERTICAL);
            // The container is registered before setExpanded runs below, so that call can show or
            // hide it.
            node.getViewHolder().setNodeItemsView(childContainer);
            container.addView(childContainer);
            addNodes(node, subTypes, childContainer);
            // This runs after the sub-entries are added because setExpanded checks the child count
            // before turning the arrow; an entry marked expanded that has no sub-entries is forced
            // closed.
            setExpanded(node, item.expanded && !subTypes.isEmpty());
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * Keeps the node's flag, the child container's visibility and the holder's toggle state in
     * step; GONE takes a closed container out of layout, and the arrow only turns for nodes that
     * have children.
     */
    private void setExpanded(TreeNode node, boolean expanded) {
        node.setExpanded(expanded);
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder.getNodeItemsView() != null) {
            holder.getNodeItemsView().setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        holder.toggle(expanded);
        if (node.getChildCount() > 0) {
            holder.rotateArrow(expanded);
        }
    }

    public void expandNode(TreeNode node) {
        // The root gets no view holder in this class, so it is skipped along with null.
        if (node == null || node == mRoot) {
            return;
        }
        setExpanded(node, true);
    }

    /**
     * A tapped entry with sub-entries opens (closing its open siblings) or closes; a tapped leaf
     * changes nothing.
     */
    public void handleCollapsionBehaviour(TreeNode node) {
        if (node == null || node.getChildCount() == 0) {
            return;
        }
        if (node.isExpanded()) {
            setExpanded(node, false);
            return;
        }
        // Open siblings are closed before the node opens, so after a tap at most one child of a
        // parent is open; open nodes inside a closed sibling keep their flag but are hidden with
        // its container.
        TreeNode parent = node.getParent();
        if (parent != null) {
            for (TreeNode sibling : parent.getChildren()) {
                if (sibling != node && sibling.isExpanded()) {
                    setExpanded(sibling, false);
                }
            }
        }
        setExpanded(node, true);
    }

    /**
     * The first node at or below the given one whose menu action is exactly the given link.
     */
    public TreeNode findNode(TreeNode node, String action) {
        // TextUtils.equals treats two nulls as equal, so a null action matches the first item
        // whose action is null.
        if (node.getValue() instanceof SimpleViewHolder.MenuItem
                && TextUtils.equals(((SimpleViewHolder.MenuItem) node.getValue()).action, action)) {
            return node;
        }
        // The node is checked before its children, and children are searched in order, so the
        // match nearest the top of the drawer wins.
        for (TreeNode child : node.getChildren()) {
            TreeNode found = findNode(child, action);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first node at or below the given one whose action link has the given type and name
     * (e.g. action_view / new_search) and that belongs to the given product (or to none).
     */
    public TreeNode findNode(TreeNode node, String actionType, String actionName, String productType) {
        if (node.getValue() instanceof SimpleViewHolder.MenuItem) {
            SimpleViewHolder.MenuItem item = (SimpleViewHolder.MenuItem) node.getValue();
            if (!TextUtils.isEmpty(item.action)) {
                List<String> segments = Uri.parse(item.action).getPathSegments();
                // An item without product_type matches any requested product, null included; one
                // that has a product type must equal it exactly.
                boolean productMatches = TextUtils.isEmpty(item.product_type)
                        || TextUtils.equals(item.product_type, productType);
                if (segments.size() > 5 && TextUtils.equals(segments.get(4), actionType)
                        && TextUtils.equals(segments.get(5), actionName) && productMatches) {
                    return node;
                }
            }
        }
        for (TreeNode child : node.getChildren()) {
            TreeNode found = findNode(child, actionType, actionName, productType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
