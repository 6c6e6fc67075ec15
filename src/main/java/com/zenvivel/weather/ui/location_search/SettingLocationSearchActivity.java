/*
 * Screen for adding a location. It shows a grid of popular locations loaded on start, and a
 * keyword box whose search opens a result dialog. Both paths end in onLocationSelected, which
 * rejects locations already in the store and otherwise requests weather for the location's city
 * key, with LocationSelectAction handling the result. The listener and handler classes in this
 * package read and write its package-private fields (views, adapter, Gson, API objects, result
 * lists, search subscription). One progress dialog is reused across requests, and onDestroy
 * cancels both subscriptions.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.hotlocation.HotLocationApi;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.ui.BaseToolbarActivity;
import com.zenvivel.weather.util.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search mLocation by keyword
 * 地点搜索
 */
public class SettingLocationSearchActivity extends BaseToolbarActivity implements View.OnClickListener,
        LocationResultDialog.OnLocationSelectedListener {

    /**
     * The bound views are filled by ButterKnife.bind in onCreate through the generated view
     * binder.
     */
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.city_grid) GridView mGridView;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.progress_bar) ProgressBar mProgressBar;
    @Bind(R.id.fetch_error) TextView mFetchLocationError;
    @Bind(R.id.city_input) EditText mCityInput;

    /**
     * @desc 热门城市类型：网络错误
     */
    private final int FETCH_ERROR_TYPE = 1;
    /**
     * @desc 热门城市类型：没有数据
     */
    private final int NO_DATA_TYPE = 0;
    /**
     * Shared with GridItemClickListener, which reads items, and HotLocationHandler, which sets the
     * data.
     */
    LocationAdapter locationAdapter;
    Gson gson;
    private HotLocationApi hotLocationApi;
    LocationApi locationApi;
    ILocationStore locationStore;
    private IWeather weather;
    /**
     * Written by both the keyword search and the weather request in onLocationSelected.
     * cancelRequests unsubscribes whichever handle it holds at that moment.
     */
    Subscription searchSubscription;
    private Subscription hotLocationSubscription;
    private ProgressDialog progressDialog;
    /**
     * searchResults is the full list and extraResults the short list, both read by
     * SearchSuccessHandler and reset to null when a search starts.
     */
    List<ILocation> searchResults;
    List<ILocation> extraResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        // Must run after setContentView so the views exist, and before any bound field below is
        // used.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        mTitle.setText(R.string.add_location);

        mCityInput.setOnEditorActionListener(new EditorActionListener(this));

        locationAdapter = new LocationAdapter(this);
        mGridView.setAdapter(locationAdapter);
        mGridView.setOnItemClickListener(new GridItemClickListener(this));

        // The API objects come from the App instance, so the application class must be App or this
        // cast fails.
        App application = (App) getApplication();
        locationApi = application.getLocationApi();
        gson = new Gson();
        hotLocationApi = new HotLocationApi();
        locationStore = application.getILocationStore();
        weather = application.getIWeather();
        //获取热门城市
        initToolbar();
        //热门城市不显示点击态
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.analytics.pageResume(this,getClass().getSimpleName());
        App.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.analytics.pagePause(this,getClass().getSimpleName());
        App.analytics.sessionPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the handlers, which hold this activity, from running after it is
        // destroyed.
        cancelRequests();
        if (hotLocationSubscription != null) {
            hotLocationSubscription.unsubscribe();
            hotLocationSubscription = null;
        }
    }

    /**
     * Fetches the hot locations. It shows only the progress bar and requests data for the locale's
     * country code. It also serves as the retry when the error text is tapped.
     */
    private void initToolbar() {
        // Fetch hot locations on start
        mFetchLocationError.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", "country_code " + getResources().getConfiguration().locale.getCountry());

        // Parsing runs in HotLocationParser. subscribeOn(io) moves the request off the main
        // thread, and observeOn delivers results to the handlers on it.
        hotLocationSubscription = hotLocationApi.getHotLocation(50, getResources().getConfiguration().locale.getCountry())
                .map(new HotLocationParser(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HotLocationHandler(this), new HotLocationErrorHandler(this));
    }

    /**
     * 显示网络错误是或者没的数据时的界面
     * @param throwable 错误信息
     * @param type 错误类型
     */
    final void showError(Throwable throwable, int type) {
        // Type 1 sets the fetch-error text and type 0 the no-data text; any other type shows the
        // view with whatever text it already has.
        mFetchLocationError.setVisibility(View.VISIBLE);
        if (type == FETCH_ERROR_TYPE) {
            mFetchLocationError.setText(getString(R.string.fetch_hot_location_error));
        } else if (type == NO_DATA_TYPE){
            mFetchLocationError.setText(getString(R.string.no_data));
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", throwable.toString());
    }

    final void onSearchError(Throwable throwable) {
        // Cancelling also hides the progress dialog, so no separate hide is needed here.
        cancelRequests();
        ToastUtil.toast(getApplicationContext(), getString(R.string.search_error), Toast.LENGTH_SHORT);
        App.logger.e("mLocation", "search error", throwable);
    }

    /**
     * The dialog is created once and reused. Users cannot cancel it, so every path that shows it
     * must reach hideProgress.
     */
    final void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        if (msg != null) {
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(null);
        }
        progressDialog.show();
    }

    final void hideProgress() {
        // The null check allows calls before showProgress has ever run.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        switch (mItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(mItem);
        }
    }

    /**
     * Clears the handle after unsubscribing, so a later call only hides the progress dialog.
     */
    final void cancelRequests() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        hideProgress();
    }

    @Override
    public void onLocationSelected(ILocation location) {
        App.logger.d("location_select", "mLocation selected " + location + " key: " + location.getCityKey());
        // A duplicate location ends here with a toast and no request.
        if (locationStore.isLocationExists(location)) {
            ToastUtil.toast(this, getString(R.string.location_already_added),
                    Toast.LENGTH_SHORT);
        } else {
            showProgress(getString(R.string.adding_location));
            // The result goes to LocationSelectAction with the chosen location. Errors go to
            // SearchErrorHandler, which hides the progress dialog shown above.
            searchSubscription = weather.rxGetWeather(ApiHelper.createWeatherRequest(location.getCityKey()),
                    false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LocationSelectAction(this, location),
                            new SearchErrorHandler(this));
        }
    }

    /**
     * Reached through BinderClickListener when the error text is tapped; it repeats the
     * hot-location fetch.
     */
    @OnClick(R.id.fetch_error) @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fetch_error:
                initToolbar();
                break;
        }
    }
}
