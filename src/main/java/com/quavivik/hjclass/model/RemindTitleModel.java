/*
 * Holds an array of reminder title strings, which is null until assigned.
 */
package com.quavivik.hjclass.model;

public class RemindTitleModel {
    public String[] remind;
}
