/*
 * Three calls: save the user record, wipe every stored record, and fetch the first one.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.SignedUser;

/**
 * Storage operations for the single SignedUser row that is read back.
 */
public interface SignedUserDao {

    void insert(SignedUser signedUser);

    void delete();

    SignedUser getSignedUser();
}
