// Stand-in for Aliyun HttpDns' RequestIpType: which address families a lookup asks for.
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both, auto
}
