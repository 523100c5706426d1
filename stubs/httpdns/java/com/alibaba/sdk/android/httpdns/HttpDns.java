// Stand-in for Aliyun HttpDns' HttpDns entry point. The HTTP DNS servers are out of reach here, so
// the service resolves through the system resolver (InetAddress.getAllByName) on a worker thread
// and keeps the answers for the process's life.
package com.alibaba.sdk.android.httpdns;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDns {
    private static final Map<String, HttpDnsService> services = new ConcurrentHashMap<>();

    private HttpDns() {}

    /** One service per account id. */
    public static HttpDnsService getService(String accountId) {
        return services.computeIfAbsent(accountId, id -> new SystemResolverService());
    }

    private static final class SystemResolverService implements HttpDnsService {
        private static final String[] NONE = new String[0];
        private final Map<String, HTTPDNSResult> cache = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "httpdns");
            t.setDaemon(true);
            return t;
        });

        @Override
        public HTTPDNSResult getHttpDnsResultForHostSyncNonBlocking(String host, RequestIpType type) {
            HTTPDNSResult cached = cache.get(host);
            if (cached == null) {
                if (pending.putIfAbsent(host, Boolean.TRUE) == null) {
                    worker.execute(() -> {
                        try {
                            cache.put(host, resolve(host));
                        } catch (Exception ignored) {
                            // no answer: the next lookup tries again
                        } finally {
                            pending.remove(host);
                        }
                    });
                }
                return new HTTPDNSResult(host, NONE, NONE);
            }
            // auto, like both, gives both families here; the library's auto picks them by the
            // network's IP stack.
            boolean v4 = type != RequestIpType.v6;
            boolean v6 = type != RequestIpType.v4;
            return new HTTPDNSResult(host, v4 ? cached.getIps() : NONE, v6 ? cached.getIpv6s() : NONE);
        }

        private static HTTPDNSResult resolve(String host) throws Exception {
            List<String> ips = new ArrayList<>();
            List<String> ipv6s = new ArrayList<>();
            for (InetAddress a : InetAddress.getAllByName(host)) {
                (a instanceof Inet6Address ? ipv6s : ips).add(a.getHostAddress());
            }
            return new HTTPDNSResult(host, ips.toArray(NONE), ipv6s.toArray(NONE));
        }
    }
}
