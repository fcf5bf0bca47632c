/*
 * Mini-program launch info built from an untyped map.
 */
package com.quavivik.hjclass.network.model;

import java.io.Serializable;
import java.util.Hashtable;

import o.JsonUtils;

public class ClassWxMiniProgramInfo implements Serializable
{
    public String appId;
    public String path;

    public boolean hasWechatQr;

    /**
     * Anything that is not a Hashtable gets an empty instance. Otherwise each value is cast to
     * String, and hasWechatQr is true only for the text true in any letter case. A value of
     * another type throws inside the try and stops the later assignments: a Boolean hasWechatQr
     * leaves appId and path set but the flag false.
     */
    static public ClassWxMiniProgramInfo from(Object obj)
    {
        ClassWxMiniProgramInfo instance = new ClassWxMiniProgramInfo();

        if (obj instanceof Hashtable)
        {
            Object appIdOBJ = ((Hashtable) obj).get("appId");
            Object hasQrOBj = ((Hashtable) obj).get("hasWechatQr");
            Object pathOBj = ((Hashtable) obj).get("path");
            try
            {
                instance.appId = (String) appIdOBJ;
                instance.path = (String) pathOBj;

                String str = (String) hasQrOBj;
                instance.hasWechatQr = "true".equalsIgnoreCase(str);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String toJson()
    {
        return JsonUtils.toJson(this);
    }
}
