/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.quavivik.ralnotor.model.business;

public class LikeTagVo {

}
