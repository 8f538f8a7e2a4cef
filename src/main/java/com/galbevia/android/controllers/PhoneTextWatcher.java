/*
 * Reformats the whole field after every edit with libphonenumber, parsing against a region code
 * that defaults to US and can be changed with setCountryCode.
 */
package com.galbevia.android.controllers;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Formats the entered phone number in international format for the selected country,
 * without the country prefix.
 */
public class PhoneTextWatcher implements TextWatcher {

    private PhoneNumberUtil mPhoneUtils;
    private boolean mIsOnChange;
    private String mCountryCode;

    public PhoneTextWatcher() {
        mPhoneUtils = PhoneNumberUtil.getInstance();
        mIsOnChange = false;
        mCountryCode = "US";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable et) {
        // Replacing the text below fires afterTextChanged again; this flag makes that nested call
        // return at once and reset, so each user edit is formatted only once.
        if (mIsOnChange) {
        	mIsOnChange = false;
            return;
        }

        try {
            Phonenumber.PhoneNumber phone = mPhoneUtils.parse(et.toString(), mCountryCode);
            String formatted = mPhoneUtils.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            // For example, a number with country code 1 formats with a leading "+1 ", which this
            // strips; text that does not parse is left as typed.
            String withoutPrefix = formatted.replace("+" + phone.getCountryCode() + " ", "");
            mIsOnChange = true;
            et.replace(0, et.length(), withoutPrefix);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    public void setCountryCode(String countryCode) {
    	this.mCountryCode = countryCode;
    }
}
