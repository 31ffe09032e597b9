/*
 * Handles the answer to the ANT+ environment plugin access request that MainService starts. Every
 * result first cancels the service's 60-second connect timeout and then updates the shared service
 * fields. On success the granted plugin handle is kept and temperature events are subscribed. On
 * failure the sensor is marked disconnected and listeners get REFRESH_STOP. Then either a retry is
 * queued, or a status action naming the missing plugin or unsupported hardware is stored and
 * broadcast, which the service's notification also shows.
 */
package com.brarinix.ambitemp;

import android.content.Intent;

import com.dsi.ant.plugins.antplus.pcc.AntPlusEnvironmentPcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class AccessResultReceiver implements AntPluginPcc.IPluginAccessResultReceiver {
    final MainService service;

    AccessResultReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public void onResultReceived(AntPluginPcc antPluginPcc, RequestAccessResult result, DeviceState deviceState) {
        handleResult((AntPlusEnvironmentPcc) antPluginPcc, result, deviceState);
    }

    public void handleResult(AntPlusEnvironmentPcc environmentPcc, RequestAccessResult result, DeviceState deviceState) {
        this.service.mainHandler.removeCallbacks(this.service.timeoutRunnable);
        switch (result) {
            // Results not listed below, such as OTHER_FAILURE, land here. Every one except
            // OTHER_FAILURE schedules ConnectionCheckTask after 1 s. OTHER_FAILURE leaves
            // connecting and the refresh indicator unchanged.
            default:
                this.service.sensorState.connectionState = ConnectionState.DISCONNECTED;
                // Any queued retry is removed first, so at most one is pending after the repost
                // below.
                service.mainHandler.removeCallbacks(service.retryRunnable);
                if (result != RequestAccessResult.OTHER_FAILURE) {
                    this.service.broadcastManager.sendBroadcast(new Intent("com.brarinix.ambitemp.REFRESH_STOP"));
                    this.service.connecting = false;
                    this.service.mainHandler.postDelayed(this.service.retryRunnable, 1000L);
                }
                break;
            case SUCCESS:
                this.service.pcc = environmentPcc;
                this.service.subscribeTemperature();
                break;
            case DEPENDENCY_NOT_INSTALLED:
                this.service.sensorState.connectionState = ConnectionState.DISCONNECTED;
                this.service.broadcastManager.sendBroadcast(new Intent("com.brarinix.ambitemp.REFRESH_STOP"));
                this.service.connecting = false;
                // While statusAction is not ANT_SUPPORTED, checkConnection makes no attempt, so
                // this result ends retrying.
                this.service.statusAction = "com.brarinix.ambitemp.ANT_PLUGIN_MISSING";
                this.service.broadcastManager.sendBroadcast(new Intent(this.service.statusAction));
                break;
            // A cancelled request gets no retry and no status change.
            case USER_CANCELLED:
                this.service.sensorState.connectionState = ConnectionState.DISCONNECTED;
                this.service.mainHandler.removeCallbacks(this.service.retryRunnable);
                this.service.broadcastManager.sendBroadcast(new Intent("com.brarinix.ambitemp.REFRESH_STOP"));
                this.service.connecting = false;
                break;
            case ADAPTER_NOT_DETECTED:
            case CHANNEL_NOT_AVAILABLE:
                this.service.sensorState.connectionState = ConnectionState.DISCONNECTED;
                this.service.broadcastManager.sendBroadcast(new Intent("com.brarinix.ambitemp.REFRESH_STOP"));
                this.service.connecting = false;
                this.service.statusAction = "com.brarinix.ambitemp.ANT_NOT_SUPPORTED";
                this.service.broadcastManager.sendBroadcast(new Intent(this.service.statusAction));
                break;
        }

    }
}
