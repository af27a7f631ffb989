/*
 * Stand-in for SimpleFacebook's com.sromku.simple.fb.SimpleFacebookConfiguration (not served):
 * holds the app id, namespace and permissions the app configures in OvenCloudApp.onCreate.
 */
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    private final String mAppId;
    private final String mNamespace;
    private final Permission[] mPermissions;

    private SimpleFacebookConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mNamespace = builder.mNamespace;
        mPermissions = builder.mPermissions;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public Permission[] getPermissions() {
        return mPermissions;
    }

    public static class Builder {
        private String mAppId;
        private String mNamespace;
        private Permission[] mPermissions = new Permission[0];

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            mNamespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            mPermissions = permissions;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
