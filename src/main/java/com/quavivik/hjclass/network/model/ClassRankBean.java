/*
 * Class ranking: the caller's rank from my_rank and the full list.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassRankBean implements Serializable {

    @SerializedName("my_rank")
    public String myRank;

    public List<UserRankBean> list;

    /**
     * 获取最高排行榜
     */
    public List<UserRankBean> getTopRank(int number){
        // Returns null for a missing or empty list; number is clamped to the list size, so asking
        // for 5 with 3 entries gives 3.
        if (list == null || list.size() == 0){
            return null;
        }

        if (number > list.size()){
            number = list.size();
        }

        List<UserRankBean> rankList = list.subList(0, number);
        return rankList;
    }
}
