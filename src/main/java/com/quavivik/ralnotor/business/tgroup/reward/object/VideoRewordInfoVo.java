package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.util.List;

/** The rewards of one live content: how many rewards, the revenue (fen) and the props received. */
public class VideoRewordInfoVo {
    private int rewardCnt;
    private long revenue;
    private List<PropsStatisticsVo> props;

    public VideoRewordInfoVo(int rewardCnt, long revenue, List<PropsStatisticsVo> props) {
        this.rewardCnt = rewardCnt;
        this.revenue = revenue;
        this.props = props;
    }

    public int getRewardCnt() {
        return rewardCnt;
    }

    public long getRevenue() {
        return revenue;
    }

    public List<PropsStatisticsVo> getProps() {
        return props;
    }
}
