package com.quavivik.note;

import android.support.v4.app.FragmentActivity;

/**
 * 笔记模块的activity父类
 */
public class BaseNoteActivity extends FragmentActivity
{
}
