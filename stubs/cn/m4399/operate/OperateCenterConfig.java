/*
 * Stand-in for the 4399 operate-center SDK's config (a sign-in service, not rebuilt here).
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {

    String gameKey;

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
