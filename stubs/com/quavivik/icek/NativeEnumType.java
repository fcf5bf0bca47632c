/*
 * Stand-in for the native live-class kit's enum types (the kit is not rebuilt): where a sign-in
 * token came from, an anonymous (guest) user or an account.
 */
package com.quavivik.icek;

public final class NativeEnumType {

    private NativeEnumType() {
    }

    public enum LoginTokenFromType {
        LOGIN_ANONYMOUS_TYPE(0),
        LOGIN_ACCOUNT_TYPE(1);

        private final int value;

        LoginTokenFromType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
