/*
 * An AsyncTask that asks the config endpoint whether creating the desktop icon is allowed.
 * doInBackground performs the GET off the main thread and returns an empty string on HTTP or IO
 * errors. onPostExecute runs on the main thread, parses the body with Gson and calls
 * IconCreateCallback.allowCreateIcon when the switch permits it.
 */
package com.dt.idobox.webview;

import android.content.Context;
import android.text.TextUtils;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

public class WebViewNetWork extends AsyncTask<Void, Void, String> {

	private Context mContext;

	private IconCreateCallback mCallback;

	private Gson mGson = new Gson();

	public WebViewNetWork(Context context, IconCreateCallback callback) {

		mContext = context;
		mCallback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = "";
		try {
			response = HttpUtils.commonGet(mContext, WebViewContent.ICON_NET_OPEN_URL);
		} catch (HttpUtils.HttpStatusException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty response makes onPostExecute skip everything, so network failures never trigger
		// the callback.
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		if(!TextUtils.isEmpty(response)) {
			CreateIconBean b;
			try {
				b = mGson.fromJson(response, CreateIconBean.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				// Malformed JSON also ends without a callback.
				return;
			}

			if(b == null || b.data == null || b.data.folder_create == null) {
				mCallback.allowCreateIcon();
			}

			try{
				// For example, is_open "0" allows creation and "1" does nothing. A value that is
				// not numeric, or is null, throws; the catch below treats that as allowed.
				if(Integer.parseInt(b.data.folder_create.is_open) == 0) {
					mCallback.allowCreateIcon();
				}
			} catch (Exception e) {
				mCallback.allowCreateIcon();
				e.printStackTrace();
			}

		}
	}

	public interface IconCreateCallback {
		void allowCreateIcon();
	}

}
