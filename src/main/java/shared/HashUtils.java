/*
 * Hashes the UTF-8 bytes of a string with a MessageDigest algorithm picked by name and returns the
 * digest as lowercase hex.
 */
package shared;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A text's digest (md5, sha-1, ...) as lowercase hex. */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm.toUpperCase());
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as a positive number. The width of two digits per
            // byte keeps leading zeros, so a 16-byte md5 always gives 32 characters.
            return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
