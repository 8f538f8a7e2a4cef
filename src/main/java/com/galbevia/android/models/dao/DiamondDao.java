/*
 * Declares saving, clearing and listing Diamond records, plus lookup by an int or a String id.
 */
package com.galbevia.android.models.dao;

import com.galbevia.android.models.Diamond;

import java.util.List;

public interface DiamondDao {

    void insertDiamond(Diamond diamond);

    void delete();

    List<Diamond> getDiamonds();

    Diamond findDiamondById(int mId);

    Diamond findDiamondById(String mId);
}
