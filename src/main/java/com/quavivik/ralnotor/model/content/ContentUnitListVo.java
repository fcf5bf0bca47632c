/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.quavivik.ralnotor.model.content;

public class ContentUnitListVo {

}
