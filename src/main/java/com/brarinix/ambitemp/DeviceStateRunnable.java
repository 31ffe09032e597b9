/*
 * Acts on one device-state change: a DEAD device makes the service drop its connection and cancel
 * its pending timeout and retry, and any other state is ignored.
 */
package com.brarinix.ambitemp;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;

class DeviceStateRunnable implements Runnable {
    final DeviceStateReceiver receiver;
    final DeviceState state;

    DeviceStateRunnable(DeviceStateReceiver receiver, DeviceState state) {
        this.receiver = receiver;
        this.state = state;
    }

    @Override
    public void run() {
        if (this.state == DeviceState.DEAD) {
            this.receiver.service.disconnect();
        }

    }
}
