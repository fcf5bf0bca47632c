/*
 * Adds nothing to BaseConfig; it is only a separate serializable type.
 */
package com.quavivik.hjclass.appconfig.model;

import java.io.Serializable;

public class SplitAccountConfig extends BaseConfig implements Serializable {
}
