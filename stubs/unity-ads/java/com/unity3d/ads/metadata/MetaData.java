// Stand-in for Unity Ads' MetaData (the app sets the GDPR consent flag); the stand-in accepts the
// values and hands nothing on.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {}

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {}
}
