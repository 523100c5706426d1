package com.mitadex.book.http

import android.content.Context

object HttpDnsManager {
    /**
     * Volatile so a change made on any thread is seen by lookups running on network threads.
     */
    @Volatile
    var httpDnsEnabled = false  // 设为 true 启用阿里云 HttpDNS，改为 false 回退系统 DNS

    /** Set at start from the region (DeviceConfigInitializer); AliyunHttpDns reads the switch. */
    fun setHttpDnsEnabled(context: Context, enabled: Boolean) {
        httpDnsEnabled = enabled
    }
}
