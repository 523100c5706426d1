package com.mitadex.book.http

object HttpDnsManager {
    /**
     * Volatile so a change made on any thread is seen by lookups running on network threads.
     */
    @Volatile
    var httpDnsEnabled = false  // 设为 true 启用阿里云 HttpDNS，改为 false 回退系统 DNS
}
