/*
 * Applies one sensor reading for a TemperatureDataReceiver. It updates the service's shared
 * sensorState, persists the value, adds it to the temperature history, and broadcasts it locally
 * as NEW_DATA. It then disconnects and calls refreshNow if the service is enabled.
 */
package com.brarinix.ambitemp;

import android.content.Intent;

import java.math.BigDecimal;

class SensorUpdateTask implements Runnable {
    final TemperatureDataReceiver owner;
    final BigDecimal value;
    final BigDecimal minValue;
    final BigDecimal maxValue;

    SensorUpdateTask(TemperatureDataReceiver owner, BigDecimal value, BigDecimal minValue, BigDecimal maxValue) {
        this.owner = owner;
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void run() {
        owner.service.sensorState.connectionState = ConnectionState.CONNECTED;
        // The value, minimum and maximum go through Units.clamp with the same -20 and 60 bounds
        // that AppSettings uses for notification thresholds.
        owner.service.sensorState.value = Units.clamp(value.doubleValue(), -20.0, 60.0);
        owner.service.sensorState.valueTime = System.currentTimeMillis();
        owner.service.sensorState.showMinMax = true;
        owner.service.sensorState.minValue = Units.clamp(minValue.doubleValue(), -20.0, 60.0);
        owner.service.sensorState.maxValue = Units.clamp(maxValue.doubleValue(), -20.0, 60.0);
        owner.service.sensorState.awaitingFirst = false;

        // Reuses the reading's own timestamp, so the saved time and the broadcast time are
        // identical.
        owner.service.settings.tempTime = owner.service.sensorState.valueTime;
        owner.service.settings.tempValue = owner.service.sensorState.value;
        owner.service.settings.saveTemp();

        // temperatureHistory is a static field that may be null; the reload argument is chartSize
        // * 24, e.g. a 3-day chart passes 72.
        if (MainService.temperatureHistory != null) {
            MainService.temperatureHistory.addSample(owner.service.sensorState.value, owner.service.sensorState.valueTime);
            MainService.temperatureHistory.loadSamples(owner.service.sensorState.valueTime, owner.service.settings.chartSize * 24);
        }

        // The extras are read back from sensorState, so the broadcast carries the bounded values
        // rather than the raw BigDecimals.
        Intent intent = new Intent("com.brarinix.ambitemp.NEW_DATA");
        intent.putExtra("value", owner.service.sensorState.value);
        intent.putExtra("value_time", owner.service.sensorState.valueTime);
        intent.putExtra("show_minmax", owner.service.sensorState.showMinMax);
        intent.putExtra("min_value", owner.service.sensorState.minValue);
        intent.putExtra("max_value", owner.service.sensorState.maxValue);

        owner.service.broadcastManager.sendBroadcast(intent);

        owner.service.useTemperatureIcon = true;
        owner.service.disconnect();

        if (owner.service.enabled) {
            owner.service.refreshNow();
        }

    }
}
