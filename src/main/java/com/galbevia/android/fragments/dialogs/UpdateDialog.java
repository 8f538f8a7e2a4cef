/*
 * Shows a borderless dialog with no title, an update message, and a button that opens this app's
 * store listing. onCreateView picks the message text, styles the dialog window and wires the
 * button. The button starts the store only when some activity can handle the link, and it closes
 * the dialog either way.
 */
package com.galbevia.android.fragments.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.R;

// Dialog telling the user that a new version is available in the store
public class UpdateDialog extends DialogFragment {

	private TextView update_message_text_widget;

	@Override
	public View onCreateView(LayoutInflater aLayoutInflater, ViewGroup aParent, Bundle aSavedInstanceState){
		View v = aLayoutInflater.inflate(R.layout.fragment_update_dialog, aParent, false);

		update_message_text_widget = v.findViewById(R.id.update_message_text_widget);

		// Custom builds get a message that takes no argument. Other builds fill the placeholder in
		// new_version_available with the literal "JFC".
		if(CustomSettings.isCustomApplication(getContext())){
			update_message_text_widget.setText(getResources().getString(R.string.new_version_custom_available));
		}
		else{
			update_message_text_widget.setText(getResources().getString(R.string.new_version_available, "JFC"));
		}

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A window feature has to be requested before the dialog's content is set, so this call
		// stays in this early callback.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// This blocks only taps outside the dialog; Back still cancels it, because setCancelable
		// is left at its default.
		getDialog().setCanceledOnTouchOutside(false);


		View get_it_on_gp_button = v.findViewById(R.id.get_it_on_gp_button);
		get_it_on_gp_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String AppPackageName = getActivity().getPackageName();
				Intent MarketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + AppPackageName));

				// With no app able to take the market: link, startActivity would throw
				// ActivityNotFoundException, so the launch is skipped. dismiss below runs in both
				// cases.
				if (MarketIntent.resolveActivity(getActivity().getPackageManager()) != null)
					startActivity(MarketIntent);

				dismiss();
			}
		});
		return v;
	}

}
