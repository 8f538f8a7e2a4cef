/*
 * Shows a certificate for the item passed in the intent's "diamond" bundle by handing that whole
 * bundle to a CertificateFragment.
 */
package com.galbevia.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.galbevia.android.fragments.details.CertificateFragment;
import com.galbevia.android.models.Diamond;

public class CertificateActivity extends VdbBaseActivity {

    private Diamond mDiamond;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_certificate);
        bundle = getIntent().getBundleExtra("diamond");
        // A missing bundle shows a not-found toast, is logged to Crashlytics and closes the screen
        // before any fragment is added.
        if (bundle == null) {
            Toast.makeText(this, R.string.item_not_found, Toast.LENGTH_SHORT).show();
            Crashlytics.log("CertificateActivity");
            Crashlytics.logException(new Exception("Item null"));
            finish();
            return;
        }
        mDiamond = bundle.getParcelable("diamond");
        // A diamond in the bundle gets the full item toolbar; without one, the title falls back to
        // "PDF".
        if (mDiamond != null) {
            setupToolbar(mDiamond, true, false, true, true);
        } else {
            setToolbarTitle("PDF", false);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        CertificateFragment certificateFragment = new CertificateFragment();
        // The fragment receives the same bundle, so it reads the same keys the activity was given.
        certificateFragment.setArguments(bundle);

        fragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, certificateFragment)
                .commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
