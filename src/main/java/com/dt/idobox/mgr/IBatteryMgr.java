/*
 * Listens for battery-changed broadcasts and shows a toast for each one: a charging message when
 * the battery is charging or full, otherwise a reminder to charge. startBatteryManage registers
 * the receiver on the stored context, and endBatteryManage unregisters it, so stopping is only
 * valid after starting.
 */
package com.dt.idobox.mgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

/**
 * 监听电池状态 充电时提示正在充电 否则提示用户及时充电
 */
public class IBatteryMgr {
    Context mContext;

    public IBatteryMgr(Context context) {
        this.mContext = context;
    }

    public void startBatteryManage() {
        IntentFilter batteryChangeFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(batteryChangedReceiver, batteryChangeFilter);
    }

    public void endBatteryManage() {
        mContext.unregisterReceiver(batteryChangedReceiver);
    }

    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            int status = intent.getIntExtra("status", 0);

            // Integer percentage. For example, level 57 with scale 200 gives 100*57/200 = 28. A
            // missing scale extra defaults to 100, so the level then reads directly as a percent.
            int batteryHealth = 100 * level / scale;

            if(status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                // The toast uses the stored mContext, not the receiver's context. A duration of 0
                // equals Toast.LENGTH_SHORT.
                Toast.makeText(mContext, "正在充电", 0).show();
                System.out.println("level:" + level + " scale:" + scale + " status:" + status + " batteryHealth:" + batteryHealth);
            }else {
                Toast.makeText(mContext, "请及时充电", 0).show();
            }
        }
    };
}
