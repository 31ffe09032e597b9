// Stand-in for the ANT+ plugin library's PccReleaseHandle: cancels an access request whose
// answer has not been delivered yet.
package com.dsi.ant.plugins.antplus.pccbase;

import android.os.Handler;

public class PccReleaseHandle {
    private final Handler handler;
    private final Runnable answer;

    public PccReleaseHandle(Handler handler, Runnable answer) {
        this.handler = handler;
        this.answer = answer;
    }

    public void close() {
        handler.removeCallbacks(answer);
    }
}
