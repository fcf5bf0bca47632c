package com.quavivik.ralnotor.common.rxjava.exception;

public class RxException {

}
