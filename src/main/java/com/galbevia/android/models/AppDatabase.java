/*
 * Declares the app's Room database as an abstract class whose abstract accessors each return one
 * DAO. The concrete class and the DAO bodies come from Room rather than from this code. The models
 * below reach the database through the application's shared instance.
 */
package com.galbevia.android.models;

import androidx.room.RoomDatabase;

import com.galbevia.android.models.dao.AuctionItemDao;
import com.galbevia.android.models.dao.CollectionDao;
import com.galbevia.android.models.dao.CompanyGroupDao;
import com.galbevia.android.models.dao.ConfigurationDao;
import com.galbevia.android.models.dao.CustomAppDao;
import com.galbevia.android.models.dao.CustomMenuDao;
import com.galbevia.android.models.dao.DiamondDao;
import com.galbevia.android.models.dao.HamburgerMenuDao;
import com.galbevia.android.models.dao.SearchParamsDao;
import com.galbevia.android.models.dao.SignedUserDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ConfigurationDao configurationDao();
    public abstract CollectionDao collectionDao();
    public abstract SignedUserDao signedUserDao();
    public abstract SearchParamsDao searchParamsDao();
    public abstract CustomMenuDao customMenuDao();
    public abstract HamburgerMenuDao hamburgerMenuDao();
    public abstract CompanyGroupDao companyGroupDao();
    /**
     * Spelled auctionItemdDao; AuctionItem calls it by this exact name, so renaming it means
     * updating those callers.
     */
    public abstract AuctionItemDao auctionItemdDao();
    public abstract DiamondDao diamondDao();
    public abstract CustomAppDao customAppDao();
}
