/*
 * Serializable bean pairing an int like type code with a list of LikeTagVo entries.
 */
package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

import o.pr;

@pr
public class UserLikeTagsVo implements Serializable
{
    public static final int LIKE_TYPE_STUDENT = 0x01;

    //在职
    public static final int LIKE_TYPE_WORKER = 0x02;

    //家长
    public static final int LIKE_TYPE_PARENT = 0x03;

    //自由人
    public static final int LIKE_TYPE_FREE_PERSON = 0x04;

    /**
     * Kept fixed so Java serialization accepts streams written by compatible versions of this
     * class.
     */
    private static final long serialVersionUID = 2864127764212408422L;

    /**
     * The LIKE_TYPE_ constants run from 1 to 4, but setLikeType stores any int without checking.
     */
    private int likeType;

    private List<LikeTagVo> tags;

    public int getLikeType()
    {
        return likeType;
    }

    public void setLikeType(int likeType)
    {
        this.likeType = likeType;
    }

    public List<LikeTagVo> getTags()
    {
        return tags;
    }

    public void setTags(List<LikeTagVo> tags)
    {
        this.tags = tags;
    }
}
