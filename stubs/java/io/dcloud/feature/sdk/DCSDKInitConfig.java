/* Stand-in for the DCloud uni-app mini-program host SDK (io.dcloud.*, not served by any registry):
 * the members this app calls. The start-up options of the host: whether the capsule (menu/close)
 * button shows and whether a mini-program may keep running in the background. */
package io.dcloud.feature.sdk;

public class DCSDKInitConfig {

    private final boolean capsule;
    private final boolean enableBackground;

    private DCSDKInitConfig(Builder builder) {
        this.capsule = builder.capsule;
        this.enableBackground = builder.enableBackground;
    }

    public boolean isCapsule() {
        return capsule;
    }

    public static class Builder {
        private boolean capsule;
        private boolean enableBackground;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
