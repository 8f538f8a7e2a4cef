/*
 * Declares storing, clearing and loading a single CustomMenu record.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.CustomMenu;

public interface CustomMenuDao {

    void insert(CustomMenu customMenu);

    void delete();

    CustomMenu getCustomMenu();
}
