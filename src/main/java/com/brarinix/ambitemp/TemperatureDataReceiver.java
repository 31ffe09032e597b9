/*
 * Receives temperature events from the subscribed plugin and posts the current, lowest and highest
 * values to the service's handler as a SensorUpdateTask. The timestamps and event flags are not
 * passed on.
 */
package com.brarinix.ambitemp;

import com.dsi.ant.plugins.antplus.pcc.AntPlusEnvironmentPcc;

import java.math.BigDecimal;
import java.util.EnumSet;

class TemperatureDataReceiver implements AntPlusEnvironmentPcc.ITemperatureDataReceiver {
    final MainService service;

    TemperatureDataReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public void onNewTemperatureData(long estimatedTimestamp, EnumSet eventFlags, BigDecimal currentTemp, long startTimestamp, BigDecimal lowest, BigDecimal highest) {
        service.postRunnable(new SensorUpdateTask(this, currentTemp, lowest, highest));
    }
}
