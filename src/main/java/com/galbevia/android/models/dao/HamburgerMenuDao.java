/*
 * Declares saving, clearing and reading back one HamburgerMenu record.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.HamburgerMenu;

public interface HamburgerMenuDao {

    void insert(HamburgerMenu hamburgerMenu);

    void delete();

    HamburgerMenu getHamburgerMenu();
}
