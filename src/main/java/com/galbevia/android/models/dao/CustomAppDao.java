/*
 * Declares writing, clearing and reading one CustomApp record.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.CustomApp;

public interface CustomAppDao {

    void insert(CustomApp customApp);

    void delete();

    CustomApp getCustomApp();
}
