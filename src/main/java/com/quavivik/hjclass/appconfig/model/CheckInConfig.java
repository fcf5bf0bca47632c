package com.quavivik.hjclass.appconfig.model;

import java.io.Serializable;

public class CheckInConfig extends BaseConfig implements Serializable {
}
