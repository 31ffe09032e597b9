/*
 * Receives plugin device-state changes and hands each one to the service's handler, so the DEAD
 * check runs on that handler's thread.
 */
package com.brarinix.ambitemp;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

class DeviceStateReceiver implements AntPluginPcc.IDeviceStateChangeReceiver {
    final MainService service;

    DeviceStateReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public void onDeviceStateChange(DeviceState deviceState) {
        this.service.postRunnable(new DeviceStateRunnable(this, deviceState));
    }
}
