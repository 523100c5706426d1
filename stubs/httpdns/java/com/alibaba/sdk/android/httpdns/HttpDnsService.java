// Stand-in for Aliyun HttpDns' HttpDnsService: the resolver the app asks for a host's addresses.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {
    /** Answers from the cache at once; a host not cached yet is resolved in the background and
     *  answered with empty arrays this time, as the library does. */
    HTTPDNSResult getHttpDnsResultForHostSyncNonBlocking(String host, RequestIpType type);
}
