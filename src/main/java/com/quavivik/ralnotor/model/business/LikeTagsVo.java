/*
 * Holds one list of LikeTagVo entries; setTags stores the given list reference as is.
 */
package com.quavivik.ralnotor.model.business;

import java.util.List;

import o.pr;

@pr
public class LikeTagsVo
{
    private List<LikeTagVo> tags;

    public List<LikeTagVo> getTags()
    {
        return tags;
    }

    public void setTags(List<LikeTagVo> tags)
    {
        this.tags = tags;
    }
}
