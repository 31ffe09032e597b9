// Stand-in for the ANT+ plugin library's AntPluginPcc (no registry serves that library): the
// base of a granted sensor connection, with the receivers the app hands to requestAccess.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

public abstract class AntPluginPcc {

    public interface IPluginAccessResultReceiver {
        void onResultReceived(AntPluginPcc pcc, RequestAccessResult result, DeviceState state);
    }

    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState state);
    }

    protected boolean released;

    /** Ends the connection: no further readings are delivered. */
    public void releaseAccess() {
        released = true;
    }
}
