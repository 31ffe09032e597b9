// Stand-in for the ANT+ plugin library's environment (temperature) sensor connection, with the
// sensor itself, a device, read from the system property ant.sensor:
//   "current,lowest,highest" in degrees C  the request succeeds and each subscription gets that reading
//   the name of a RequestAccessResult       the request gets that answer
//   unset                                   SEARCH_TIMEOUT, no sensor found
//   "silent"                                no answer at all
// Answers and readings arrive later on the main looper, as the plugin's do.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusEnvironmentPcc extends AntPluginPcc {

    public interface ITemperatureDataReceiver {
        void onNewTemperatureData(long estimatedTimestamp, EnumSet eventFlags, BigDecimal currentTemp,
                long startTimestamp, BigDecimal lowest, BigDecimal highest);
    }

    private final Handler handler;
    private final BigDecimal[] reading;

    private AntPlusEnvironmentPcc(Handler handler, BigDecimal[] reading) {
        this.handler = handler;
        this.reading = reading;
    }

    public static PccReleaseHandle requestAccess(Context context, int antDeviceNumber, int searchProximityThreshold,
            final IPluginAccessResultReceiver resultReceiver, IDeviceStateChangeReceiver stateReceiver) {
        Handler handler = new Handler(Looper.getMainLooper());
        String sensor = System.getProperty("ant.sensor", RequestAccessResult.SEARCH_TIMEOUT.name());
        final AntPlusEnvironmentPcc pcc;
        final RequestAccessResult result;
        if (sensor.contains(",")) {
            String[] parts = sensor.split(",");
            pcc = new AntPlusEnvironmentPcc(handler, new BigDecimal[]{new BigDecimal(parts[0].trim()),
                    new BigDecimal(parts[1].trim()), new BigDecimal(parts[2].trim())});
            result = RequestAccessResult.SUCCESS;
        } else {
            pcc = null;
            result = sensor.equals("silent") ? null : RequestAccessResult.valueOf(sensor);
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                resultReceiver.onResultReceived(pcc, result, pcc != null ? DeviceState.TRACKING : DeviceState.DEAD);
            }
        };
        if (result != null) {
            handler.post(answer);
        }
        return new PccReleaseHandle(handler, answer);
    }

    public void subscribeTemperatureDataEvent(final ITemperatureDataReceiver receiver) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    receiver.onNewTemperatureData(System.currentTimeMillis(), EnumSet.noneOf(DeviceState.class),
                            reading[0], 0L, reading[1], reading[2]);
                }
            }
        });
    }
}
