/*
 * An empty serializable base that the config types here extend.
 */
package com.quavivik.hjclass.appconfig.model;

import java.io.Serializable;

public class BaseConfig implements Serializable {
}
