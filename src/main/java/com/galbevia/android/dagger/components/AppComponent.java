/*
 * Dagger root component, one per app scope, wired from AppModule, DeepLinkModule and
 * RepositoryModule. Each inject method fills the @Inject members of the instance passed in.
 * Callers such as services, view models, fragments, dialogs and models call these methods on the
 * built component, typically at creation, and only after that can they use the injected fields.
 */
package com.galbevia.android.dagger.components;

import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.VdbFirebaseMessagingService;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.dagger.modules.AppModule;
import com.galbevia.android.dagger.modules.DeepLinkModule;
import com.galbevia.android.dagger.modules.RepositoryModule;
import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.fragments.LocationListFragment;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.SavedSearchesFragment;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.FilterCustomization;
import com.galbevia.android.viewModels.AuctionFiltersViewModel;
import com.galbevia.android.viewModels.JewelryTypeViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, DeepLinkModule.class, RepositoryModule.class})
public interface AppComponent {
    void inject(VdbFirebaseMessagingService service);

    void inject(AuctionFiltersViewModel viewModel);
    void inject(JewelryTypeViewModel viewModel);

    void inject(ResultFragment fragment);
    void inject(LocationListFragment fragment);
    void inject(SavedSearchesFragment fragment);
    void inject(AuctionResultParentFragment fragment);
    void inject(EditStockItemDialog dialog);

    // Dagger injects by the declared parameter type, so a subclass passed here gets only the
    // members declared in VdbBaseActivity and its supertypes, not its own @Inject fields.
    void inject(VdbBaseActivity activity);
    void inject(VdbBaseFragment fragment);
    void inject(VdbBaseDialogFragment dialogFragment);
    void inject(CircleDial circleDial);
    // Model objects created with new get no dependencies until they are passed to this method.
    void inject(FilterCustomization filterCustomization);
}
