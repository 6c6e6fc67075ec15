/*
 * Screen that manages saved locations. onCreate loads models for every stored location on an io
 * thread and hands them to LocationsLoadedAction on the main thread, which creates the adapter. A
 * LocationEvent from EventBus adds one location through LocationLoader and NewLocationAction. The
 * delete menu item exists only when more than one location is present and toggles the adapter's
 * delete mode; Back leaves delete mode before closing the screen.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.LocationEvent;
import com.zenvivel.weather.ui.BaseToolbarActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.SettingPreferences;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationManageActivity extends BaseToolbarActivity
    implements View.OnClickListener{
  @Bind(R.id.grid_view) GridView mGridView;
  @Bind(R.id.add_location_holder) FrameLayout mAddLocationHolder;
  /**
   * The locations list and the adapter are null until LocationsLoadedAction runs. They are
   * package-private so the helper classes can update them.
   */
  List<LocationUIModel> locations;
  LocationAdapter adapter;
  private IWeather weather;
  /**
   * Package-private so ItemDeleteHandler and NewLocationAction can reach the store.
   */
  ILocationStore locationStore;
  private LocationManageHelper helper;
  private com.google.gson.Gson gson;
  private App app;

  /**
   * Read by onCreateOptionsMenu and set by LocationsLoadedAction, NewLocationAction and
   * ItemDeleteHandler, each followed by invalidateOptionsMenu.
   */
  boolean hasMultipleLocations = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The overridden setContentView installs the toolbar before ButterKnife binds the fields.
    setContentView(R.layout.activity_location_manage);
    ButterKnife.bind(this);
    gson = new com.google.gson.Gson();
    app = (App) getApplication();
    weather = app.getIWeather();
    locationStore = app.getILocationStore();
    helper = new LocationManageHelper(this, weather);

    // unit type 1 means Fahrenheit
    final boolean isFahrenheit =
            SettingPreferences.getInstance(this).getTemperatureUnitType() == 1;
    // The stored locations are read on the main thread; only the cache reads and parsing inside
    // LocationsLoader run on the io scheduler.
    final List<ILocation> locations = locationStore.getLocations();

    Observable.create(new LocationsLoader(helper, locations, isFahrenheit))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new LocationsLoadedAction(this));

    // Registered after loading starts; onDestroy unregisters, so events stop once the screen is
    // gone.
    de.greenrobot.event.EventBus.getDefault().register(this);
  }

  @Override protected void onResume() {
    super.onResume();
    App.analytics.pageResume(this, this.getClass().getSimpleName());
    App.analytics.sessionResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    App.analytics.pagePause(this, this.getClass().getSimpleName());
    App.analytics.sessionPause(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A null adapter means loading has not finished, and Back then behaves normally.
    if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null && adapter.isDeleteMode()) {
      adapter.setDeleteMode(false);
      // The menu is rebuilt from its resource, which drops any icon swapped in
      // onOptionsItemSelected.
      invalidateOptionsMenu();
      mAddLocationHolder.setVisibility(View.VISIBLE);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // With one location nothing can be deleted, because position 0 is protected, so the delete
    // item is left out.
    if (hasMultipleLocations) {
      getMenuInflater().inflate(R.menu.menu_location_manage, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @OnClick(R.id.add_location_holder)
  @Override public void onClick(View v) {
    Intent intent = new Intent(this, SettingLocationSearchActivity.class);
    startActivity(intent);
  }

  /**
   * EventBus calls this on the main thread for each LocationEvent.
   */
  public void onEventMainThread(LocationEvent event) {
    App.logger.d("EventBus", "LocationManageActivity add location");
    // The unit is read at event time, so a change made after onCreate applies to the new location
    // only.
    final boolean isFahrenheit =
        SettingPreferences.getInstance(this).getTemperatureUnitType() == 1;
    final ILocation newLocation = event.getLocation();
    Observable.create(new LocationLoader(helper, newLocation, isFahrenheit))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NewLocationAction(this));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.delete:
        if (adapter != null) {
          // The mode is toggled, for example from off to on: the icon becomes the done icon and
          // the add holder becomes GONE; the next tap restores the delete icon and VISIBLE.
          adapter.setDeleteMode(!adapter.isDeleteMode());
          item.setIcon(adapter.isDeleteMode() ? R.drawable.bg_done :
              R.drawable.ic_delete);
          mAddLocationHolder.setVisibility(adapter.isDeleteMode() ? View.GONE
              : View.VISIBLE);
        }
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
