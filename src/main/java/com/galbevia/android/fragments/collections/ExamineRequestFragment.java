/*
 * Builds "request to examine" emails to item vendors from a list of selected diamonds or
 * gemstones. With mPriceMode 1 the selection goes straight to openEmailIntent. Other modes first
 * page through every favorite, requested with price mode 1, and collect them into one shared list.
 * allFavoritesFetched then keeps the fetched copies that match the selection and passes them to
 * the same email builder. openMemoGemEmailIntent is a separate path that writes a memo request for
 * a single gem to its vendor.
 */
package com.galbevia.android.fragments.collections;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galbevia.android.R;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.Favorite;
import com.galbevia.android.models.Favorites;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.User;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ExamineRequestFragment extends VdbBaseFragment {


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Requests one page per call and appends it to the shared favorites list. The next page is
     * requested only from inside the previous response, so pages arrive strictly in order. Paging
     * ends on the first empty page. Example: pages of 36, 10 and 0 items give three requests and
     * 46 favorites.
     */
    private void getAllFavoritesWithBasePrice(final int page, final List<Diamond> selectedDiamonds, final List<Favorite> favorites) {
        Map<String, Object> params = new HashMap<>();
        showProgress();
        // Requests are made only while the hosting activity is alive. Otherwise nothing is
        // enqueued and no email follows.
        if (getActivity() != null && !getActivity().isFinishing()) {

            Call<Favorites> loadItems;
            // The gemstone and jewelry endpoints take page, page size and price mode as arguments.
            // Diamonds use a map with bracketed keys instead, and the lab-grown key is added only
            // when mIsLabGrown is set.
            if (mIsGem)
                loadItems = Api.getService().getGemstoneFavorites(page, 36, 1);
            else if (mIsJew)
                loadItems = Api.getService().getJewelryFavorites(page, 36, 1);
            else {
                params.put("favorite[page]", page);
                params.put("favorite[per_page]", 36);
                params.put("priceMode", 1);
                if (mIsLabGrown) {
                    params.put("favorite[lab_grown]", true);
                }
                loadItems = Api.getService().getFavorites(params);
            }
            loadItems.enqueue(new VDBCallback<Favorites>(getActivity()) {
                @Override
                public void onResponse(Call<Favorites> call, Response<Favorites> response) {
                    super.onResponse(call, response);

                    // An unsuccessful page stops paging and discards what was collected, so no
                    // email is opened.
                    if (response.isSuccessful()) {
                        final List<Favorite> pageFavorites = response.body().favorites;
                        favorites.addAll(pageFavorites);

                        // keep paging until an empty page comes back
                        if (pageFavorites.size() > 0)
                            getAllFavoritesWithBasePrice(page + 1, selectedDiamonds, favorites);
                        else {
                            hideProgress();
                            allFavoritesFetched(selectedDiamonds, favorites);

                        }
                    } else {
                        hideProgress();
                    }
                }

                @Override
                public void onFailure(Call<Favorites> call, Throwable t) {
                    super.onFailure(call, t);
                    hideProgress();
                }
            });

            // Each page's call is also registered with Api after being enqueued.
            Api.addCall(loadItems);
        }
    }

    /**
     * Price mode 1 emails the selection as it is. Any other mode refetches favorites with price
     * mode 1 so the emailed items carry base prices.
     */
    private void fetchAllDiamondsWithBasePrice(List<Diamond> selectedDiamonds) {
        if (mPriceMode == 1) {
            openEmailIntent(selectedDiamonds);
        } else {
            List<Favorite> allFavorites = new ArrayList<>();
            getAllFavoritesWithBasePrice(1, selectedDiamonds, allFavorites);
        }
    }

    /**
     * Matching uses List.contains, so Diamond equality decides which fetched items count as
     * selected. Gem mode reads fav.gemstone and every other mode reads fav.diamond. The output
     * follows the favorites order, and selected items with no matching favorite are dropped.
     */
    private void allFavoritesFetched(List<Diamond> selectedDiamonds, List<Favorite> favorites) {
        final List<Diamond> selcDiamonds = selectedDiamonds;
        List<Diamond> allDiamonds = new ArrayList<>();
        if (mIsGem) {
            for (Favorite fav : favorites) {
                if (selcDiamonds.contains(fav.gemstone)) {
                    allDiamonds.add(fav.gemstone);
                }
            }
        } else {
            for (Favorite fav : favorites) {
                if (selcDiamonds.contains(fav.diamond)) {
                    allDiamonds.add(fav.diamond);
                }
            }
        }

        openEmailIntent(allDiamonds);
    }

    private void openEmailIntent(List<Diamond> diamonds) {
        final User user = SignedUser.getUser();
        String userEmail = "";
        String userCompany = "";
        if (user != null) {
            userEmail = user.getMail();
            userCompany = user.getCompany();
        }

        // Each item adds one line of the form "stock number: title". When the activity is
        // finishing and the price mode is not 0, the line holds only the stock number and the
        // colon.
        StringBuilder body = new StringBuilder();

        // The HashSet lists a vendor once even when several items share it. Null and empty
        // addresses are skipped, and recipient order is not fixed.
        Set<String> vendorEmails = new HashSet<String>();
        for (int i = 0; i < diamonds.size(); i++) {
            final Diamond diamond = diamonds.get(i);
            body.append(diamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));
            body.append(": ");
            if(mPriceMode==0)
                body.append(diamond.getTitleWithNoPrice());
            else{
                if (getActivity() != null && !getActivity().isFinishing()) {
                    body.append(diamond.getTitle(searchPreferences, mIsGem, false, true, true, mPriceMode));
                }
            }

            body.append("\n");
            if (diamond.vendor_email != null && !diamond.vendor_email.isEmpty()) {
                vendorEmails.add(diamond.vendor_email);
            }
        }

        // The mailto URI has no address, so recipients come only from EXTRA_EMAIL.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, (String[]) vendorEmails.toArray(new String[vendorEmails.size()]));
        // The subject resource depends on whether the company is empty. Both variants receive the
        // email and company as format arguments.
        String emailSubject = getString(TextUtils.isEmpty(userCompany) ? R.string.request_to_examine_subject_no_company : R.string.request_to_examine_subject, userEmail, userCompany);
        String emailBody = getString(R.string.request_to_examine_body);
        String chooserTitle = getString(R.string.request_to_examine_title);
        if (mIsGem) {
            emailBody = getString(R.string.request_to_examine_body_gems);
        }

        emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{"system@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        // The diamond or gem intro text comes first, followed by the item lines.
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody + body.toString());
        startActivity(Intent.createChooser(emailIntent, chooserTitle));
        // The analytics event is recorded once the chooser starts, whether or not a mail is sent.
        new FireBaseAnalyticsUtil().setAction("collections", "collection_request");
    }

    public void openMemoGemEmailIntent(Diamond selectedDiamond) {
        final Diamond diamond = selectedDiamond;
        // The vendor address goes into the mailto URI itself, and is empty when vendor_email is
        // null.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", (diamond).vendor_email != null ? (diamond).vendor_email : "", null));
        String emailSubject = getString(R.string.gem_memo_request_subject, "JFC");
        emailSubject += ": " + diamond.getGemTitleWithNoPrice();
        // The body is built before the chooser title so the intent is complete when startActivity
        // runs.
        String emailBody = getGemMailBody(diamond);
        String chooserTitle = getString(R.string.request_memo_title);

        emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{"system@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        startActivity(Intent.createChooser(emailIntent, chooserTitle));
    }

    /**
     * The greeting name is contact_person when non-empty, then vendor_name, and otherwise empty,
     * which gives "Dear ,".
     */
    private String getGemMailBody(Diamond diamond) {
        StringBuilder bodyBuilder = new StringBuilder();
        String vendorContactName = "";
        if (diamond.contact_person != null && !diamond.contact_person.isEmpty())
            vendorContactName = diamond.contact_person;
        else if (diamond.vendor_name != null && !diamond.vendor_name.isEmpty())
            vendorContactName = diamond.vendor_name;

        float price = diamond.total_sales_price;

        // total_price is used only when total_sales_price is exactly 0 and total_price is
        // non-zero. Example: 0 and 1500 append "$1500.0", since a float is appended as text.
        if(diamond.total_sales_price==0 && diamond.total_price!=0)
            price = diamond.total_price;

        bodyBuilder.append("Dear ").append(vendorContactName)
                .append(",\n\nI would like to request the following gemstone on memo:\n")
                .append("#VDB"+diamond.getStockNum()+": ")
                .append(diamond.getLongGemTitleWithNoPrice().trim()).append(" / $").append(price)
                .append("\n\nPlease let me know if it is available.\n\nRespectfully,\n");

        // Uses an empty name and company when no user is signed in.
        final User user = SignedUser.getUser();
        String username = user != null ? user.getName() : "";
        String company = user != null ? user.getCompany() : "";
        bodyBuilder.append(username).append("\n").append(company);

        return bodyBuilder.toString();
    }

    /**
     * These package-private no-op hooks are called around each favorites request. A subclass in
     * the same package can override them to show loading.
     */
    void showProgress() {}

    void hideProgress() {}



}
