/*
 * OkHttp resolver that sends a fixed set of hosts through Aliyun HttpDNS while the HttpDnsManager
 * switch is on. It falls back to the system resolver when the switch is off, the host is not
 * listed, or HttpDNS gives no usable address.
 */
package com.mitadex.book.http

import com.alibaba.sdk.android.httpdns.HTTPDNSResult
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.RequestIpType
import okhttp3.Dns
import java.net.InetAddress

class AliyunHttpDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (HttpDnsManager.httpDnsEnabled && hostname in allowedHosts) {
            val result: HTTPDNSResult = HttpDns.getService("YOUR_HTTPDNS_ACCOUNT_ID")
                .getHttpDnsResultForHostSyncNonBlocking(hostname, RequestIpType.auto)
            // IPv4 entries are added before IPv6 ones. A parse failure stops the loop but keeps
            // the addresses already added, and if none were collected the system lookup at the end
            // runs.
            val addresses = mutableListOf<InetAddress>()
            try {
                result.ips?.forEach { addresses.add(InetAddress.getByName(it)) }
                result.ipv6s?.forEach { addresses.add(InetAddress.getByName(it)) }
            } catch (e: Exception) {
            }
            if (addresses.isNotEmpty()) return addresses
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    companion object {
        // Hosts resolved through HttpDNS; all others use the system resolver.
        @JvmField
        val allowedHosts: Set<String> = setOf("app2.paintapp.example", "touch.paintapp.example", "alicdn.paintapp.example")
    }
}
