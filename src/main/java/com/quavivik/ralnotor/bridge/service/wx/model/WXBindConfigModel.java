/*
 * A serializable settings bean for a prompt to follow a WeChat official account or mini program,
 * filled through plain setters and read back through getters with no checks or derived values. The
 * public static codes give the scene ids 100–109 and the subscribe types 0 and 1, but the class
 * never compares its fields against them.
 */
package com.quavivik.ralnotor.bridge.service.wx.model;

import java.io.Serializable;

/**
 *  关注公众号设置
 */

public class WXBindConfigModel implements Serializable {

    /**
     * Scene codes run from 100 to 109 in steps of one, one per page named in the trailing comment.
     */
    public static int SCENE_TOPIC = 100;// 话题页
    public static int SCENE_TRAILER = 101;// 预告页
    public static int SCENE_REVIEW = 102;// 回看页
    public static int SCENE_GROUP_IM = 103;// IM内容视图
    public static int SCENE_LIVE_FINISH = 104;// 直播结束
    public static int SCENE_AUTH = 105;// 微信授权
    public static int SCENE_PERSONAL = 106;// 我的页面
    public static int SCENE_SETTING = 107;// 设置页面
    public static int SCENE_GROUP_LIVE = 108;// 圈子直播
    public static int SCENE_GROUP_CONTENT = 109;// 圈子内容
    /**
     * Subscribe type codes, matching the 0 and 1 noted on the subscribeType field.
     */
    public static int SUBSCRIBE_TYPE_WECHAT = 0;//关注公众号
    public static int SUBSCRIBE_TYPE_MINI_PROGRAM = 1;//关注小程序
    /**
     * 小程序账号ID
     */
    private String miniAccountId;

    /**
     * 小程序appId
     */
    private String miniAppId;

    /**
     * 小程序path路径
     */
    private String pagePath;

    /**
     * 弹框按钮名称
     */
    private String popupButton;

    /**
     * 弹框图片
     */
    private String popupImage;

    /**
     * 回复内容
     */
    private String replyContent;

    private int replyNum;

    /**
     * 业务场景Id
     */
    private int sceneId;

    /**
     * 业务场景名称
     */
    private String sceneName;

    /**
     * An instance whose type is never set keeps the int default 0, which equals
     * SUBSCRIBE_TYPE_WECHAT.
     */
    private int subscribeType;//0=关注公众号， 1=关注小程序

    public String getMiniAccountId() {
        return miniAccountId;
    }

    public void setMiniAccountId(String miniAccountId) {
        this.miniAccountId = miniAccountId;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPopupButton() {
        return popupButton;
    }

    public void setPopupButton(String popupButton) {
        this.popupButton = popupButton;
    }

    public String getPopupImage() {
        return popupImage;
    }

    public void setPopupImage(String popupImage) {
        this.popupImage = popupImage;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getSceneId() {
        return sceneId;
    }

    /**
     * Any int is stored as given; nothing limits it to the SCENE_ codes 100–109.
     */
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSubscribeType() {
        return subscribeType;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }
}
