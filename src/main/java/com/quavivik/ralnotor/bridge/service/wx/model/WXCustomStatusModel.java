package com.quavivik.ralnotor.bridge.service.wx.model;

/**
 * The WeChat customer-service entrance of a scene: whether the request succeeded, its business type (1: the
 * entrance shows), the entrance's name and the mini program it opens.
 */
public class WXCustomStatusModel {
    private Boolean success;
    private Integer businessType;
    private String entranceName;
    private MiniInfo miniInfo;

    public Boolean isSuccess() {
        return success;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public MiniInfo getMiniInfo() {
        return miniInfo;
    }

    public static class MiniInfo {
        private String miniAccountId;
        private String pagePath;

        public String getMiniAccountId() {
            return miniAccountId;
        }

        public String getPagePath() {
            return pagePath;
        }
    }
}
