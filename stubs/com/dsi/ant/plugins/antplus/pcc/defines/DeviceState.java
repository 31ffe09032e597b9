// Stand-in for the ANT+ plugin library's DeviceState: a found sensor is TRACKING, a lost one DEAD.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState {
    TRACKING, DEAD
}
