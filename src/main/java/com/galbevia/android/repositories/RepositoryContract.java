/*
 * Declares the jewelry type lookup that both the local and remote repositories provide.
 */
package com.galbevia.android.repositories;

import com.galbevia.android.models.JewelryType;

import java.util.ArrayList;

public interface RepositoryContract {
    ArrayList<JewelryType> getJewelryTypes() throws Exception;
}
