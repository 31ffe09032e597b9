/*
 * Posted after certain failed access results to try again through checkConnection, which counts
 * each attempt.
 */
package com.brarinix.ambitemp;

class ConnectionCheckTask implements Runnable {
    final MainService service;

    ConnectionCheckTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.checkConnection();
    }
}
