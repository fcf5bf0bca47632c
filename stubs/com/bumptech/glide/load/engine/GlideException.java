/*
 * Stand-in for Glide 4's GlideException, which the image listener's signature names; the build uses
 * Glide 3.7.0, which has no such class.
 */
package com.bumptech.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }
}
