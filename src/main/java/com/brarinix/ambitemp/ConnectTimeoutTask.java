/*
 * Runs when an access request gets no answer in time. It drops the attempt and, with background
 * refresh on, waits a full interval from now.
 */
package com.brarinix.ambitemp;

class ConnectTimeoutTask implements Runnable {
    final MainService service;

    ConnectTimeoutTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.disconnect();
        if (this.service.enabled) {
            this.service.scheduleRefresh(true);
        }
    }
}
