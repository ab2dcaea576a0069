/*
 * Reads a one-time battery snapshot from the sticky battery-changed broadcast, passing no receiver
 * so none stays registered, and exposes the values through getters.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {
    public static final int CHARGE_TYPE_USB = 1;
    public static final int CHARGE_TYPE_AC = 2;

    private boolean isFull;
    private boolean isCharging;
    private int chargeLevel;
    private int chargeType;

    public static BatteryInfo getBatteryInfo(Context context) {
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, batteryFilter);

        // Stays null when no sticky broadcast is returned, so callers must handle a null result.
        BatteryInfo result = null;

        if (batteryStatus != null) {
            result = new BatteryInfo();

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            result.isFull = status == BatteryManager.BATTERY_STATUS_FULL;
            result.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            // Raw level extra, -1 when absent; it is not scaled against the battery scale.
            result.chargeLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Any other plug value, including unplugged or a missing extra (-1), leaves chargeType
            // at its default 0, which matches neither constant.
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
                result.chargeType = CHARGE_TYPE_USB;
            }
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
                result.chargeType = CHARGE_TYPE_AC;
            }
        }

        return result;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    public int getChargeType() {
        return chargeType;
    }
}
