/*
 * Adds a mutable commentPrivate flag, false by default, to RichTextOutputServerExtendData.
 */
package com.quavivik.ralnotor.bridge.router.model

/**
 * Generated equals, hashCode and copy cover only commentPrivate, not inherited state.
 */
data class RichTextOutputCommentExtendData(var commentPrivate: Boolean = false) :
    RichTextOutputServerExtendData()
