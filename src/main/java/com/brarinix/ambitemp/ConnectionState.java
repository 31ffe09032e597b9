/*
 * Link state of the sensor connection; SensorUpdateTask sets CONNECTED on each reading.
 */
package com.brarinix.ambitemp;

enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED
}
