/*
 * Turns each battery-changed broadcast into the temperature text of the window given to the
 * constructor.
 */
package com.nortenex.floating.window.nortenex_Thermometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class TemperatureReceiver extends BroadcastReceiver {
    nortenex_thermometer thermometer=null;

    public TemperatureReceiver(nortenex_thermometer thermometer) {
        this.thermometer=thermometer;
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 325 becomes "32.5°C"; a broadcast
        // without the extra shows "0.0°C".
        double temperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        thermometer.temperatureView.setText(String.format("%.1f\u00B0C",
                (double)temperature/10));
    }

}
