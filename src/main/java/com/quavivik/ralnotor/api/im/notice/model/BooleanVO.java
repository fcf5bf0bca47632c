package com.quavivik.ralnotor.api.im.notice.model;

public class BooleanVO {

}
