/*
 * Reads channel-specific settings from the app's manifest meta-data and from a bundled raw JSON
 * resource, and builds intents that open app-store pages. checkMktDelay gets the current channel's
 * entry from getMarketDelayBean, which parses readMarketStr's text with the shared Gson and
 * matches entries against getUmengChannel. It then keeps a deadline and a closed flag in
 * GlobalConfigMgr, which isBoxCloseByMtk and isDelayOpenByMtk read back. The other methods join a
 * package name, or a prefix string resource and an id, into ACTION_VIEW or launcher intents and
 * catch start failures.
 */
package com.dt.idobox.mgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dt.idobox.bean.MarketDelayVO;
import com.dt.idobox.bean.SwitchVO;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.noti.INotifiMgr;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelMgr {
	private static Gson gson = new Gson();

	/**
	 * Accepts the ido_LIBID meta-data as either an integer or a string. A missing bundle, a
	 * missing key, another type or a lookup failure each return an empty string.
	 */
	public static String getBranchLibID(Context cx) {
		try {
			ApplicationInfo aintfo = cx.getPackageManager()
					.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA);

			Object value = aintfo.metaData.get("ido_LIBID");
			if (value instanceof Integer) {
				return "" + aintfo.metaData.getInt("ido_LIBID");
			} else if (value instanceof String) {
				return aintfo.metaData.getString("ido_LIBID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same lookup for UMENG_CHANNEL; an integer value such as 360 comes back as the text "360",
	 * which is what is360 compares against.
	 */
	public static String getUmengChannel(Context cx) {
		try {
			ApplicationInfo aintfo = cx.getPackageManager()
					.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA);

			Object value = aintfo.metaData.get("UMENG_CHANNEL");
			if (value instanceof Integer) {
				return "" + aintfo.metaData.getInt("UMENG_CHANNEL");
			} else if (value instanceof String) {
				return aintfo.metaData.getString("UMENG_CHANNEL");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void checkMktDelay(Context cx) {
		// No matching channel entry means no delay, so the else branch clears the closed flag.
		MarketDelayVO.MarketVO vo = getMarketDelayBean(cx);

		if (vo != null) {
			long time = com.dt.idobox.global.GlobalConfigMgr
					.getMktDelayBox(cx);
			SwitchVO vo2 = INotifiMgr.getNotifcationSwitchVO();
			// A stored deadline of 0 means none was set yet. The new one is in seconds, e.g.
			// delayTime 2 gives now plus 7200.
			if (time == 0) {
				com.dt.idobox.global.GlobalConfigMgr.setMktDelayBox(cx,
						System.currentTimeMillis()/1000 + vo.delayTime * 60 * 60);
				// The notification is closed only when INotifiMgr has no switch VO loaded.
				if (vo2 == null) {
					GlobalConfigMgr.setBoxCloseByMtk(cx, true);
					INotification.closeNotifi(cx);
				}
			} else {
				// Before the deadline the box stays closed. Once it passes, the flag is cleared
				// but the stored deadline is kept, so the delay is not restarted.
				if (System.currentTimeMillis()/1000 < time) {
					if (vo2 == null) {
						GlobalConfigMgr.setBoxCloseByMtk(cx, true);
						INotification.closeNotifi(cx);
					}
				} else {
					GlobalConfigMgr.setBoxCloseByMtk(cx, false);
				}
			}
		} else {
			GlobalConfigMgr.setBoxCloseByMtk(cx, false);
		}
	}

	public static boolean isBoxCloseByMtk(Context cx) {
		return GlobalConfigMgr.getBoxCloseByMtk(cx);
	}

	/**
	 * Returns exactly the stored closed flag, the same value as isBoxCloseByMtk; ADSwitchManager
	 * uses it to hide all ads.
	 */
	public static boolean isDelayOpenByMtk(Context cx) {
		boolean flag = GlobalConfigMgr.getBoxCloseByMtk(cx);
		if (flag) {
			return true;
		}
		return false;
	}

	public static MarketDelayVO.MarketVO getMarketDelayBean(Context cx) {
		String str = readMarketStr(cx);
		if (!TextUtils.isEmpty(str)) {
			// Only reached for non-empty text. The first entry whose name equals the current
			// channel wins, and null means no entry matched.
			MarketDelayVO vo = gson.fromJson(str, MarketDelayVO.class);
			for (MarketDelayVO.MarketVO iter : vo.data) {
				if (iter.name.equals(ChannelMgr.getUmengChannel(cx))) {
					return iter;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the raw resource named ido_market as UTF-8 and appends a newline after each line. On
	 * any failure it returns whatever was read so far, possibly an empty string.
	 */
	public static synchronized String readMarketStr(Context mContext) {
		InputStream is = null;
		BufferedReader buf = null;
		StringBuffer sb = new StringBuffer();
		Resources res = mContext.getResources();
		try {
			int resID = LayoutResIDUtils.getRawResIDByName(mContext, "ido_market");
			is = res.openRawResource(resID);
			buf = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line = "";
			while ((line = buf.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (buf != null)
					buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * channel in 360
	 */
	public static boolean is360(Context context) {
		try {
			if ("360".equals(getUmengChannel(context))) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isGooglePlay(Context cx) {

		try {
			if ("googleplay".equals(getUmengChannel(cx))) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Joins the ido_market_request_url_prefix string resource with the given id into a view
	 * intent; returns null if building it throws.
	 */
	public static Intent getJump2Googleplay(Context cx, String market) {
		try {

			Uri uri = Uri
					.parse(LayoutResIDUtils.getStringByStringResIDByName(cx,
							"ido_market_request_url_prefix") + market);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);

			return it;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param market
	 *            google market 的ID. communication the market id when google play
	 */
	public static void jump2GooglePlay(Context cx, String market) {

		Uri uri = Uri.parse(LayoutResIDUtils
				.getStringByStringResIDByName(cx,
						"ido_market_request_url_prefix") + market);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			cx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(cx, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean jumpMarket(String packageName, String className,
			String packageNameTo, Context cx) {
		try {
			// getLaunchIntentForPackage returns null when the package has no launcher entry.
			// setComponent then throws, and the method returns false.
			Intent intent = cx.getPackageManager().getLaunchIntentForPackage(
					packageName);
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			intent.setData(Uri.parse("market://details?id=" + packageNameTo));
			cx.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Builds the same intent as jumpMarket but returns it instead of starting it; null when the
	 * package cannot be launched.
	 */
	public static Intent getMarket(String packageName, String className,
			String packageNameTo, Context cx) {
		Intent intent;
		try {
			intent = cx.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			intent.setData(Uri.parse("market://details?id=" + packageNameTo));
		} catch (Exception e) {
			intent = null;
		}
		return intent;
	}

	/**
	 * Opens this app's store page; when no activity handles the market URI, a short toast is shown
	 * instead.
	 */
	public static void appRate(Context cx) {
		Uri uri = Uri.parse("market://details?id=" + cx.getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			cx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(cx, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void appRate(Context cx, String pkgName) {
		Uri uri = Uri.parse("market://details?id=" + pkgName);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		try {
			cx.startActivity(it);
		} catch (Exception e) {
			Toast.makeText(cx, "Couldn't launch the market !",
					Toast.LENGTH_SHORT).show();
		}
	}

	public interface onMarketListener {
		public void marketDelay();
	}
}
