/*
 * Describes the app's HTTP API for Retrofit, which builds the implementation at runtime: each
 * method binds one endpoint's verb, relative path and parameters to the model type its response is
 * parsed into. Calls come back unexecuted, as a Call or in one case an RxJava Single, so nothing
 * reaches the network until the caller executes, enqueues or subscribes. The paths have no leading
 * slash, so they resolve against the base URL of the Retrofit instance that creates the interface,
 * and that instance's converter turns the bodies into these models. Search and listing endpoints
 * combine a map the caller builds with list parameters, which Retrofit expands into repeated
 * bracketed keys that the server reads as arrays.
 */
package com.galbevia.android.network;

import com.google.gson.JsonElement;
import com.galbevia.android.models.AppVersion;
import com.galbevia.android.models.AuctionFilterResponse;
import com.galbevia.android.models.AuctionItemDetailResponse;
import com.galbevia.android.models.AuctionItemResult;
import com.galbevia.android.models.AuctionListResponse;
import com.galbevia.android.models.BidInfoResponse;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.BusinessType;
import com.galbevia.android.models.BuyingGroup;
import com.galbevia.android.models.CanAcceptRequestResult;
import com.galbevia.android.models.CanRequest;
import com.galbevia.android.models.CanRequestAgainResult;
import com.galbevia.android.models.CartItemsResult;
import com.galbevia.android.models.CitiesList;
import com.galbevia.android.models.Collection;
import com.galbevia.android.models.Collections;
import com.galbevia.android.models.Company;
import com.galbevia.android.models.CompanyGroupsResult;
import com.galbevia.android.models.CountryList;
import com.galbevia.android.models.CustomApp;
import com.galbevia.android.models.DeviceToken;
import com.galbevia.android.models.DeviceTokenResult;
import com.galbevia.android.models.Diamonds;
import com.galbevia.android.models.EmailVerificationResponse;
import com.galbevia.android.models.FavoriteCount;
import com.galbevia.android.models.FavoriteResponse;
import com.galbevia.android.models.Favorites;
import com.galbevia.android.models.GemsSearchResult;
import com.galbevia.android.models.JewelryMetal;
import com.galbevia.android.models.JewelrySearchResult;
import com.galbevia.android.models.JewelryTypeResponse;
import com.galbevia.android.models.Locations;
import com.galbevia.android.models.Logo;
import com.galbevia.android.models.MessageToSend;
import com.galbevia.android.models.NotificationsCount;
import com.galbevia.android.models.OrderResponse;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.models.SavedSearches;
import com.galbevia.android.models.ShareData;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.SimpleMessage;
import com.galbevia.android.models.SimpleResponse;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StatesList;
import com.galbevia.android.models.StockItemMessage;
import com.galbevia.android.models.StockItemMessageList;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.models.StockItemRequestStatus;
import com.galbevia.android.models.StockItemResponse;
import com.galbevia.android.models.StockMail;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.models.Terms;
import com.galbevia.android.models.UserActivation;
import com.galbevia.android.models.UserAvailabilityResponse;
import com.galbevia.android.models.UserCreate;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Holds no state. Several methods share a path and differ only in verb, parameters or response
 * model, so choosing the wrong one changes what the server receives or how the reply is read.
 */
public interface VdbService {

    /**
     * With encoded = true, Retrofit puts the map's keys and values into the URL as given, so
     * callers must percent-encode anything that needs it before adding it.
     */
    @GET("rapaport/locations_search")
    Call<Locations> getLocations(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Scalar criteria come from the map. Each list is sent as one repeated parameter per element,
     * so shapes ["Round","Oval"] becomes rapaport[shapes][]=Round&rapaport[shapes][]=Oval. A null
     * list or String is left out of the query.
     */
    @GET("rapaport/search_diamonds")
    Call<RapaportSearchResult> searchDiamonds(
        @QueryMap(encoded = true) Map<String, Object> queryParams,
        @Query("rapaport[shapes][]") List<String> shapes,
        @Query("rapaport[fancy_colors][]") List<String> fancyColors,
        @Query("rapaport[fancy_color_overtones][]") List<String> fancyColorOvertones,
        @Query("rapaport[labs][]") List<String> labs,
        @Query("rapaport[fluorescence_intensities][]") List<String> fluorescenceIntensities,
        @Query("rapaport[vendor_locations][]") List<String> vendorLocations,
        @Query("rapaport[company_names][]") List<String> companyNames,
        @Query("rapaport[enhancements][]") List<String> enhancements,
        @Query("rapaport[preference][]") List<String> preference,
        @Query("rapaport[group_ids][]") List<Integer> groupIds,
        @Query("rapaport[pair]") String pair,
        @Query("rapaport[cps_three_x_options][]") List<String> cpsThreeXOptions,
        @Query("rapaport[hearts_and_arrows]") String heartsAndArrows);

    /**
     * Same endpoint as searchDiamonds but with only the map, so a certificate lookup sends just
     * the keys the caller puts in it and none of the list filters.
     */
    @GET("rapaport/search_diamonds")
    Call<RapaportSearchResult> searchDiamondByCert(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Ids become repeated diamond_ids[] parameters in list order, followed by the map's entries.
     * For example, ["12","34"] gives diamond_ids[]=12&diamond_ids[]=34.
     */
    @GET("rapaport/get_diamonds_by_id")
    Call<RapaportSearchResult> searchDiamondsById(
        @Query("diamond_ids[]") List<String> listIds,
        @QueryMap(encoded = true) Map<String, Object> queryParams);


    /**
     * Gemstone counterpart of searchDiamonds: scalar criteria come from the map and multi-select
     * filters from the lists under the gemstone[...] prefix. gem_type and pair are single values,
     * and passing null drops them from the URL.
     */
    @GET("gemstones/search")
    Call<GemsSearchResult> searchGems(
            @QueryMap(encoded = true) Map<String, Object> queryParams,
            @Query("gemstone[shapes][]") List<String> shapes,
            @Query("gemstone[labs][]") List<String> labs,
            @Query("gemstone[color][]") List<String> colors,
            @Query("gemstone[gem_type]") String gemOption,
            @Query("gemstone[pair]") String diamondPair,
            @Query("gemstone[vendor_locations][]") List<String> cities,
            @Query("gemstone[company_names][]") List<String> companyNames,
            @Query("gemstone[preference][]") List<String> preferences,
            @Query("gemstone[country_of_origin][]") List<String> countries,
            @Query("gemstone[group_ids][]") List<Integer> groupsIds
    );

    /**
     * Gets all the companies for the selected groups.
     *
     * @param groupIds a list of group ids used to determine which companies are returned
     * @return the network call result object wrapping a list of Company objects
     */
    @GET("companies/suppliers")
    Call<ArrayList<Company>> getCompanies(
        @QueryMap(encoded = true) Map<String, Object> queryParams,
        @Query("group_ids[]") List<Integer> groupIds
    );

    /**
     * Takes no parameters. The reply is parsed straight into JewelryMetal's nested MetalOptions
     * type.
     */
    @GET("jewelries/jewelry_metal_options")
    Call<JewelryMetal.MetalOptions> getMetalOptions();

    /**
     * Search the jewelry information submitting a query and optional parameters.
     *
     * @param queryParams optional parameters for filtering and order
     * @return the network call result object wrapping the jewelry search result
     */
    @GET("jewelries/search")
    Call<JewelrySearchResult> searchJewelry(
            @QueryMap(encoded = true) Map<String, Object> queryParams,
            @Query(value = "jewelry[vendor_locations][]", encoded = true) List<String> vendorLocants,
            @Query("jewelry[company_names][]") List<String> company_names,
            @Query(value = "jewelry[brands][]", encoded = true) List<String> jewelryBrands,
            @Query(value = "jewelry[metals][]", encoded = true) List<String> metals,
            @Query(value = "jewelry[metals][][White Gold][]", encoded = true) List<Integer> whiteGoldMetals,
            @Query(value = "jewelry[metals][][Yellow Gold][]", encoded = true) List<Integer> yellowGoldMetals,
            @Query(value = "jewelry[metals][][Rose Gold][]", encoded = true) List<Integer> roseGoldMetals,
            @Query(value = "jewelry[jewelry_styles][engagement_ring][]", encoded = true) List<String> engagementRingStyles,
            @Query(value = "jewelry[jewelry_styles][wedding_band][]", encoded = true) List<String> weddingBandStyles,
            @Query(value = "jewelry[jewelry_styles][earring][]", encoded = true) List<String> earringStyles,
            @Query(value = "jewelry[jewelry_styles][bracelet][]", encoded = true) List<String> braceletStyles,
            @Query(value = "jewelry[jewelry_styles][necklace][]", encoded = true) List<String> necklaceStyles,
            @Query(value = "jewelry[jewelry_styles][pearl][]", encoded = true) List<String> pearlStyles,
            @Query(value = "jewelry[jewelry_styles][watch][]", encoded = true) List<String> watchStyles,
            @Query(value = "jewelry[jewelry_styles][accessories][]", encoded = true) List<String> accessories,
            @Query(value = "jewelry[jewelry_styles][fashion_men][]", encoded = true) List<String> mensFashion,
            @Query(value = "jewelry[jewelry_styles][fashion_women][]", encoded = true) List<String> womensFashion,
            @Query(value = "jewelry[jewelry_styles][watch_size][]", encoded = true) List<String> watchSize,
            @QueryMap(encoded = true) ProxyRetrofitQueryMap params
    );

    /**
     * Returns the parsed JSON tree rather than a model, so callers must walk the JsonElement
     * themselves to read the brands.
     */
    @GET("jewelries/all_jewelry_brands")
    Call<JsonElement> getBrands();

    /**
     * Gets the number of favorites the user has in the app.
     *
     * @return the network call response object wrapping the total number favorites
     */
    @GET("favorites/total")
    Call<FavoriteCount> getTotalFavorites(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Gets the number of favorite jewelry items the user has.
     *
     * @return the network call response object wrapping the total number of jewelry favorites
     */
    @GET("jewelry_favorites/total")
    Call<FavoriteCount> getTotalJewFavorites();

    /**
     * Gets the number of favorite gemstones the user has.
     *
     * @return the network call response object wrapping the total number of gemstones favorites
     */
    @GET("gemstone_favorites/total")
    Call<FavoriteCount> getTotalGemFavorites();

    /**
     * Returns the raw ResponseBody, which the caller has to read and then close.
     */
    @GET("navigation_menu")
    Call<ResponseBody> getNavigationMenu();

    /**
     * Gets json with city options per country or each state.
     *
     * @param country the selected country
     * @return the network call response object wrapping a list of city options
     */
    @GET("commons/cities_based_on_country")
    Call<CitiesList> getCitiesList(@Query("country_name") String country);

    /**
     * Gets json with city options per country or each state.
     *
     * @param country the selected country
     * @param state   the selected state
     * @return the network call response object wrapping a list of city options
     */
    @GET("commons/cities_based_on_country")
    Call<CitiesList> getCitiesList(
            @Query("country_name") String country,
            @Query("state_name") String state
    );

    /**
     * Gets json with state options per country.
     *
     * @param country the selected country
     * @return the network call response object wrapping a list of state options
     */
    @GET("commons/states_list_based_on_country")
    Call<StatesList> getStatesList(@Query("country_name") String country);

    /**
     * Gets json with country options.
     *
     * @return the network call response object wrapping a list of country options
     */
    @GET("commons/country_list")
    Call<CountryList> getCountryList();

    /**
     * fetch_type is the only input. The reply stays a raw JsonElement for the caller to interpret.
     */
    @GET("commons/country_of_origin_list")
    Call<JsonElement> getCountriesOfOrigins(@Query("fetch_type") String fetchType);


    /**
     * page and perPage go under the favorite[...] prefix. The price mode uses the camel-case key
     * priceMode rather than the price_mode key that most other endpoints send.
     */
    @GET("gemstone_favorites")
    Call<Favorites> getGemstoneFavorites(
            @Query("favorite[page]") int page,
            @Query("favorite[per_page]") int perPage,
            @Query("priceMode") int priceMode);

    /**
     * The gemstone id travels as a query parameter on a POST with no body.
     */
    @POST("gemstone_favorites")
    Call<FavoriteResponse> favoriteGemstone(@Query("favorite[gemstone_id]") int id);

    /**
     * Deletes one entry by the id placed in the path, whereas removeGemstonesFavorites removes
     * several ids in a single request.
     */
    @DELETE("gemstone_favorites/{id}/delete")
    Call<FavoriteResponse> deleteGemFavorite(@Path("id") int id);

    /**
     * Each id becomes its own parameter, so [5, 9] is sent as favorite_ids[]=5&favorite_ids[]=9 on
     * a POST with no body.
     */
    @POST("gemstone_favorites/remove_favorites")
    Call<SimpleMessage> removeGemstonesFavorites(@Query("favorite_ids[]") List<Integer> favoritesIds);

    /**
     * Gets the user's saved searches of the given type.
     *
     * @return the network call response object wrapping a list of saved searches
     */
    @GET("saved_searches")
    Call<SavedSearches> getSavedSearches(@Query("saved_search[type]") String searchType);

    /**
     * search_options is marked encoded, so params must already be percent-encoded; an unescaped &
     * inside it would split the value into separate query parameters. type is an int here, while
     * getSavedSearches sends the same key as a String.
     */
    @POST("saved_searches")
    Call<SavedSearches> saveSearch(
            @Query("saved_search[title]") String title,
            @Query(value = "saved_search[search_options]", encoded = true) String params,
            @Query("saved_search[type]") int type
    );

    /**
     * Deletes a saved search.
     *
     * @param searchId   the id of the search that will be deleted
     * @param searchType type of search to be deleted
     * @return the network call response object wrapping a list of the user's remaining saved searches
     */
    @DELETE("saved_searches/{id}")
    Call<SavedSearches> deleteSavedSearch(
            @Path("id") String searchId,
            @Query("saved_search[type]") int searchType
    );

    /**
     * Gemstone variant of getLocations, with the same rule that the map's keys and values are
     * already encoded.
     */
    @GET("gemstones/locations_search")
    Call<Locations> getGemLocations(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * All paging and filter values come from the caller's map; this signature fixes none of them.
     */
    @GET("favorites")
    Call<Favorites> getFavorites(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * The path ends in /delete, like the gemstone variant, while the jewelry variant deletes at
     * jewelry_favorites/{id} with no suffix.
     */
    @DELETE("favorites/{id}/delete")
    Call<FavoriteResponse> deleteFavorite(@Path("id") int id);

    /**
     * The diamond is identified only through the map's keys, so an empty map sends a POST with no
     * identifying parameters.
     */
    @POST("favorites")
    Call<FavoriteResponse> favoriteDiamond(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Bulk removal for diamond favorites, in the same repeated favorite_ids[] form as the gemstone
     * and jewelry variants.
     */
    @POST("favorites/remove_favorites")
    Call<SimpleMessage> removeFavorites(@Query("favorite_ids[]") List<Integer> favoritesIds);

    /**
     * The UserCreate object is serialized into the request body by the Retrofit converter. The
     * reply is kept as a raw JsonElement.
     */
    @POST("users")
    Call<JsonElement> createUser(@Body UserCreate user);

    /**
     * A GET that carries the names and email as query parameters. The answer comes back as an
     * unparsed ResponseBody that the caller must read and close.
     */
    @GET("commons/user_exists")
    Call<ResponseBody> checkUserExists(
            @Query("first_name") String firstName,
            @Query("last_name") String lastName,
            @Query("email") String email
    );

    /**
     * Sends only the username; the server's answer is parsed into UserActivation.
     */
    @GET("commons/check_activation_confirmation")
    Call<UserActivation> checkActivation(@Query("username") String userName);

    /**
     * A GET with just the username as a query parameter; the outcome is parsed into
     * EmailVerificationResponse.
     */
    @GET("users/send_confirmation_instructions")
    Call<EmailVerificationResponse> sendEmailVerification(@Query("username") String userName);

    /**
     * A POST with no body: the username travels in the query string.
     */
    @POST("users/username_available")
    Call<UserAvailabilityResponse> validateUser(@Query("username") String userName);

    /**
     * Hits gemstones/search.json with only the map, so a certificate search carries none of the
     * list filters that searchGems sends.
     */
    @GET("gemstones/search.json")
    Call<GemsSearchResult> searchGemByCert(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Searches the individual gemstone or gemstones in a group based on the query parameters.
     *
     * @param priceMode the price mode
     * @param listIds   the list of gemstone ids
     * @return the gemstone search result object containing the list of matching gemstones
     */
    @GET("gemstones/search.json")
    Call<RapaportSearchResult> searchGemById(@Query("price_mode") int priceMode,
                                             @Query("gemstone[gemstone_ids][]") List<String> listIds
    );

    /**
     * Searches the individual jewelry or jewelries in a group based on the query parameters.
     *
     * @param priceMode the price mode
     * @param listIds   the list of jewelry ids
     * @return the jewelry search result object containing the list of matching jewelries
     */
    @GET("jewelries/search.json")
    Call<RapaportSearchResult> searchJewById(@Query("price_mode") int priceMode,
                                             @Query("jewelry[jewelry_ids][]") List<String> listIds
    );

    /**
     * The request object becomes the body. The PATCH methods further down send the same model to
     * an existing request id.
     */
    @POST("stock_item_requests")
    Call<StockItemResponse> stockItemRequest(@Body StockItemRequest stockItemRequest);

    /**
     * page and perPage select one page of results, and stockType narrows the listing through
     * stock_item_request[stock_item_type].
     */
    @GET("stock_item_requests")
    Call<StockRequest> getStockItems(
            @Query("stock_item_request[page]") int page,
            @Query("stock_item_request[per_page]") int perPage,
            @Query("stock_item_request[stock_item_type]") String stockType,
            @Query("price_mode") int priceMode);

    /**
     * Has the same GET path and parameters as getBulkStockItem and differs only in response model,
     * so the caller must pick the method that matches the shape of the reply for that id.
     */
    @GET("stock_item_requests/{id}")
    Call<SingleStockItem> getStockItem(
            @Path("id") int itemId,
            @Query("view_type") String viewType,
            @Query("price_mode") int priceMode
    );

    /**
     * Only the path id is sent; the answer is parsed into CanAcceptRequestResult.
     */
    @GET("stock_item_requests/{id}/can_accept_request")
    Call<CanAcceptRequestResult> canAcceptRequest(@Path("id") int id);

    /**
     * The rating and comments go in the query string of a POST rather than in a body, so a long
     * comment makes the URL longer.
     */
    @POST("stock_item_requests/{id}/stock_item_request_ratings")
    Call<SingleStockItem> submitRating(
            @Path("id") int id,
            @Query("stock_item_request_rating[star_rating]") int rating,
            @Query("stock_item_request_rating[comments]") String comments);

    /**
     * The view type key here is stock_item_requests[view_type], plural and prefixed, while
     * getStockItem sends a plain view_type.
     */
    @PATCH("stock_item_requests/{id}/update_show_rating")
    Call<SingleStockItem> updateShowRating(
            @Path("id") int itemId,
            @Query("stock_item_requests[view_type]") String viewType,
            @Query("price_mode") int priceMode
    );

    /**
     * Sends a message to the server.
     *
     * @param id            id of the stock item request the message is sent to
     * @param messageToSend the message object containing the message string
     * @return the server response for sending a message
     */
    @POST("stock_item_requests/{id}/stock_item_request_messages")
    Call<StockItemMessage> postMessage(
            @Path("id") int id,
            @Body MessageToSend messageToSend);

    /**
     * Returns all messages of one request in a single StockItemMessageList; there are no paging
     * parameters.
     */
    @GET("stock_item_requests/{id}/stock_item_request_messages")
    Call<StockItemMessageList> getAllMessages(@Path("id") int id);

    /**
     * Both path segments are required: stockRequestId fills {id} and messageId fills {message_id}.
     */
    @GET("stock_item_requests/{id}/stock_item_request_messages/{message_id}")
    Call<StockItemMessage> getMessage(
            @Path("id") int stockRequestId,
            @Path("message_id") int messageId
    );

    /**
     * The only method that returns an RxJava Single. The request runs when the Single is
     * subscribed, and it needs an RxJava call adapter registered on the Retrofit instance that
     * builds this interface.
     */
    @GET("users/{id}")
    Single<SignedUser> getUserInfo(@Path("id") int id);

    /**
     * The user's id fills the path and the DeviceToken is the body. Removing the token later goes
     * through deleteDeviceToken, which takes the token id as a String.
     */
    @POST("users/{id}/device_tokens")
    Call<DeviceTokenResult> createDeviceToken(@Path("id") int userId,
                                              @Body DeviceToken deviceToken);

    /**
     * tokenId is a String placed into the path; Retrofit percent-encodes path values by default.
     */
    @DELETE("users/{id}/device_tokens/{token_id}")
    Call<DeviceTokenResult> deleteDeviceToken(@Path("id") int userId,
                                              @Path("token_id") String tokenId);

    /**
     * StockMail is sent as the body, and the reply stays an unparsed JsonElement.
     */
    @POST("notifications/send_email")
    Call<JsonElement> sendMail(@Body StockMail stockMail);

    /**
     * Shares PUT users/{id} with setHasAcceptedTerms; each sends only its own user[...] keys. The
     * amount and unit are both Strings, so the caller handles any numeric formatting.
     */
    @PUT("users/{id}")
    Call<JsonElement> setMarkup(@Path("id") int id,
                                @Query("user[markup_amount]") String markupAmount,
                                @Query("user[markup_unit]") String markupUnit);

    /**
     * message is an extra query parameter on a GET whose reply is left as raw JSON.
     */
    @GET("diamonds/{id}/view_count")
    Call<JsonElement> getDiamondView(@Path("id") int id, @Query("message") String message);

    /**
     * The boolean is written into the query string as the text true or false.
     */
    @PUT("users/{id}")
    Call<JsonElement> setHasAcceptedTerms(
            @Path("id") int id,
            @Query("user[accepted_terms]") boolean hasAccepted);

    /**
     * The map is serialized as the body, and each key becomes a top-level key wrapping its
     * BulkStockItemRequest, so the key the caller chooses names the object the server reads.
     */
    @POST("checkout")
    Call<BulkRequestResult> checkOut(
        @Body HashMap<String, BulkStockItemRequest> bulkStockItemRequests);

    /**
     * Same map-as-body shape as checkOut, but sent with PUT and carrying modification requests.
     */
    @PUT("update_bulk_request")
    Call<BulkRequestResult> modifyBulkItemRequest(
        @Body HashMap<String, BulkStockItemModifyRequest> bulkStockItemModifyRequests);

    /**
     * The reply is parsed into the same CartItemsResult type that getCartItems and addToCart
     * return.
     */
    @DELETE("cart/{id}")
    Call<CartItemsResult> deleteCartListItem(@Path("id") int itemId);

    /**
     * priceMode is a String here, while most other endpoints take price_mode as an int.
     */
    @GET("cart")
    Call<CartItemsResult> getCartItems(
            @Query("stock_type") String stockType,
            @Query("cart_type") String cartType,
            @Query("price_mode") String priceMode
    );

    /**
     * Adds a stock item to the user's cart of the given type.
     *
     * @param stockItemId the stock item id
     * @param stockType   the stock type
     * @param cartType    the cart type
     * @return result with all the items in the cart
     */
    @POST("cart")
    Call<CartItemsResult> addToCart(
            @Query("stock_items_cart[stock_item_id]") int stockItemId,
            @Query("stock_items_cart[stock_type]") String stockType,
            @Query("stock_items_cart[cart_type]") String cartType
    );

    /**
     * The certificate number fills the path segment, and the reply is raw JSON.
     */
    @GET("commons/{id}/get_gia_certificate")
    Call<JsonElement> getGiaCertificate(@Path("id") int giaNumber);

    /**
     * Unlike getGemstoneFavorites, page and per_page are top-level keys with no favorite[...]
     * prefix.
     */
    @GET("jewelry_favorites")
    Call<Favorites> getJewelryFavorites(
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("priceMode") int priceMode);

    /**
     * The item id goes under favorite[stock_item_id], whereas gemstones use favorite[gemstone_id].
     */
    @POST("jewelry_favorites")
    Call<FavoriteResponse> favoriteJewelry(@Query("favorite[stock_item_id]") int id);

    /**
     * Sends the same repeated favorite_ids[] form as the diamond and gemstone bulk removals.
     */
    @POST("jewelry_favorites/remove_favorites")
    Call<SimpleMessage> removeJewelryFavorites(@Query("favorite_ids[]") List<Integer> favoritesIds);

    /**
     * Deletes at jewelry_favorites/{id} with no /delete suffix, unlike the diamond and gemstone
     * variants.
     */
    @DELETE("jewelry_favorites/{id}")
    Call<FavoriteResponse> deleteJewFavorite(@Path("id") int id);

    /**
     * Jewelry counterpart of getLocations; its map follows the same already-encoded rule.
     */
    @GET("jewelries/locations_search ")
    Call<Locations> getJewelryLocations(@QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * A POST with both values in the query string: diamondId under stock_item_id and priveMode
     * under priceMode.
     */
    @POST("shared_links")
    Call<ShareData> getShareLink(@Query("stock_item_id") String diamondId,
                                 @Query("priceMode") int priveMode);

    /**
     * The same request as getStockItem, but the reply is parsed into SingleBulkItem.
     */
    @GET("stock_item_requests/{id}")
    Call<SingleBulkItem> getBulkStockItem(
            @Path("id") int itemId,
            @Query("view_type") String viewType,
            @Query("price_mode") int priceMode
    );

    /**
     * Four methods PATCH this path. This one and modifyStockItemStatus send the same status body
     * and differ only in reply model, while modifyStockItemRequest sends a full StockItemRequest.
     * The body comes first, so the argument order is body, id, price mode.
     */
    @PATCH("stock_item_requests/{id}")
    Call<SingleBulkItem> modifyBulkStockItemStatus(
            @Body StockItemRequestStatus stockItemRequestStatus,
            @Path("id") int id,
            @Query("price_mode") int priceMode
    );

    /**
     * Sends the same status body as modifyBulkStockItemStatus, but the reply is parsed into
     * StockItemResponse.
     */
    @PATCH("stock_item_requests/{id}")
    Call<StockItemResponse> modifyStockItemStatus(
            @Body StockItemRequestStatus stockItemRequestStatus,
            @Path("id") int id,
            @Query("price_mode") int priceMode
    );

    /**
     * A PATCH whose body is the full StockItemRequest, the same model that stockItemRequest posts,
     * sent to an existing id.
     */
    @PATCH("stock_item_requests/{id}")
    Call<StockItemResponse> modifyStockItemRequest(
            @Body StockItemRequest stockItemRequest,
            @Path("id") int id,
            @Query("price_mode") int priceMode
    );

    /**
     * Takes no parameters; the option list is parsed into BusinessType.
     */
    @GET("users/business_type_options")
    Call<BusinessType> getBusinessType();

    /**
     * Takes no parameters; the option list is parsed into BuyingGroup.
     */
    @GET("users/buying_group_options")
    Call<BuyingGroup> getGroups();

    /**
     * Sends three query keys, two under stock_item_request[...] plus price_mode, and parses the
     * answer into CanRequestAgainResult.
     */
    @GET("stock_item_requests/can_request_again")
    Call<CanRequestAgainResult> getCanRequestAgain(
            @Query("stock_item_request[stock_item_id]") int itemId,
            @Query("stock_item_request[request_type]") String requestType,
            @Query("price_mode") int priceMode
    );

    /**
     * Takes no parameters; the menu is parsed into JewelryTypeResponse.
     */
    @GET("custom_search_menu")
    Call<JewelryTypeResponse> getSearchMenu();

    /**
     * The amount is a long, so bids beyond the int range can still be sent. All three values are
     * query parameters on a POST with no body.
     */
    @POST("auction_item_bids")
    Call<BidInfoResponse> placeBid(
            @Query("bid[auction_id]") int auctionId,
            @Query("bid[auction_item_id]") int auctionItemId,
            @Query("bid[amount]") final long maxAmount);

    /**
     * Sends the same auction and item keys as placeBid, without an amount.
     */
    @POST("auction_item_bids/withdraw")
    Call<BidInfoResponse> withdrawBid(
            @Query("bid[auction_id]") int auctionId,
            @Query("bid[auction_item_id]") int auctionItemId
    );

    /**
     * Takes no parameters; the list of auctions is parsed into AuctionListResponse.
     */
    @GET("auctions")
    Call<AuctionListResponse> getAuctionList();

    /**
     * Shares its path with getBids. This variant adds arbitrary filters from the encoded query
     * map, while getBids adds only filter[bid_type].
     */
    @GET("auctions/search/{id}")
    Call<AuctionItemResult> getAuctionItems(
            @Path("id") int auctionListId,
            @QueryMap(encoded = true) ProxyRetrofitQueryMap params
    );

    /**
     * Sends only filter[bid_type] with the auction id, so no other filters from getAuctionItems
     * apply here.
     */
    @GET("auctions/search/{id}")
    Call<AuctionItemResult> getBids(
        @Path("id") int auctionListId,
        @Query("filter[bid_type]") String bidType
    );

    /**
     * The auction id fills the path; the available filters are parsed into AuctionFilterResponse.
     */
    @GET("auctions/{id}/filters")
    Call<AuctionFilterResponse> getAuctionFilters(@Path("id") int auctionListId);

    /**
     * Both ids are path segments, auctionId first and then auctionItemId, and both are required.
     */
    @GET("auctions/{auction_id}/item_details/{auction_item_id}")
    Call<AuctionItemDetailResponse> getAuctionItemDetail(
            @Path("auction_id") int auctionId,
            @Path("auction_item_id") int auctionItemId
    );

    /**
     * Takes no parameters; the reply is parsed into Logo.
     */
    @GET("get_logo")
    Call<Logo> getLogo();

    /**
     * Takes no parameters; the reply is parsed into CanRequest.
     */
    @GET("users/can_request")
    Call<CanRequest> getCanRequestMessage();

    /**
     * Takes no parameters; the reply is parsed into CompanyGroupsResult.
     */
    @GET("users/company_groups")
    Call<CompanyGroupsResult> getCompanyGroups();

    /**
     * Every selector for the theme comes from the caller's map, which must already be encoded.
     */
    @GET("branding_themes")
    Call<CustomApp> getCustomTheme(@QueryMap(encoded = true) Map<String, Object> queryParams);

    // App version check

    @GET("users/current_app_version")
    Call<AppVersion> getCurrentVersion(@Query("app_type") String appType);

    /*Collections*/
    @GET("collections")
    Call<Collections> getCollections(@Query("collection[page]") int page,
                                     @Query("collection[per_page]") int perPage,
                                     @Query("collection[type]") String type);

    /**
     * type is an int here, while getCollections sends collection[type] as a String.
     */
    @POST("collections")
    Call<Collection> addCollection(@Query("collection[name]") String name,
                                   @Query("collection[type]") int type);

    /**
     * The reply is parsed into Collections, the list type, not into a single Collection.
     */
    @DELETE("collections/{id}")
    Call<Collections> deleteCollection(@Path("id") int collectionId);

    /**
     * The new name travels as a query parameter on the PUT, and the reply is a single Collection.
     */
    @PUT("collections/{id}")
    Call<Collection> setCollectionName(@Path("id") int collectionId,
                                       @Query("collection[name]") String name);

    /**
     * Only the diamond variant also takes an encoded query map. The ids repeat as
     * collection[diamond_id][], so [3, 8] is sent as two parameters.
     */
    @POST("collections/{id}/add_diamond")
    Call<Collections> addDiamondToCollection(@Path("id") int collectionId,
                                             @Query("collection[diamond_id][]") List<Integer> selectedDiamondIdsList,
                                             @QueryMap(encoded = true) Map<String, Object> queryParams);

    /**
     * Gemstones are added through add_item, while jewelry uses add_jewelry, and each uses its own
     * id key.
     */
    @POST("collections/{id}/add_item")
    Call<Collections> addGemToCollection(@Path("id") int collectionId,
                                         @Query("collection[gemstone_id][]") List<Integer> selectedGemIdsList);

    /**
     * The ids repeat as collection[jewelry_id][] and are posted to add_jewelry.
     */
    @POST("collections/{id}/add_jewelry")
    Call<Collections> addJewToCollection(@Path("id") int collectionId,
                                         @Query("collection[jewelry_id][]") List<Integer> selectedJewIdsList);

    /**
     * A DELETE that takes the collection id as a query parameter rather than a path segment.
     */
    @DELETE("collections/remove_diamonds")
    Call<Collections> removeDiamondFromCollection(@Query("id") int collectionId,
                                                  @Query("diamond_ids[]") List<Integer> diamondIds);

    /**
     * Shares remove_items with removeJewsFromCollection; only the id key, gemstone_ids[] here,
     * differs between the two.
     */
    @DELETE("collections/remove_items")
    Call<Collections> removeGemsFromCollection(@Query("id") int collectionId,
                                               @Query("gemstone_ids[]") List<Integer> gemstoneIds);

    /**
     * Same path as removeGemsFromCollection, with the ids sent under jewelry_ids[].
     */
    @DELETE("collections/remove_items")
    Call<Collections> removeJewsFromCollection(@Query("id") int collectionId,
                                               @Query("jewelry_ids[]") List<Integer> jewelryIds);

    // update the stock item status to show that the stock item was read
    @PATCH("stock_item_requests/{id}/update_read")
    Call<StockItemResponse> setItemRead(@Body JsonElement jsonElement,
                                        @Path("id") int id,
                                        @Query("view_type") String viewType,
                                        @Query("price_mode") int priceMode);

    //custom menu response
    @GET("custom_menu")
    Call<ResponseBody> getCustomMenu(@Query("company_id") int companyId);

    /**
     * An overload that leaves out company_id, so the query string has no such key at all.
     */
    @GET("custom_menu")
    Call<ResponseBody> getCustomMenu();

    /**
     * Takes no parameters; the reply is parsed into Terms.
     */
    @GET("users/terms_of_service")
    Call<Terms> getTerms();

    /**
     * Sends the same keys as saveSearch, with the id in the path. search_options is not marked
     * encoded, so Retrofit percent-encodes params here itself.
     */
    @PUT("saved_searches/{id}")
    Call<SavedSearches> updateSearch(
            @Path("id") String id,
            @Query("saved_search[title]") String title,
            @Query("saved_search[search_options]") String params,
            @Query("saved_search[type]") int type
    );

    /**
     * The single query key picks the stock item type whose unread count is parsed into
     * NotificationsCount.
     */
    @GET("stock_item_requests/unread_requests")
    Call<NotificationsCount> getNotificationsCount(@Query("stock_item_request[stock_item_type]") String type);

    /**
     * The diamond id fills the path, and any extra criteria come from the encoded map.
     */
    @GET("diamonds/{id}/similar.json")
    Call<Diamonds> getSimilarDiamonds(
        @Path("id") int id,
        @QueryMap(encoded = true) Map<String, Object> params
    );

    /**
     * FormUrlEncoded puts the fields in a form-encoded request body rather than in the URL. iodId
     * is sent as session[installation_identifier].
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<SignedUser> signIn(
            @Field("session[username]") String userName,
            @Field("session[password]") String password,
            @Field("session[installation_identifier]") String iodId
    );

    /**
     * Same endpoint as signIn, but the session carries a public token in place of a username and
     * password.
     */
    @FormUrlEncoded
    @POST("users/sign_in")
    Call<SignedUser> publicLogin(
            @Field("session[public_token]") String publicToken,
            @Field("session[installation_identifier]") String iodId
    );

    /**
     * The email goes in the query string of a POST with no body.
     */
    @POST("users/password")
    Call<SimpleResponse> resetPassword(@Query("email") String email);

    /**
     * encoded is not set on this map, unlike the other maps here, so Retrofit percent-encodes the
     * keys and values itself.
     */
    @POST("orders")
    Call<OrderResponse> verifyOrder(@QueryMap HashMap<String, Object> params);

    /**
     * StockItemRequest is the body, and the reply is left as raw JSON.
     */
    @POST("stock_item_requests/send_gemstone_request_email")
    Call<JsonElement> sendGemstonesEmail(@Body StockItemRequest stockItemRequest);

    /**
     * A DELETE with no parameters; the reply is parsed into SimpleResponse.
     */
    @DELETE("users/sign_out")
    Call<SimpleResponse> signOut();
}
