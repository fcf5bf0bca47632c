package com.quavivik.hjclass.model.result;

import com.quavivik.hjclass.adapter.model.BaseModel;

/**
 * 公告信息业务类
 */
public class BulletinModel extends BaseModel {
}
