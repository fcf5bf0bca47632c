/*
 * An empty type with no fields or methods, so it carries no data.
 */
package com.quavivik.ralnotor.business.message.vo;

public class EmoticonStickerElement {

}
