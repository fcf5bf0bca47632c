/*
 * Generic reply holder with an integer status, a message and a content list of T.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class BaseArrayModel<T> implements Serializable {
	public int status;
	public String message;
	public List<T> content;
}
