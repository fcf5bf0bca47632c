/*
 * A serializable type with no fields or methods of its own.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;

public class QAActivityBean implements Serializable {
}
