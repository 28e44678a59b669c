package com.zalnoza.patients.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps network stats under the JSON key "network_test".
 */
public class NetworkStatsContainer {
    @SerializedName("network_test")
    public final NetworkStats networkStats;

    public NetworkStatsContainer(NetworkStats networkStats) {
        this.networkStats = networkStats;
    }
}
