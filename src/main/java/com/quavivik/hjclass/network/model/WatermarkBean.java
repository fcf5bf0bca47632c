/*
 * Serializable flags that switch marquee, twill and breathing watermarks on or off.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;

public class WatermarkBean implements Serializable {
	public boolean marqueeWatermark;
	public boolean twillWatermark;
	public boolean breathingWatermark;

}
