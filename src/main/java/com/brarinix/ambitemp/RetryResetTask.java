/*
 * Fires at each scheduled refresh time and clears the failure count, so checkConnection gets three
 * fresh attempts.
 */
package com.brarinix.ambitemp;

class RetryResetTask implements Runnable {
    final MainService service;

    RetryResetTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.failureCount = 0;
        this.service.checkConnection();
    }
}
