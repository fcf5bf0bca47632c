/*
 * Declares a public class with no fields or methods; the nested TGroupMicListVo.Type enum is a
 * separate type.
 */
package com.quavivik.ralnotor.business.tgroup.object;

public class Type {

}
