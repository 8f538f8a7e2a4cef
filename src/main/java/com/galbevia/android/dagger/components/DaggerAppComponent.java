/*
 * Builds and holds the app's object graph and fills the fields of activities, fragments, dialogs,
 * a messaging service, a dial control and view models on request. A caller obtains an instance
 * through Builder, supplying at least an AppModule, and then passes each object to the matching
 * inject overload. That overload delegates to a private helper, which pulls values from the
 * providers set up in initialize or calls module methods directly, then writes them through the
 * per-class member injectors. Cached providers live as long as the component, so every target
 * injected by one component shares those objects.
 */
package com.galbevia.android.dagger.components;

import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.VdbBaseActivity_MembersInjector;
import com.galbevia.android.VdbFirebaseMessagingService;
import com.galbevia.android.VdbFirebaseMessagingService_MembersInjector;
import com.galbevia.android.controllers.CircleDial;
import com.galbevia.android.controllers.CircleDial_MembersInjector;
import com.galbevia.android.controllers.DeepLinkManager;
import com.galbevia.android.controllers.EditStockItemDialog;
import com.galbevia.android.controllers.EditStockItemDialog_MembersInjector;
import com.galbevia.android.dagger.modules.AppModule;
import com.galbevia.android.dagger.modules.AppModule_GetCompositeDisposableFactory;
import com.galbevia.android.dagger.modules.AppModule_GetSavedSearchManagerFactory;
import com.galbevia.android.dagger.modules.AppModule_GetSearchPreferencesFactory;
import com.galbevia.android.dagger.modules.DeepLinkModule;
import com.galbevia.android.dagger.modules.DeepLinkModule_GetDeepLinkManagerFactory;
import com.galbevia.android.dagger.modules.RepositoryModule;
import com.galbevia.android.dagger.modules.RepositoryModule_GetLocalRepositoryFactory;
import com.galbevia.android.dagger.modules.RepositoryModule_GetRemoteRepositoryFactory;
import com.galbevia.android.dagger.modules.RepositoryModule_GetRepositoryFactory;
import com.galbevia.android.fragments.AuctionResultParentFragment;
import com.galbevia.android.fragments.AuctionResultParentFragment_MembersInjector;
import com.galbevia.android.fragments.LocationListFragment;
import com.galbevia.android.fragments.LocationListFragment_MembersInjector;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.SavedSearchesFragment;
import com.galbevia.android.fragments.SavedSearchesFragment_MembersInjector;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.fragments.VdbBaseDialogFragment_MembersInjector;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.fragments.VdbBaseFragment_MembersInjector;
import com.galbevia.android.models.FilterCustomization;
import com.galbevia.android.repositories.LocalRepository;
import com.galbevia.android.repositories.RemoteRepository;
import com.galbevia.android.repositories.Repository;
import com.galbevia.android.utils.SearchPreferences;
import com.galbevia.android.viewModels.AuctionFiltersViewModel;
import com.galbevia.android.viewModels.AuctionFiltersViewModel_MembersInjector;
import com.galbevia.android.viewModels.JewelryTypeViewModel;
import com.galbevia.android.viewModels.JewelryTypeViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each public inject overload exists because AppComponent declares it; the private helpers do the
 * actual field writes and return the same instance they were given, a return value the overloads
 * ignore.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Kept after construction because the composite-disposable and saved-search-manager bindings
     * have no cached provider; their module methods are called again at each injection.
     */
    private final AppModule appModule;

    /**
     * Wrapped by DoubleCheck, so the first get() creates the SearchPreferences and every later
     * get() on this component returns that same object.
     */
    private Provider<SearchPreferences> getSearchPreferencesProvider;

    private Provider<DeepLinkManager> getDeepLinkManagerProvider;

    private Provider<LocalRepository> getLocalRepositoryProvider;

    private Provider<RemoteRepository> getRemoteRepositoryProvider;

    /**
     * Depends on the local and remote repository providers, which initialize must assign before
     * this one.
     */
    private Provider<Repository> getRepositoryProvider;

    /**
     * Private so that construction goes through Builder, which guarantees all three modules are
     * non-null before initialize runs.
     */
    private DaggerAppComponent(AppModule appModuleParam, DeepLinkModule deepLinkModuleParam, RepositoryModule repositoryModuleParam) {
        appModule = appModuleParam;
        initialize(appModuleParam, deepLinkModuleParam, repositoryModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Assignment order matters: the repository factory receives the local and remote provider
     * fields as arguments, so if those lines ran later it would capture null fields.
     */
    private void initialize(final AppModule appModuleParam, final DeepLinkModule deepLinkModuleParam, final RepositoryModule repositoryModuleParam) {
        this.getSearchPreferencesProvider = DoubleCheck.provider(AppModule_GetSearchPreferencesFactory.create(appModuleParam));
        this.getDeepLinkManagerProvider = DoubleCheck.provider(DeepLinkModule_GetDeepLinkManagerFactory.create(deepLinkModuleParam));
        this.getLocalRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetLocalRepositoryFactory.create(repositoryModuleParam));
        this.getRemoteRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetRemoteRepositoryFactory.create(repositoryModuleParam));
        // The repository is built once from the cached local and remote repositories; both view
        // models that ask for it receive this single object.
        this.getRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetRepositoryFactory.create(repositoryModuleParam, getLocalRepositoryProvider, getRemoteRepositoryProvider));
    }

    @Override
    public void inject(VdbBaseActivity target) {
        injectVdbBaseActivity(target);
    }

    @Override
    public void inject(VdbBaseFragment target) {
        injectVdbBaseFragment(target);
    }

    @Override
    public void inject(ResultFragment target) {
        injectResultFragment(target);
    }

    @Override
    public void inject(SavedSearchesFragment target) {
        injectSavedSearchesFragment(target);
    }

    @Override
    public void inject(VdbBaseDialogFragment target) {
        injectVdbBaseDialogFragment(target);
    }

    @Override
    public void inject(VdbFirebaseMessagingService target) {
        injectVdbFirebaseMessagingService(target);
    }

    @Override
    public void inject(EditStockItemDialog target) {
        injectEditStockItemDialog(target);
    }

    @Override
    public void inject(LocationListFragment target) {
        injectLocationListFragment(target);
    }

    @Override
    public void inject(CircleDial target) {
        injectCircleDial(target);
    }

    @Override
    public void inject(AuctionResultParentFragment target) {
        injectAuctionResultParentFragment(target);
    }

    @Override
    public void inject(JewelryTypeViewModel target) {
        injectJewelryTypeViewModel(target);
    }

    @Override
    public void inject(FilterCustomization target) {
        // FilterCustomization has no injected members.
    }

    @Override
    public void inject(AuctionFiltersViewModel target) {
        injectAuctionFiltersViewModel(target);
    }

    /**
     * Three members are written: the cached SearchPreferences and DeepLinkManager, plus a
     * disposable container taken from a fresh AppModule call at this moment.
     */
    private VdbBaseActivity injectVdbBaseActivity(VdbBaseActivity instance) {
        VdbBaseActivity_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseActivity_MembersInjector.injectDeepLinkManager(instance, getDeepLinkManagerProvider.get());
        // The module method runs on every injection, so two activities injected by the same
        // component each get whatever that call returns at that time, not a shared cached value.
        VdbBaseActivity_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        return instance;
    }

    private VdbBaseFragment injectVdbBaseFragment(VdbBaseFragment instance) {
        VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, getDeepLinkManagerProvider.get());
        return instance;
    }

    /**
     * Only the members declared on the base fragment are written here, using the base fragment's
     * injector; ResultFragment adds none of its own.
     */
    private ResultFragment injectResultFragment(ResultFragment instance) {
        VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, getDeepLinkManagerProvider.get());
        return instance;
    }

    /**
     * Base-fragment members are written first, then the subclass's own saved-search manager,
     * which, like the disposable container, comes from a direct module call rather than a cached
     * provider.
     */
    private SavedSearchesFragment injectSavedSearchesFragment(SavedSearchesFragment instance) {
        VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, getDeepLinkManagerProvider.get());
        SavedSearchesFragment_MembersInjector.injectSavedSearchManager(instance, AppModule_GetSavedSearchManagerFactory.getSavedSearchManager(appModule));
        return instance;
    }

    /**
     * Dialog fragments receive search preferences and the disposable container but no
     * DeepLinkManager, unlike the plain fragment base.
     */
    private VdbBaseDialogFragment injectVdbBaseDialogFragment(VdbBaseDialogFragment instance) {
        VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        return instance;
    }

    /**
     * Only search preferences are supplied; the service shares the same cached instance as the UI
     * classes.
     */
    private VdbFirebaseMessagingService injectVdbFirebaseMessagingService(VdbFirebaseMessagingService instance) {
        VdbFirebaseMessagingService_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        return instance;
    }

    /**
     * Search preferences are written twice, once through the dialog base injector and once through
     * the subclass injector; both calls read the cached provider, so both fields hold the same
     * object.
     */
    private EditStockItemDialog injectEditStockItemDialog(EditStockItemDialog instance) {
        VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        EditStockItemDialog_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        return instance;
    }

    /**
     * Same pattern as the stock-item dialog: base dialog members first, then the subclass's own
     * search-preferences field, filled from the same cached provider.
     */
    private LocationListFragment injectLocationListFragment(LocationListFragment instance) {
        VdbBaseDialogFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseDialogFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        LocationListFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        return instance;
    }

    /**
     * The dial control gets the shared search preferences and nothing else.
     */
    private CircleDial injectCircleDial(CircleDial instance) {
        CircleDial_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        return instance;
    }

    private AuctionResultParentFragment injectAuctionResultParentFragment(AuctionResultParentFragment instance) {
        VdbBaseFragment_MembersInjector.injectSearchPreferences(instance, getSearchPreferencesProvider.get());
        VdbBaseFragment_MembersInjector.injectMCompositeDisposable(instance, AppModule_GetCompositeDisposableFactory.getCompositeDisposable(appModule));
        VdbBaseFragment_MembersInjector.injectDeepLinkManager(instance, getDeepLinkManagerProvider.get());
        AuctionResultParentFragment_MembersInjector.injectSavedSearchManager(instance, AppModule_GetSavedSearchManagerFactory.getSavedSearchManager(appModule));
        return instance;
    }

    /**
     * Both view models get the single cached Repository; neither receives UI-level members such as
     * search preferences.
     */
    private JewelryTypeViewModel injectJewelryTypeViewModel(JewelryTypeViewModel instance) {
        JewelryTypeViewModel_MembersInjector.injectRepository(instance, getRepositoryProvider.get());
        return instance;
    }

    private AuctionFiltersViewModel injectAuctionFiltersViewModel(AuctionFiltersViewModel instance) {
        AuctionFiltersViewModel_MembersInjector.injectRepository(instance, getRepositoryProvider.get());
        return instance;
    }

    /**
     * Collects the three modules; each setter returns this so calls can be chained before build().
     */
    public static final class Builder {
        private AppModule appModule;

        private DeepLinkModule deepLinkModule;

        private RepositoryModule repositoryModule;

        private Builder() {
        }

        /**
         * Preconditions.checkNotNull throws NullPointerException for a null module, so a missing
         * module can only arise from never calling the setter.
         */
        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder deepLinkModule(DeepLinkModule deepLinkModule) {
            this.deepLinkModule = Preconditions.checkNotNull(deepLinkModule);
            return this;
        }

        public Builder repositoryModule(RepositoryModule repositoryModule) {
            this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        /**
         * May be called more than once, and each call yields a separate component with its own
         * cached objects; the modules created here for absent ones are kept in the builder and
         * reused by later calls.
         */
        public AppComponent build() {
            // AppModule has no default here: if the setter was never called, this throws
            // IllegalStateException naming AppModule.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // DeepLinkModule and RepositoryModule fall back to instances built with their
            // no-argument constructors when the caller did not set them.
            if (deepLinkModule == null) {
                this.deepLinkModule = new DeepLinkModule();
            }
            if (repositoryModule == null) {
                this.repositoryModule = new RepositoryModule();
            }
            // The component takes the modules as they stand now; changing the builder afterwards
            // does not affect this component.
            return new DaggerAppComponent(appModule, deepLinkModule, repositoryModule);
        }
    }

}
