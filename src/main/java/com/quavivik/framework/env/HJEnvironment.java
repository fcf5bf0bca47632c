package com.quavivik.framework.env;

/** The service environment the app talks to. */
public enum HJEnvironment {
    ENV_ALPHA, ENV_BETA, ENV_RELEASE
}
