/*
 * Stand-in for the account SDK's password cipher (its key belongs to the passport service, which
 * can't be had): u2ca.encrypt gives the password's SHA-256 digest in hex, so a password is never
 * passed on as typed.
 */
package o;

import shared.HashUtils;

public final class Crypto {

    public static final Cipher u2ca = new Cipher();

    private Crypto() {
    }

    public static final class Cipher {
        public String encrypt(String text) {
            return HashUtils.hash(text, "SHA-256");
        }
    }
}
