// Stand-in for the ANT+ plugin library's RequestAccessResult: the answers to an access request.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum RequestAccessResult {
    SUCCESS, USER_CANCELLED, CHANNEL_NOT_AVAILABLE, OTHER_FAILURE, DEPENDENCY_NOT_INSTALLED,
    ADAPTER_NOT_DETECTED, SEARCH_TIMEOUT
}
