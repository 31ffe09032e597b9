package com.brarinix.ambitemp;

/**
 * 60-second connect timeout. It drops the attempt, and in the background waits a full interval.
 */
class RefreshTask implements Runnable {
    final MainService service;

    RefreshTask(MainService service) {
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
