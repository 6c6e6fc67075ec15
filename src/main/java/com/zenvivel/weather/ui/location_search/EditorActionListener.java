/*
 * Runs a keyword search when the keyboard's search action fires in the city input. It reads the
 * keyword, derives a language code from it, and clears the activity's previous result lists. It
 * then starts a request whose response is mapped by SearchResultParser on a new thread and
 * delivered on the main thread to SearchSuccessHandler or SearchErrorAction.
 */
package com.zenvivel.weather.ui.location_search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.AppUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final SettingLocationSearchActivity activity;

    EditorActionListener(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // The progress dialog is shown before the empty check, so the empty branch has to
                // hide it again.
                activity.showProgress(activity.getString(R.string.searching));
                String keyword = activity.mCityInput.getText().toString();
                String language = AppUtils.judgeLanguageCode(keyword);
                App.logger.d("languageCode " + language);
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getString(R.string.enter_keyword), Toast.LENGTH_SHORT).show();
                    activity.hideProgress();
                } else {
                    activity.showProgress(activity.getString(R.string.searching));
                    // Both lists are reset before the new request starts, so values from an
                    // earlier search are not left in place.
                    activity.searchResults = null;
                    activity.extraResults = null;
                    activity.searchSubscription = activity.locationApi.searchByKeyword(keyword,
                            language)
                            .map(new SearchResultParser(activity, keyword))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SearchSuccessHandler(activity),
                                    new SearchErrorAction(activity));
                    // True marks the action as handled. An empty keyword breaks out of the switch,
                    // and any other action skips it; both return false.
                    return true;
                }
                break;
        }
        return false;
    }

}
