/*
 * An empty type with no fields or methods of its own.
 */
package com.quavivik.ralnotor.business.content.vo;

public class ProgrammeItem2Vo {

}
