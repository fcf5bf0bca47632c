/*
 * Immutable set of visibility flags for the my-account page, created only through the nested
 * builder. Every flag defaults to true, except secure-setting and real-name: the builder
 * constructor turns these on only when the host package name matches one of five listed packages.
 * Setters then override any default before build takes a snapshot. isPasswordVisible and
 * isSecureSettingVisible read the same field.
 */
package com.quavivik.account;

import common.EnvironmentProvider;

/**
 * Instances come only from MyAccountOptionBuilder.build, because the constructor is private.
 */
public class MyAccountPageOption {
    private final boolean mIsAvatarVisible;
    private final boolean mIsUserNameVisible;
    private final boolean mIsSecureSettingVisible;
    private final boolean mIsLogoutVisible;
    private final boolean mIsPayPasswordVisible;
    private final boolean mIsRealNameVisible;
    private final boolean mIsNickNameVisible;
    private final boolean mIsUserDeactivateVisible;

    /**
     * Copies each builder flag into a final field once, so later builder changes do not affect an
     * option that is already built.
     */
    private MyAccountPageOption(MyAccountOptionBuilder builder) {
        mIsAvatarVisible = builder.mIsNestedAvatarVisible;
        mIsUserNameVisible = builder.mIsNestedUserNameVisible;
        mIsSecureSettingVisible = builder.mIsNestedSecureSettingVisible;
        mIsLogoutVisible = builder.mIsNestedLogoutVisible;
        mIsPayPasswordVisible = builder.mIsNestedPayPasswordVisible;
        mIsRealNameVisible = builder.mIsNestedRealNameVisible;
        mIsNickNameVisible = builder.mIsNickNameVisible;
        mIsUserDeactivateVisible = builder.mIsUserDeactivateVisible;
    }

    public boolean isAvatarVisible() {
        return mIsAvatarVisible;
    }

    public boolean isUserNameVisible() {
        return mIsUserNameVisible;
    }

    /**
     * @deprecated 请使用 {@link #isSecureSettingVisible()}
     */
    @Deprecated
    public boolean isPasswordVisible() {
        return mIsSecureSettingVisible;
    }

    public boolean isSecureSettingVisible() {
        return mIsSecureSettingVisible;
    }

    public boolean isLogoutVisible() {
        return mIsLogoutVisible;
    }

    public boolean isPayPasswordVisible() {
        return mIsPayPasswordVisible;
    }

    public boolean isRealNameVisible() {
        return mIsRealNameVisible;
    }

    public boolean isNickNameVisible() {
        return mIsNickNameVisible;
    }

    public boolean isUserDeactivateVisible() {
        return mIsUserDeactivateVisible;
    }

    /**
     * MyAccountPageOption构造类
     * 
     */
    public static class MyAccountOptionBuilder {

        /**
         * Each flag starts as true; only the secure-setting and real-name defaults are changed by
         * the package check in the constructor.
         */
        private boolean mIsNestedAvatarVisible = true;
        private boolean mIsNestedUserNameVisible = true;

        /**
         * 安全设置（原设置密码）是否可见
         */
        private boolean mIsNestedSecureSettingVisible = true;
        private boolean mIsNestedLogoutVisible = true;
        private boolean mIsNestedPayPasswordVisible = true;
        private boolean mIsNestedRealNameVisible = true;
        private boolean mIsNickNameVisible = true;
        private boolean mIsUserDeactivateVisible = true;

        public MyAccountOptionBuilder() {

            // The package name comes from EnvironmentProvider's context, so that provider must
            // already hold a context before any builder is created.
            String pkgName = EnvironmentProvider.getInstance().getContext().getPackageName();
            // The match is exact and case-sensitive. For example, a host with any other package
            // gets both flags set to false and must call setSecureSettingVisible(true) and
            // setRealNameVisible(true) to show those rows.
            if (pkgName.equals("com.quavivik.ralnotor")
                    || pkgName.equals("com.quavivik.hjclass")
                    || pkgName.equals("com.hjwordgames")
                    || pkgName.equals("com.quavivik.dict")
                    || pkgName.equals("com.quavivik.normandy")) {
                // Assigning true here only restates the field defaults for matching packages.
                mIsNestedSecureSettingVisible = true;
                mIsNestedRealNameVisible = true;
            } else {
                mIsNestedSecureSettingVisible = false;
                mIsNestedRealNameVisible = false;
            }
        }

        /**
         * Each setter returns the builder for chaining; values take effect only when build is
         * called.
         */
        public MyAccountOptionBuilder setAvatarVisible(boolean visible) {
            mIsNestedAvatarVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setUsernameVisible(boolean visible) {
            mIsNestedUserNameVisible = visible;
            return this;
        }

        /**
         * @deprecated 请使用 {@link #setSecureSettingVisible(boolean)}
         */
        @Deprecated
        public MyAccountOptionBuilder setPasswordVisible(boolean visible) {
            // Deprecated alias that writes the same field as setSecureSettingVisible, so whichever
            // of the two is called last wins.
            mIsNestedSecureSettingVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setSecureSettingVisible(boolean visible) {
            mIsNestedSecureSettingVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setLogoutVisible(boolean visible) {
            mIsNestedLogoutVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setPayPasswordVisible(boolean visible) {
            mIsNestedPayPasswordVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setRealNameVisible(boolean visible) {
            mIsNestedRealNameVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setNickNameVisible(boolean visible) {
            mIsNickNameVisible = visible;
            return this;
        }

        public MyAccountOptionBuilder setUserDeactivateVisible(boolean visible) {
            mIsUserDeactivateVisible = visible;
            return this;
        }

        /**
         * Every call creates a new snapshot, so one builder can be changed and built again without
         * affecting earlier options.
         */
        public MyAccountPageOption build() {
            return new MyAccountPageOption(this);
        }

    }

}
