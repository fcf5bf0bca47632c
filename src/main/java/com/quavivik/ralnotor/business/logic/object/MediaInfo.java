/*
 * An empty type with no fields or methods of its own.
 */
package com.quavivik.ralnotor.business.logic.object;

public class MediaInfo {

}
