/* Stand-in for the DSP ad SDK (ad serving), which can't be had: one served ad. */
package com.quavivik.dsp.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DSPEntity implements Serializable {

    public static class DataBean implements Serializable {
        public static class AD implements Serializable {
            private long sid;
            private String targetUrl;
            private int click;
            private boolean isDefault;
            private int aType;
            private List<ImgListBean> imgList = new ArrayList<>();
            private List<AdInfo> adInfoList = new ArrayList<>();

            public static class ImgListBean implements Serializable {
                private final String url;
                private final int resourceID;

                public ImgListBean(String url, int resourceID) {
                    this.url = url;
                    this.resourceID = resourceID;
                }

                public String getUrl() {
                    return url;
                }

                public int getResourceID() {
                    return resourceID;
                }
            }

            public static class AdInfo implements Serializable {
                private boolean hasAngle;
                private Integer angleLocation;
                private String activityId;
                private String cost;
                private String strategyId;
                private String creativeId;
                private String strategyType;

                public boolean isHasAngle() {
                    return hasAngle;
                }

                public Integer getAngleLocation() {
                    return angleLocation;
                }

                public String getActivityId() {
                    return activityId;
                }

                public String getCost() {
                    return cost;
                }

                public String getStrategyId() {
                    return strategyId;
                }

                public String getCreativeId() {
                    return creativeId;
                }

                public String getStrategyType() {
                    return strategyType;
                }
            }

            public long getSid() {
                return sid;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public int getClick() {
                return click;
            }

            public boolean isIsDefault() {
                return isDefault;
            }

            public int getAType() {
                return aType;
            }

            public List<ImgListBean> getImgList() {
                return imgList;
            }

            public List<AdInfo> getAdInfoList() {
                return adInfoList;
            }
        }

        private AD ad;

        public AD getAd() {
            return ad;
        }

        public void setAd(AD ad) {
            this.ad = ad;
        }
    }

    private final DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }
}
