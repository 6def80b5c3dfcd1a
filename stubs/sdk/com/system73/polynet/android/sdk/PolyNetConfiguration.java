// Stand-in for PolyNetConfiguration of the System73 PolyNet SDK (com.system73.polynet.android.sdk): the builder
// chain the P2P setup calls; the stand-in PolyNet reads none of it.
package com.system73.polynet.android.sdk;

import android.content.Context;

public class PolyNetConfiguration {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setManifestUrl(String manifestUrl) {
            return this;
        }

        public Builder setChannelId(String channelId) {
            return this;
        }

        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public PolyNetConfiguration build() {
            return new PolyNetConfiguration();
        }
    }
}
