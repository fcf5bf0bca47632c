/*
 * An empty type with no fields or methods, so it carries no data.
 */
package com.quavivik.ralnotor.business.person.object;

public class UserBaseInfoVo {

}
