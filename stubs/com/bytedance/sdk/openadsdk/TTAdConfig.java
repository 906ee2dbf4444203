/** Stand-in for the Pangle ads SDK's TTAdConfig. */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final boolean debug;
    final boolean useTextureView;
    final int coppa;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        useTextureView = builder.useTextureView;
        coppa = builder.coppa;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private boolean useTextureView;
        private int coppa;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
