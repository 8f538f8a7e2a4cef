/*
 * Models the drawer menu as a tree whose nodes are linked both ways: addChild sets the child's
 * parent, and level, root and selection all walk those links. Each node may own a view holder, and
 * setViewHolder links it back, so state changes such as selection or the notification badge reach
 * the screen only once the holder has built its view. Single selection is kept by clearing every
 * other selected node from the root down before marking the chosen one.
 */
package com.galbevia.android.treeView.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.android.treeView.holder.SimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the drawer's menu tree. The value is the menu item shown by the node's view holder
 * and the tag its HamburgerMenuNode; the root has neither and sits at level 0, so top-level menu
 * entries are level 1.
 */
public class TreeNode {

    private final Object mValue;
    private Object mTag;
    private TreeNode mParent;
    /**
     * Children keep insertion order; the list is returned as it is, so callers that change it
     * bypass addChild and leave parent links unset.
     */
    private final List<TreeNode> mChildren = new ArrayList<>();
    private BaseNodeViewHolder mViewHolder;
    private boolean mSelected;
    private boolean mExpanded;

    public TreeNode(Object value) {
        mValue = value;
    }

    public static TreeNode root() {
        return new TreeNode(null);
    }

    /**
     * Returns this, not the child, so calls chain on the parent: root.addChild(a).addChild(b)
     * gives root two children.
     */
    public TreeNode addChild(TreeNode child) {
        child.mParent = this;
        mChildren.add(child);
        return this;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public TreeNode getParent() {
        return mParent;
    }

    public TreeNode getRoot() {
        TreeNode node = this;
        while (node.mParent != null) {
            node = node.mParent;
        }
        return node;
    }

    /**
     * Counts hops up to the root, so a child of a top-level entry is level 2.
     */
    public int getLevel() {
        int level = 0;
        TreeNode node = this;
        while (node.mParent != null) {
            node = node.mParent;
            level++;
        }
        return level;
    }

    public Object getValue() {
        return mValue;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    /**
     * The link goes both ways, and a null holder throws NullPointerException on the back-link.
     */
    public void setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        viewHolder.mNode = this;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Marks the node and, once its view exists, redraws it in the new state.
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
        if (mViewHolder != null && mViewHolder.isInitialized()) {
            mViewHolder.setSelected(selected);
        }
    }

    /**
     * Makes this node the only selected one in its tree.
     */
    public void changeSelectionStates() {
        // The walk starts at the root so nodes in other branches are cleared too, and marking
        // comes after it so this node always ends selected.
        unselectOthers(getRoot());
        setSelected(true);
    }

    private void unselectOthers(TreeNode node) {
        for (TreeNode child : node.mChildren) {
            // This node is skipped so it is not cleared just before being selected; unselected
            // children are left alone, but every subtree is still searched.
            if (child != this && child.mSelected) {
                child.setSelected(false);
            }
            unselectOthers(child);
        }
    }

    /**
     * True when this node or one below it is the notifications entry, whose count is refreshed
     * when the node is tapped.
     */
    public boolean checkForNotificationCheck() {
        return getNotificationNode() != null;
    }

    public TreeNode getNotificationNode() {
        if (isNotificationNode()) {
            return this;
        }
        // Depth-first in child order, so the first matching node found is returned.
        for (TreeNode child : mChildren) {
            TreeNode found = child.getNotificationNode();
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean isNotificationNode() {
        if (!(mValue instanceof SimpleViewHolder.MenuItem)) {
            return false;
        }
        // Matches only when the action parses as a URI whose last path segment is exactly
        // "notifications"; a null or empty action never matches.
        String action = ((SimpleViewHolder.MenuItem) mValue).action;
        return !TextUtils.isEmpty(action) && TextUtils.equals(Uri.parse(action).getLastPathSegment(), "notifications");
    }

    /**
     * Shows the count in the node's badge.
     */
    public void setNotificationCount(int count) {
        // Before the view exists the count is dropped, not kept for later.
        if (mViewHolder != null && mViewHolder.isInitialized()) {
            mViewHolder.setNotificationCountView(count);
        }
    }

    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Makes and updates the view of one node; the tree view puts the node's children in the
     * container below it.
     */
    public static abstract class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        private View mView;
        private ViewGroup mNodeItemsView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            // The view is built once, lazily, from the node's value, and needs mNode set first,
            // which setViewHolder does.
            if (mView == null) {
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }

        /**
         * TreeNode checks this before pushing state, so an update never builds the view early.
         */
        public boolean isInitialized() {
            return mView != null;
        }

        public ViewGroup getNodeItemsView() {
            return mNodeItemsView;
        }

        public void setNodeItemsView(ViewGroup nodeItemsView) {
            mNodeItemsView = nodeItemsView;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * These hooks do nothing by default; a subclass overrides the ones its view supports.
         */
        public void toggle(boolean active) {
        }

        public void setSelected(boolean selected) {
        }

        public void setInitialState() {
        }

        public void setNotificationCountView(int count) {
        }

        public void rotateArrow(boolean expanded) {
        }
    }
}
