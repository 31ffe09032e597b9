/*
 * Latest sensor reading with its time, range and connection state; awaitingFirst stays true until
 * SensorUpdateTask applies a reading.
 */
package com.brarinix.ambitemp;

class TempReading {
    public double value;
    public double minValue;
    public double maxValue;
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    public long valueTime = 0L;
    public boolean showMinMax = false;
    public boolean awaitingFirst = true;
}
