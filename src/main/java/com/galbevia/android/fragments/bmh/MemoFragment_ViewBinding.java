/*
 * Connects MemoFragment's view fields to the views of a given root. The constructor looks each one
 * up by id and casts it. unbind drops the link and nulls every field. ButterKnife.bind in
 * MemoFragment creates it.
 */
package com.galbevia.android.fragments.bmh;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbInputField;

public class MemoFragment_ViewBinding implements Unbinder {
    private MemoFragment target;

    /**
     * Required lookups throw when the id is missing or the type does not match; only status and
     * certificate use optional lookups, which leave null instead.
     */
    public MemoFragment_ViewBinding(MemoFragment target, View source) {
        this.target = target;

        target.inputFieldComments = Utils.findRequiredViewAsType(source, R.id.input_field_comments, "field 'inputFieldComments'", VdbInputField.class);
        target.stockNumber = Utils.findRequiredViewAsType(source, R.id.stock_number, "field 'stockNumber'", InfoWidget.class);
        target.gemView = Utils.findRequiredView(source, R.id.gem_info_one_line, "field 'gemView'");
        target.diamondView = Utils.findRequiredView(source, R.id.diamond_info_one_line, "field 'diamondView'");
        target.status = Utils.findOptionalViewAsType(source, R.id.status, "field 'status'", InfoWidget.class);
        target.certificate = Utils.findOptionalViewAsType(source, R.id.certificate, "field 'certificate'", InfoWidget.class);
        target.memoImage = Utils.findRequiredViewAsType(source, R.id.memo_diamond, "field 'memoImage'", ImageView.class);
        target.defaultRequestView = Utils.findRequiredViewAsType(source, R.id.default_request_view, "field 'defaultRequestView'", VdbCustomLinearLayout.class);
        target.customInfoLayout = Utils.findRequiredViewAsType(source, R.id.custom_request_view, "field 'customInfoLayout'", VdbCustomInfoLayout.class);
        target.diamondInfoBackground = Utils.findRequiredView(source, R.id.diamond_data, "field 'diamondInfoBackground'");
    }

    @Override
    public void unbind() {
        MemoFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected after the fragment's view is gone.
        target.inputFieldComments = null;
        target.stockNumber = null;
        target.gemView = null;
        target.diamondView = null;
        target.status = null;
        target.certificate = null;
        target.memoImage = null;
        target.defaultRequestView = null;
        target.customInfoLayout = null;
        target.diamondInfoBackground = null;
    }
}
