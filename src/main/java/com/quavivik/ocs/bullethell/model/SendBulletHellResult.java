package com.quavivik.ocs.bullethell.model;

/** The answer to a sent barrage: its id. */
public class SendBulletHellResult {
    public long id;
}
