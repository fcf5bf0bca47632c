/*
 * Adds watermark data to the player's item entity; the item inherits everything else from
 * OCSItemEntity.
 */
package com.quavivik.hjclass.network.model;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public class OcsItemEntityWrapper extends OCSItemEntity {

    /**
     * 该item对应水印信息
     */
    public WatermarkBean mWatermarkBean;

}
