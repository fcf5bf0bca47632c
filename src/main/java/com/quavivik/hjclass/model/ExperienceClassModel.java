/*
 * Empty serializable type with no fields or behaviour.
 */
package com.quavivik.hjclass.model;

import java.io.Serializable;

public class ExperienceClassModel implements Serializable {
}
