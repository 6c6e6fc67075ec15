/*
 * Shows one city's current weather and multi-day forecast as a page, with the host activity acting
 * as WeatherListener. onCreateView binds the views and starts a background read of cached weather.
 * When the page becomes visible, through setUserVisibleHint or onStart, a RefreshTask is posted
 * after REFRESH_DELAY; startRefreshing then fetches network data, saves it to the cache and
 * delivers it on the main thread. pendingRefresh, refreshSubscription and refreshStarted together
 * keep refreshes from being scheduled twice, and onStop cancels pending and running work.
 * bindWeatherData fills every view from one IWeatherData and is rerun when the temperature unit
 * changes.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvivel.weather.App;
import com.zenvivel.weather.TextEvent;
import com.zenvivel.weather.event.TemperatureUnitChangeEvent;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.ui.other.SettingPreferences;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleDateUtils;
import com.zenvivel.weather.util.WeatherIconMapper;
import com.dt.idobox.mgr.ADSwitchManager;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ShareCallback so the host can call onShareDone after sharing, and
 * View.OnClickListener for the arrow and ad description taps.
 */
public class WeatherFragment extends Fragment implements View.OnClickListener, ShareCallback {

    /**
     * Milliseconds between the page becoming visible and its automatic refresh; hiding the page
     * within this window removes the task before it runs.
     */
    private static final int REFRESH_DELAY = 1000;
    /**
     * Created with the no-argument constructor, so posted RefreshTasks run on the looper of the
     * thread that constructed the fragment, and they touch views.
     */
    private final Handler handler = new Handler();
    @Bind(R.id.weather_icon)
    ImageView mWeatherIcon;
    @Bind(R.id.temperature)
    TextView mTemperature;
    @Bind(R.id.weather_detail)
    TextView mWeatherDetail;

    @Bind(R.id.pm25_detail)
    TextView mPm25Detail;

    @Bind(R.id.pm25_detail_title)
    TextView mPm25DetailTitle;

    @Bind(R.id.humidity_detail)
    TextView mHumidityDetail;
    @Bind(R.id.visibility_detail)
    TextView mVisibilityDetail;
    @Bind(R.id.sunrise_detail)
    TextView mSunriseDetail;
    @Bind(R.id.wind_detail)
    TextView mWindDetail;
    @Bind(R.id.uv_detail)
    TextView mUVDetail;
    @Bind(R.id.sunset_detail)
    TextView mSunsetDetail;
    @Bind(R.id.arrow)
    TextView mArrow;
    @Bind(R.id.day_forecast_holder)
    LinearLayout mForecastHolder;
    @Bind(R.id.last_update)
    TextView mLastUpdate;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.weather_sub_detail_holder)
    RelativeLayout mWeatherSubDetailHolder;
    @Bind(R.id.temperature_token)
    ImageView mTemperatureToken;
    @Bind(R.id.ad_description)
    TextView mAdDescription;
    String cityId;
    /**
     * Each cancel method unsubscribes and nulls its own field, and a non-null refreshSubscription
     * is what isRefreshing reports.
     */
    Subscription cachedSubscription;
    Subscription refreshSubscription;
    WeatherListener listener;
    /**
     * Re-bound when the temperature unit changes; nothing is redrawn while it is null.
     */
    IWeatherData lastWeatherData;
    /**
     * Set when RefreshTask starts a refresh and cleared by onStop if that refresh was still
     * running; while true, becoming visible schedules no new refresh.
     */
    boolean refreshStarted;
    String language;
    private ILocation currentLocation;
    private String location;
    private String simCountry;
    private ILocationStore locationStore;
    /**
     * Whether the visibility, sunrise, UV and sunset rows are shown; starts true in onCreateView
     * and is flipped by the arrow.
     */
    private boolean detailsVisible;
    private String mobileLink;
    /**
     * RefreshTask posted to handler but not yet run, or null; checked so that repeated visibility
     * changes do not queue a second task.
     */
    private Runnable pendingRefresh;
    /**
     * Details state saved when sharing starts and restored by onShareDone.
     */
    private boolean detailsBeforeShare;
    /**
     * Mapped icon code that is pushed to the host when the page becomes visible; bindWeatherData
     * replaces it.
     */
    private int weatherCode = 101;
    private boolean visibleToUser = false;

    /**
     * In this class the position is read back only for log messages; onCreate reads the other four
     * values, so the key strings here must match those used there.
     */
    public static WeatherFragment newInstance(int position, String mLocation, String cityId, String language, String simCountry) {
        App.logger.d("mLocation " + mLocation);
        Bundle args = new Bundle();
        args.putInt("com.zenvivel.weather.key_position", position);
        args.putString("com.zenvivel.weather.key_location", mLocation);
        args.putString("com.zenvivel.weather.key_city_id", cityId);
        args.putString("com.zenvivel.weather.key_language", language);
        args.putString("com.zenvivel.weather.key_sim_country", simCountry);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement WeatherListener, otherwise this cast throws
        // ClassCastException on attach.
        this.listener = (WeatherListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the activity after detaching; methods that call
        // listener must not run after this.
        this.listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance or given the same arguments.
        this.location = args.getString("com.zenvivel.weather.key_location");
        this.cityId = args.getString("com.zenvivel.weather.key_city_id");
        this.language = args.getString("com.zenvivel.weather.key_language");
        this.simCountry = args.getString("com.zenvivel.weather.key_sim_country");
        App.logger.d("onCreate" + getArguments().getInt("com.zenvivel.weather.key_position"));
        locationStore = new LocationStoreImp();
        // currentLocation supplies the GMT offset used for the date and weekdays in
        // setUserVisibleHint and bindWeatherData.
        currentLocation = locationStore.getLocationFromKey(cityId);
        // Needed for onOptionsItemSelected to receive the share item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.logger.d("onDestroy " + getArguments().getInt("com.zenvivel.weather.key_position"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        ButterKnife.bind(this, view);
        // A pull gesture starts a forced refresh at once, without the REFRESH_DELAY wait or the
        // refreshStarted check.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefreshing(cityId, language, true);
            }
        });
        detailsVisible = true;
        mArrow.setOnClickListener(this);
        mAdDescription.setOnClickListener(this);
        String refCityId = cityId;
        String refLangauge = language;
        App.logger.d("weatherloading", "loadFromCatch " + WeatherFragment.this.hashCode() + " " + getArguments().getInt("com.zenvivel.weather.key_position"));
        // Cached weather is read on an io thread from the App-wide IWeather, passed through two
        // map steps built with this fragment (the second also gets the language), and delivered on
        // the main thread to CachedWeatherAction. startRefreshing and onStop cancel this
        // subscription, so a slow cache read is not delivered after a refresh has begun.
        cachedSubscription = App.getInstance().getIWeather().rxGetCachedWeather(ApiHelper.createWeatherRequest(refCityId))
                .map(new CachedWeatherMap(this))
                .map(new CachedLanguageMap(this, refLangauge))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CachedWeatherAction(this, refCityId, refLangauge));
        // Sticky registration also delivers any sticky TemperatureUnitChangeEvent or TextEvent
        // already posted. It is undone in onDestroyView, so each created view registers once.
        EventBus.getDefault().registerSticky(this);
        // The ad line is made visible here only while the "word" switch is on; otherwise the
        // layout's own visibility stands.
        if (ADSwitchManager.getSwitchStatus("word", getContext())) {
            mAdDescription.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing forces the details open and hides the last-update and ad lines, so the page
        // handed to the host shows the details without those lines. The previous details state is
        // kept for onShareDone to restore.
        if (item.getItemId() == R.id.share) {
            this.detailsBeforeShare = detailsVisible;
            setDetailsVisible(true);
            mLastUpdate.setVisibility(View.INVISIBLE);
            mAdDescription.setVisibility(View.INVISIBLE);
            listener.onShare(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The check compares identity with the bound views, so any other view using this listener
        // is ignored.
        if (v == mArrow) {
            setDetailsVisible(!detailsVisible);
        } else if (v == mAdDescription) {
            listener.onAdClicked();
        }
    }

    /**
     * The visibility, sunrise, UV and sunset rows are shown or hidden, and the arrow icon is
     * swapped (ic_down when hidden, ic_up when shown). Humidity and wind are not touched and stay
     * visible either way.
     */
    private void setDetailsVisible(boolean visibility) {
        this.detailsVisible = visibility;
        if (!detailsVisible) {
            // hide
            mVisibilityDetail.setVisibility(View.INVISIBLE);
            mSunriseDetail.setVisibility(View.INVISIBLE);
            mUVDetail.setVisibility(View.INVISIBLE);
            mSunsetDetail.setVisibility(View.INVISIBLE);
            // change icon
            Drawable indicatorDrawable = getResources().getDrawable(R.drawable.ic_down);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; without bounds the icon is not drawn.
            indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(),
                    indicatorDrawable.getMinimumHeight());
            mArrow.setCompoundDrawables(indicatorDrawable, null, null, null);
            // hide ad description
            mAdDescription.setVisibility(View.INVISIBLE);
        } else {
            // Recorded on every show, including the forced show when sharing and the restore in
            // onShareDone when details were open.
            StatisticsHelper.onEvent(getContext(), "new_weather_detail_click");
            mVisibilityDetail.setVisibility(View.VISIBLE);
            mSunriseDetail.setVisibility(View.VISIBLE);
            mUVDetail.setVisibility(View.VISIBLE);
            mSunsetDetail.setVisibility(View.VISIBLE);

            Drawable indicatorDrawable = getResources().getDrawable(R.drawable.ic_up);
            indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(),
                    indicatorDrawable.getMinimumHeight());
            mArrow.setCompoundDrawables(indicatorDrawable, null, null, null);
            // The ad line comes back with the details only while the "word" switch is on, the same
            // check as in onCreateView.
            if (ADSwitchManager.getSwitchStatus("word", getContext())) {
                mAdDescription.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.visibleToUser = visible;
        App.logger.d("visibility " + visible + " " + getArguments().getInt("com.zenvivel.weather.key_position"));
        // Becoming visible schedules one delayed refresh unless a task is already pending or a
        // refresh has already started. It then pushes this page's city, date, weather code, mobile
        // link and the fragment itself to the host.
        if (visible) {
            if (pendingRefresh == null && !refreshStarted) {
                App.logger.d("weatherloading", "规划pending刷新任务 "+  getArguments().getInt("com.zenvivel.weather.key_position"));
                pendingRefresh = new RefreshTask();
                handler.postDelayed(pendingRefresh, REFRESH_DELAY);
            }
            App.logger.d("mCicy " + location + " mCityId " + cityId + " mLanguage " + language + " mSimCountry " + simCountry);
            // The GMT offset string is converted to an int and gives the city's local date and
            // weekday. The weekday indexes R.array.dayNames, so the array needs an entry for every
            // value getLocaleWeekdayFromCityKey can return.
            int utcOffset = AppUtils.safeStr2Integer(currentLocation.getGmtOffset());
            String date = LocaleDateUtils.getLocaleDateFromCityKey(getString(R.string.date_format), utcOffset);
            String[] weekdays = getResources().getStringArray(R.array.dayNames);
            int weekday = LocaleDateUtils.getLocaleWeekdayFromCityKey(utcOffset);
            listener.onLocationChange(cityId, location, getString(R.string.main_date, date, weekdays[weekday]));
            listener.onWeatherCodeChange(weatherCode);
            listener.onMobileLinkChange(mobileLink);
            listener.onFragmentChange(this);
        } else if (pendingRefresh != null) {
            handler.removeCallbacks(pendingRefresh);
            pendingRefresh = null;
            App.logger.d("weatherloading", "去除pending刷新任务 " + getArguments().getInt("com.zenvivel.weather.key_position"));
        }
    }

    final void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Forced or not, the network result is mapped to the page language, saved to the cache, then
     * delivered on the main thread.
     */
    private void startRefreshing(String refCityId, String refLanguage, boolean forceRefresh) {
        // The host's busy state is turned on here, and cancelRefreshing turns it off.
        listener.onBusy(true);
        // The spinner may already be on from the pull gesture or from RefreshTask, so it is set
        // only when it is off.
        if(!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The cached load is cancelled so its result cannot be delivered once the network fetch
        // has started.
        cancelCachedLoad();
        // Each refresh builds a new IWeather rather than the App instance used for the cached
        // load. The save step runs before the switch to the main thread. Results go to
        // RefreshResultAction and failures to RefreshErrorAction.
        refreshSubscription = new IWeather.Builder().build().rxGetWeather(ApiHelper.createWeatherRequest(refCityId), forceRefresh)
                .map(new RefreshLanguageMap(this, refLanguage))
                .map(new Func1<IWeatherData, IWeatherData>() {

                    @Override
                    public IWeatherData call(IWeatherData iWeatherData) {
                        // The data is saved under the cityId field; both callers pass that same
                        // field as refCityId.
                        App.getInstance().getCacheStorage().saveWeatherInBackground(
                                cityId, iWeatherData);
                        return iWeatherData;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RefreshResultAction(this, refCityId),
                        new RefreshErrorAction(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the fragment while it is visible reschedules the refresh that onStop
        // cancelled, unless a refresh has already started and was not cut off.
        if (visibleToUser && pendingRefresh == null && !refreshStarted) {
            pendingRefresh = new RefreshTask();
            handler.postDelayed(pendingRefresh, REFRESH_DELAY);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        App.logger.d("onStop " + getArguments().getInt("com.zenvivel.weather.key_position"));
        // Pending and running work is dropped when the fragment stops. refreshStarted is reset
        // only for a refresh that was cut off, so the next start or visibility change schedules it
        // again.
        handler.removeCallbacks(pendingRefresh);
        pendingRefresh = null;
        if (isRefreshing()) {
            cancelRefreshing();
            refreshStarted = false;
        }
        cancelCachedLoad();
    }

    /**
     * Fills every data view from weatherData, passing the unknow string as each getter's default
     * and converting temperatures with c2f when the unit setting is 1. It ends by showing the
     * forecast, sub-detail, token and arrow views. It must run on the main thread with the views
     * bound; onEventMainThread reruns it after a unit change.
     */
    void bindWeatherData(@NonNull IWeatherData weatherData) {

        // Every page keeps its weather code and link; only the visible page updates the host's
        // shared ones. Hidden pages keep their values until setUserVisibleHint pushes them.
        weatherCode = WeatherIconMapper.getMapperCode(
                WeatherIconMapper.weatherCodeStr2Int(weatherData.getWeatherCode("99")));
        mobileLink = weatherData.getMobileLink(null);
        if (visibleToUser) {
            listener.onWeatherCodeChange(weatherCode);
            listener.onMobileLinkChange(mobileLink);
        }
        String unknownText = getString(R.string.unknow);
        String temperatureText = weatherData.getTemperature(unknownText);
        // The setting is read on every bind, so re-binding after a unit change picks up the new
        // unit.
        boolean isFahrenheit = SettingPreferences.getInstance(getContext()).getTemperatureUnitType() == 1;
        if (isFahrenheit) {
            temperatureText = WeatherIconMapper.c2f(temperatureText);
        }
        mTemperature.setText(temperatureText);
        mTemperature.setVisibility(View.VISIBLE);

        mHumidityDetail.setText(getString(R.string.humidity,
                weatherData.getHumidity(unknownText)));
        mVisibilityDetail.setText(getString(R.string.visibility,
                weatherData.getVisibility(unknownText)));
        mWindDetail.setText(getString(R.string.wind,
                weatherData.getWindSpeed(unknownText)));
        mUVDetail.setText(getString(R.string.uv,
                weatherData.getUV(unknownText)));
        mSunriseDetail.setText(getString(R.string.sunrise,
                weatherData.getSunrise(unknownText)));
        mSunsetDetail.setText(getString(R.string.sunset,
                weatherData.getSunset(unknownText)));


        // For example, "85" is non-empty and all digits, so both PM2.5 views show it and the level
        // from getPm25Level is set on the background. Null, "" or "12.5" hides both views.
        String pm25Value = weatherData.getPM25(null);
        if (!TextUtils.isEmpty(pm25Value) && TextUtils.isDigitsOnly(pm25Value)) {
            mPm25Detail.setVisibility(View.VISIBLE);
            mPm25DetailTitle.setVisibility(View.VISIBLE);
            mPm25Detail.setText(pm25Value);
            int level = AppUtils.getPm25Level(Integer.valueOf(pm25Value));
            // The PM2.5 view's background must be a LevelListDrawable, or this cast throws.
            LevelListDrawable drawable = (LevelListDrawable) mPm25Detail.getBackground();
            drawable.setLevel(level);
            mPm25Detail.invalidate();
        } else {
            mPm25Detail.setVisibility(View.INVISIBLE);
            mPm25DetailTitle.setVisibility(View.INVISIBLE);
        }
        // This second cached read runs on a new thread and is independent of cachedSubscription,
        // so cancelCachedLoad does not affect it.
        new IWeather.Builder().build().rxGetCachedWeather(ApiHelper.createWeatherRequest(cityId))
                .map(new CachedDetailMap(this))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CachedDetailAction(this), new CachedDetailErrorAction(this));
        int utcOffset = AppUtils.safeStr2Integer(currentLocation.getGmtOffset());
        // dayOfWeek starts at today's index in dayNames and advances once per forecast child
        // below.
        int dayOfWeek = LocaleDateUtils.getLocaleWeekdayFromCityKey(utcOffset);
        ((TextView) mForecastHolder.getChildAt(0).findViewById(R.id.day_of_week)).setText(getString(R.string.today));

        String lowTemperature = weatherData.getLowTemperature(unknownText);
        String highTemperature = weatherData.getHighTemperature(unknownText);
        if (isFahrenheit) {
            lowTemperature = WeatherIconMapper.c2f(lowTemperature);
            highTemperature = WeatherIconMapper.c2f(highTemperature);
        }
        mWeatherDetail.setText(getString(R.string.weather_detail,
                weatherData.getWeatherText(unknownText),
                highTemperature,
                lowTemperature));

        mWeatherDetail.setVisibility(View.VISIBLE);

        // The big icon uses the raw weather code, not the getMapperCode value kept in weatherCode.
        int weatherCodeTmp = WeatherIconMapper.weatherCodeStr2Int(
                weatherData.getWeatherCode("99"));
        mWeatherIcon.setBackgroundResource(
                WeatherIconMapper.getSmallWeatherIcon(getContext(), weatherCodeTmp));
        mWeatherIcon.setVisibility(View.VISIBLE);

        String[] weekdays = getResources().getStringArray(R.array.dayNames);

        // For example, with an eight-entry dayNames and today at index 6: child 0 keeps "today"
        // and moves the index to 7; child 1 shows dayNames[7] and moves it to 8, which wraps to 1;
        // child 2 shows dayNames[1]. No child after the first is labelled with index 0.
        for (int i = 0; i < mForecastHolder.getChildCount(); i++) {
            View forecast = mForecastHolder.getChildAt(i);
            TextView dayOfWeekTv = (TextView) forecast.findViewById(R.id.day_of_week);
            ImageView weatherIcon = (ImageView) forecast.findViewById(R.id.day_weather_icon);
            TextView temperatures = (TextView) forecast.findViewById(R.id.day_temperatures);
            if (i != 0) {
                dayOfWeekTv.setText(weekdays[dayOfWeek]);
            }
            // wrap around, skipping index 0
            dayOfWeek++;
            if (dayOfWeek >= weekdays.length) {
                dayOfWeek = 1;
            }
            // The forecast is indexed by child position. Days the list does not reach (or a null
            // list) keep whatever their icons and temperatures showed before.
            if (weatherData.getForecast() != null && weatherData.getForecast().size() > i) {
                IWeatherData.IWeatherForecastData forecastData = weatherData.getForecast().get(i);
                int forcastCode = WeatherIconMapper.weatherCodeStr2Int(
                        forecastData.getWeatherCode("99"));
                weatherIcon.setImageResource(WeatherIconMapper.getMiddleWeatherIcon(getContext(), forcastCode));
                String forecastLow = forecastData.getLow(unknownText);
                String forecastHigh = forecastData.getHigh(unknownText);
                if (isFahrenheit) {
                    forecastLow = WeatherIconMapper.c2f(forecastLow);
                    forecastHigh = WeatherIconMapper.c2f(forecastHigh);
                }
                temperatures.setText(getString(R.string.high_to_low, forecastHigh,
                        forecastLow));
            }
        }

        mForecastHolder.setVisibility(View.VISIBLE);
        mWeatherSubDetailHolder.setVisibility(View.VISIBLE);
        mTemperatureToken.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.VISIBLE);
    }

    /**
     * A second call finds the field null and does nothing.
     */
    final void cancelCachedLoad() {
        if (cachedSubscription != null) {
            cachedSubscription.unsubscribe();
            cachedSubscription = null;
        }
    }

    private void cancelRefresh() {
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    /**
     * True while refreshSubscription is held; within this class only cancelRefresh nulls it, and
     * onStop uses the result to decide whether to reset refreshStarted.
     */
    public boolean isRefreshing() {
        return refreshSubscription != null;
    }

    /**
     * Unsubscribes, turns the spinner off and reports not busy; the listener must still be
     * attached.
     */
    public void cancelRefreshing() {
        cancelRefresh();
        stopRefreshing();
        listener.onBusy(false);
    }

    /**
     * On a temperature unit change, the last bound data is shown again in the new unit.
     */
    public void onEventMainThread(TemperatureUnitChangeEvent event) {
        if (lastWeatherData != null) {
            bindWeatherData(lastWeatherData);
        }
    }

    /**
     * The event text is wrapped in <u> before Html.fromHtml, so the ad line appears underlined.
     */
    public void onEventMainThread(TextEvent event) {
        mAdDescription.setText(Html.fromHtml("<u>" + event.text + "</u>"));
    }

    /**
     * Undoes the share setup from onOptionsItemSelected: restores the saved details state and the
     * last-update line. The ad line is shown only if details were open and the "word" switch is
     * on.
     */
    @Override
    public void onShareDone() {
        setDetailsVisible(detailsBeforeShare);
        mLastUpdate.setVisibility(View.VISIBLE);
        mAdDescription.setVisibility(detailsBeforeShare
                && ADSwitchManager.getSwitchStatus("word", getContext()) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Implemented by the host, as the cast in onAttach requires; the page reports its header data,
     * busy state, share request, current page and ad taps through it.
     */
    interface WeatherListener {

        void onLocationChange(String cityId, String location, String date);

        void onBusy(boolean busy);

        void onWeatherCodeChange(int weatherCode);

        void onMobileLinkChange(String url);

        void onShare(ShareCallback cb);

        void onFragmentChange(WeatherFragment fr);

        void onAdClicked();

    }

    /**
     * Runs on handler after REFRESH_DELAY and does nothing if a refresh subscription already
     * exists. Otherwise it clears pendingRefresh and sets refreshStarted before starting a forced
     * refresh, so neither setUserVisibleHint nor onStart schedules another.
     */
    private final class RefreshTask implements Runnable {
        @Override
        public final void run() {
            if (refreshSubscription == null) {
                pendingRefresh = null;
                refreshStarted = true;
                mSwipeRefreshLayout.setRefreshing(true);
                App.logger.d("weatherloading", "执行刷新任务 " + getArguments().getInt("com.zenvivel.weather.key_position"));
                startRefreshing(cityId, language, true);
            }
        }
    }
}
