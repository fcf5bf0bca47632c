/*
 * Stand-in for Glide 4's DataSource (where a loaded image came from), which the image listener's
 * signature names; the build uses Glide 3.7.0, which has no such enum.
 */
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
