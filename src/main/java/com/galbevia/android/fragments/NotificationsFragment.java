package com.galbevia.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondRequestActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.NotificationsAdapter;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.events.PriceModeChangeEvent;
import com.galbevia.android.models.BulkRequestResult;
import com.galbevia.android.models.NotificationsCount;
import com.galbevia.android.models.SingleBulkItem;
import com.galbevia.android.models.SingleStockItem;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class NotificationsFragment extends VdbBaseFragment implements NotificationsAdapter.OnItemClicked {

    public static final String NOTIFICATIONS_REQUEST_TYPE_LABGROWN_DIAMOND = "lab_grown_diamond";
    public static final int REQUEST_CODE = 200;
    private int mUnreadNotificationsCount = 0;
    private static final String HAS_LOAD_NOTIFICATIONS = "HAS_LOAD_NOTIFICATIONS";

    private RecyclerView.Adapter mAdapter;
    private View mProgress;

    private List<StockRequest.StockItem> mItems;
    private int mCurrentPage;
    private boolean mHasLoadNotifications;
    private UnreadUpdateReceiver mUnreadReceiver;

    public static NotificationsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.notifications);
        setHasOptionsMenu(true);

        mProgress = view.findViewById(R.id.progress_bar);
        mCurrentPage = 1;

        RecyclerView recyclerView = view.findViewById(R.id.notifications_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        if (savedInstanceState != null) {
            mHasLoadNotifications = savedInstanceState.getBoolean(HAS_LOAD_NOTIFICATIONS);
        }

        if (!mHasLoadNotifications || mItems == null) {
            mItems = new ArrayList<>();
        }

        mAdapter = new NotificationsAdapter(mItems, this, mColors);
        recyclerView.setAdapter(mAdapter);

        InfiniteScrollListener infiniteScrollListener = new InfiniteScrollListener(layoutManager);
        infiniteScrollListener.setListener(new InfiniteScrollListener.OnScrollHitEnd() {
            @Override
            public void hitEnd() {
                ++mCurrentPage;
                requestNotifications();
            }
        });
        recyclerView.addOnScrollListener(infiniteScrollListener);

        // Reload the list whenever a new message or notification arrives
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galbevia.android.NEW_MESSAGE_ACTION");
        intentFilter.addAction("com.galbevia.android.NEW_NOTIFICATION");
        mUnreadReceiver = new UnreadUpdateReceiver();
        getContext().registerReceiver(mUnreadReceiver, intentFilter);

        updateUnreadCounter();

        requestNotifications();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(HAS_LOAD_NOTIFICATIONS, mItems != null && mItems.size() > 0);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        IlluminexApplication.sCurrentOpenMessageScreenId = "RECEIVE_ALL_NOTIFICATIONS";
        try {
            ((MainActivity) getActivity()).hideToolbarIcons();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        IlluminexApplication.sCurrentOpenMessageScreenId = "0";
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mUnreadReceiver);
        super.onDestroy();
    }

    private void updateUnreadCounter() {
        final FragmentActivity activity = getActivity();
        String productType = "Diamond";
        if (mIsJew) {
            productType = "Jewelry";
        } else if (mIsGem) {
            productType = "Gemstone";
        } else if (mIsLabGrown) {
            productType = NOTIFICATIONS_REQUEST_TYPE_LABGROWN_DIAMOND;
        }
        Api.getService().getNotificationsCount(productType).enqueue(new VDBCallback<NotificationsCount>(getActivity()) {
            @Override
            public void onResponse(@NonNull Call<NotificationsCount> call, @NonNull Response<NotificationsCount> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mUnreadNotificationsCount = response.body().data.count;
                    if (activity != null && !activity.isFinishing())
                        activity.supportInvalidateOptionsMenu();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationsCount> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_notification, menu);
        Drawable drawable = menu.findItem(R.id.notification_icon).getIcon().mutate();
        drawable.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.notification_icon).setIcon(drawable);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) return;

        String badgeText = mUnreadNotificationsCount > 99 ? "+99" : String.valueOf(mUnreadNotificationsCount);
        MenuItem item = menu.findItem(R.id.unread_counter);
        if (mUnreadNotificationsCount > 0) {
            TextView textView = item.getActionView().findViewById(R.id.notification_badge);
            textView.setText(badgeText);
            textView.setTextSize(10);
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        TextView badge = item.getActionView().findViewById(R.id.notification_badge);
        CustomSettings.setNotificationBadge(badge);

        super.onPrepareOptionsMenu(menu);
    }

    private void requestNotifications() {
        mProgress.setVisibility(View.VISIBLE);

        String productType = "Diamond";
        if (mIsJew) {
            productType = "Jewelry";
        } else if (mIsGem) {
            productType = "Gemstone";
        } else if (mIsLabGrown) {
            productType = NOTIFICATIONS_REQUEST_TYPE_LABGROWN_DIAMOND;
        }
        Api.getService().getStockItems(mCurrentPage, 100, productType, mPriceMode).enqueue(new VDBCallback<StockRequest>(getActivity()) {
            @Override
            public void onResponse(@NonNull Call<StockRequest> call, @NonNull Response<StockRequest> response) {
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mItems.addAll(response.body().data.stock_item_requests);
                    sortItems(mItems);
                    mAdapter.notifyDataSetChanged();
                }
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<StockRequest> call, Throwable t) {
                mProgress.setVisibility(View.GONE);
                super.onFailure(call, t);
            }
        });
    }

    private void sortItems(List<StockRequest.StockItem> items) {
        Collections.sort(items, new Comparator<StockRequest.StockItem>() {
            @Override
            public int compare(StockRequest.StockItem o1, StockRequest.StockItem o2) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-d'T'k:m:s.SSS", Locale.ENGLISH);
                Date date1 = new Date();
                Date date2 = new Date();
                try {
                    date1 = sdf.parse(o1.updated_at);
                    date2 = sdf.parse(o2.updated_at);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return date2.compareTo(date1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            reloadList();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void reloadList() {
        mCurrentPage = 1;
        mItems.clear();
        updateUnreadCounter();
        requestNotifications();
    }

    @SuppressWarnings("unused")
    @Subscribe
    @Override
    public void onEvent(PriceModeChangeEvent event) {
        if (event != null) {
            mPriceMode = event.getPriceMode();
            reloadList();
        }
    }

    @Override
    public void itemClicked(int position) {
        int id = mItems.get(position).id;
        StockRequest.StockItem item = mItems.get(position);
        String viewType = mItems.get(position).view_type;
        if (mItems.get(position).request_type.contains("bulk")) {
            if (item.parent_id == 0) {
                getBulkStockItem(id, viewType);
            } else {
                getItem(id, viewType);
            }
        } else {
            getItem(id, viewType);
        }
    }

    private void getItem(int id, String viewType) {
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().getStockItem(id, viewType, mPriceMode)
                .enqueue(new VDBCallback<SingleStockItem>(getActivity()) {
                    @Override
                    public void onResponse(@NonNull Call<SingleStockItem> call, @NonNull Response<SingleStockItem> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            goToRequestScreen(response.body().data.stock_item_request);
                        }
                        mProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<SingleStockItem> call, Throwable t) {
                        mProgress.setVisibility(View.GONE);
                        super.onFailure(call, t);
                    }
                });
    }

    private void getBulkStockItem(int id, String viewType) {
        mProgress.setVisibility(View.VISIBLE);
        Api.getService().getBulkStockItem(id, viewType, mPriceMode)
                .enqueue(new VDBCallback<SingleBulkItem>(getActivity()) {
                    @Override
                    public void onResponse(@NonNull Call<SingleBulkItem> call, @NonNull Response<SingleBulkItem> response) {
                        super.onResponse(call, response);
                        if (response.isSuccessful()) {
                            BulkRequestResult.BulkRequestResponse.BulkStockItem item = response.body().data.bulkStockItem;
                            if (item.getStockItems() == null) {
                                Toast.makeText(getContext(), getString(R.string.stocks_empty), Toast.LENGTH_LONG).show();
                            } else {
                                goToBulkRequestScreen(item);
                            }
                        }
                        mProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<SingleBulkItem> call, Throwable t) {
                        mProgress.setVisibility(View.GONE);
                        super.onFailure(call, t);
                    }
                });
    }

    public void goToRequestScreen(StockRequest.StockItem item) {
        if (isAdded() && getActivity() != null) {
            if (item.diamond == null) {
                Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                return;
            }

            if (item.view_type.equals("buyer_view")) {
                if (item.diamond != null) {
                    item.diamond.setNewLocation(item.getSellerLocation());
                }
            } else {
                if (item.diamond != null) {
                    item.diamond.setNewLocation(item.getBuyerLocation());
                }
            }
            Intent intent = DiamondRequestActivity.createIntent(getActivity(), item, mProductTypeString, mPriceMode);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public void goToBulkRequestScreen(BulkRequestResult.BulkRequestResponse.BulkStockItem item) {
        if (isAdded() && getActivity() != null) {
            Intent intent = DiamondRequestActivity.createBulkRequestIntent(getActivity(), item, mProductTypeString, mPriceMode);

            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private class UnreadUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
            mAdapter.notifyDataSetChanged();
        }
    }
}
