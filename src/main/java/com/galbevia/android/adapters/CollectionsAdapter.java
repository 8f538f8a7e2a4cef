/*
 * Lists saved collections as cards showing a name, a diamond count and a selection checkbox, and
 * lets the user open, rename or delete a collection. Checking a card sets the collection's
 * isSelected flag in mDataset and adds each of its diamond ids, as strings, to mSelectedIds, which
 * getSelectedDiamonds returns; unchecking removes them. Rename and delete go through
 * MaterialDialog prompts, then send an Api request and report to the OnCollectionModified listener
 * given to setListener. Each ViewHolder wires its click listeners once in its constructor, and
 * those listeners read the fields stored by setData, so a click acts on whichever item was bound
 * last.
 */
package com.galbevia.android.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.Collection;
import com.galbevia.android.models.Collections;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.ViewHolder> {

    private final List<Collection> mDataset;
    private final Activity mActivity;
    /**
     * Diamond ids as strings, one entry per diamond per checked collection; a diamond in two
     * checked collections appears twice, and unchecking one of them removes a single occurrence.
     */
    private final List<String> mSelectedIds;
    private final OnCollectionClickedListener mClickedListener;
    private VdbColors vdbColors;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mDiamondDescription;
        /**
         * Adapter position recorded at bind; the checkbox listener uses it to index mDataset.
         */
        private int mElementPos;
        private int mCollectionId;
        private Collection mCollection;
        private TextView mCounter;
        private CheckBox mSelection;
        private View mDelete;
        private View mEyeButton;
        private String mCollectionName;

        public ViewHolder(View v) {
            super(v);

            mDiamondDescription = v.findViewById(R.id.collections_diamond_desc);
            mCounter = v.findViewById(R.id.collections_diamond_quantity);
            mDelete = v.findViewById(R.id.collection_delete_button);
            mSelection = v.findViewById(R.id.loved_check_box);

            // Makes the checkbox square: the resource integer is passed through
            // ViewUtils.parseDpValues and the result is used for both height and width.
            ViewGroup.LayoutParams params = mSelection.getLayoutParams();
            int dpValues = v.getResources().getInteger(R.integer.collection_checkbox_size);
            params.height = params.width = ViewUtils.parseDpValues(dpValues);
            mSelection.setLayoutParams(params);

            mEyeButton = v.findViewById(R.id.collection_eye_button);

            setupCloseClick();
            setupCheckBox();
            setupEyeButtonClick();
            setupEditCollectionName();
        }

        void refreshCheckbox(boolean isSelected) {
            mSelection.setChecked(isSelected);
        }

        private void setupCheckBox() {
            mSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // This also fires when refreshCheckbox sets the state during bind. The bound state
                // then already matches the flag in mDataset, so nothing is added or removed and the
                // flag in mDataset and mSelectedIds stay in step.
                if (mDataset.get(mElementPos).isSelected == isChecked) return;
                mDataset.get(mElementPos).isSelected = isChecked;
                // Walks the diamonds of the bound collection; for an empty collection only the
                // flag changes.
                for (int i = 0; i < mCollection.diamonds.size(); i++) {
                    if (isChecked) {
                        mSelectedIds.add(String.valueOf(mCollection.diamonds.get(i)));
                    } else {
                        mSelectedIds.remove(String.valueOf(mCollection.diamonds.get(i)));
                    }
                }
            });
        }

        private void setupEyeButtonClick() {
            mEyeButton.setOnClickListener(view ->
                    mClickedListener.onCollectionClicked(mCollectionId, mCollectionName, mCollection));
        }

        private void setupEditCollectionName() {
            mDiamondDescription.setOnClickListener(view ->
                    showAddCollectionDialog(mCollectionId, mDiamondDescription));
        }

        public void setData(Collection collection, int position) {

            mDiamondDescription.setText(collection.name);
            mElementPos = position;
            mCollection = collection;
            mCollectionName = collection.name;
            mCollectionId = collection.id;
        }

        public void setupCloseClick() {
            mDelete.setOnClickListener(view -> {
                        new MaterialDialog.Builder(mActivity)
                                .title(R.string.delete_collection_dialog_title)
                                .content(R.string.are_you_sure)
                                .positiveText(android.R.string.yes)
                                .negativeText(android.R.string.cancel)
                                .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                                .negativeColor(ViewUtils.getButtonForegroundColor(mActivity))
                                .onPositive((dialog, which) -> {
                                    // The analytics action is logged when the user confirms,
                                    // before the request returns, so it is recorded even if the
                                    // delete fails.
                                    deleteCollection(mCollectionId);
                                    fireBaseAnalyticsUtil.setAction("collections", String.valueOf(mCollectionId), "collection_delete");
                                })
                                .show();
                    }
            );
        }

        public void setCounter(int number) {
            mCounter.setText(String.valueOf(number));
        }
    }

    /**
     * mSelectedIds starts empty for each adapter, while the isSelected flags in myDataset are used
     * as given. A collection already flagged true is therefore shown checked, but its ids are not
     * in mSelectedIds, because the listener returns early when the flag matches.
     */
    public CollectionsAdapter(List<Collection> myDataset, Activity activity,
                              OnCollectionClickedListener clickedListener, VdbColors vdbColors) {
        mDataset = myDataset;
        mActivity = activity;
        mSelectedIds = new ArrayList<>();
        mClickedListener = clickedListener;
        this.vdbColors = vdbColors;
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    private OnCollectionModified mListener;

    public void setListener(OnCollectionModified listener) {
        this.mListener = listener;
    }

    @Override
    public CollectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collections_card_layout, parent, false);
        // Styles the checkbox before the ViewHolder constructor sets its size.
        setCustomSettings(v);
        CollectionsAdapter.ViewHolder vh = new CollectionsAdapter.ViewHolder(v);
        return vh;
    }

    private void setCustomSettings(View v) {
        CheckBox checkBox = v.findViewById(R.id.loved_check_box);
        CustomSettings.setCustomCheckbox(checkBox, vdbColors);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Collection collection = mDataset.get(position);
        // setData must run before refreshCheckbox. setChecked can fire the checkbox listener,
        // which reads mElementPos and mCollection, so both must already point at this item.
        holder.setData(collection, position);
        holder.setCounter(collection.diamonds.size());
        holder.refreshCheckbox(mDataset.get(position).isSelected);
    }

    private void showAddCollectionDialog(int id, TextView textView) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.edit_text_dialog, null);
        EditText editText = view.findViewById(R.id.custom_edit_text);
        editText.setText(textView.getText());
        editText.selectAll();
        new MaterialDialog.Builder(mActivity)
                .title(R.string.rename_collection)
                .customView(editText, false)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                .negativeColor(ViewUtils.getButtonForegroundColor(mActivity))
                .onPositive((materialDialog, dialogAction) -> {
                    // A blank name closes the dialog without sending a request.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        changeCollectionName(id, editText.getText().toString(), textView);
                    }
                })
                .show();
    }

    private void changeCollectionName(int id, String name, final TextView textView) {
        // The listener is notified before the request. collectionNameChangingFinish is called only
        // from onResponse, so the failure path shows its error dialog without it.
        if (mListener != null) mListener.collectionNameChanging();
        Call<Collection> service = Api.getService().setCollectionName(id, name);

        service.enqueue(new VDBCallback<Collection>(mActivity) {
            @Override
            public void onResponse(Call<Collection> call, Response<Collection> response) {
                super.onResponse(call, response);
                // The label is set from the name that was sent, not from the response body.
                textView.setText(name);
                if (mListener != null) mListener.collectionNameChangingFinish();
            }

            @Override
            public void onFailure(Call<Collection> call, Throwable t) {
                super.onFailure(call, t);
                new MaterialDialog.Builder(mActivity)
                        .title(R.string.change_collection_name)
                        .content(t.getMessage())
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                        .negativeColor(ViewUtils.getButtonForegroundColor(mActivity))
                        .show();
            }
        });
        // The call is handed to Api.addCall after it has been enqueued.
        Api.addCall(service);
    }

    private void deleteCollection(int id) {
        Api.getService().deleteCollection(id).enqueue(new VDBCallback<Collections>(mActivity) {
            @Override
            public void onResponse(final Call<Collections> call, final Response<Collections> response) {
                super.onResponse(call, response);
                // The adapter does not remove the item from mDataset itself; the listener only
                // learns of the deletion through collectionDeleted.
                if (mListener != null) mListener.collectionDeleted();
            }

            @Override
            public void onFailure(Call<Collections> call, Throwable t) {
                super.onFailure(call, t);
                new MaterialDialog.Builder(mActivity)
                        .content(R.string.failed_to_delete_collection)
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(mActivity))
                        .negativeColor(ViewUtils.getButtonForegroundColor(mActivity))
                        .show();
            }
        });
    }

    /**
     * Returns the live list, so later checkbox changes show through to the caller.
     */
    public List<String> getSelectedDiamonds() {
        return mSelectedIds;
    }

    public interface OnCollectionClickedListener {
        void onCollectionClicked(int position, String name, Collection collection);
    }

    public interface OnCollectionModified {
        void collectionNameChanging();

        void collectionNameChangingFinish();

        void collectionDeleted();
    }
}
