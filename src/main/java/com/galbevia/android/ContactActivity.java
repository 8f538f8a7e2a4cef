/*
 * Hosts the contact fragment for one item. onCreate takes the parcelable "diamond" extra from the
 * starting intent, hands it to a new ContactDiamondFragment as its "diamond" argument and puts
 * that fragment in the container. The toolbar's home button acts as Back.
 */
package com.galbevia.android;

import android.os.Bundle;
import android.view.MenuItem;

import com.galbevia.android.fragments.ContactDiamondFragment;
import com.galbevia.android.models.Diamond;

/**
 * Shows the vendor contact options for one item in a ContactDiamondFragment. The fragment sets
 * the activity result with the location the user picked.
 */
public class ContactActivity extends VdbBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setupToolbar(getString(R.string.contact));

        Diamond diamond = getIntent().getParcelableExtra("diamond");
        Bundle args = new Bundle();
        args.putParcelable("diamond", diamond);
        ContactDiamondFragment fragment = new ContactDiamondFragment();
        fragment.setArguments(args);
        // savedInstanceState is not checked, so after recreation a fresh fragment replaces the one
        // the fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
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
