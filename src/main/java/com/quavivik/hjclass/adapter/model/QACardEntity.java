/*
 * Q&A card response on top of BaseModel: a title string, a link for more and the QACardBean
 * holding the actual lists.
 */
package com.quavivik.hjclass.adapter.model;

public class QACardEntity extends BaseModel {
    /**
     * title的数据
     */
    private  String qaTitle;

    /**
     * 查看更多的链接
     */
    private  String qaTitleUrl;
    /**
     * 实际的数据
     */
    private QACardBean data;

    public String getQaTitleUrl() {
        return qaTitleUrl;
    }

    public void setQaTitleUrl(String qaTitleUrl) {
        this.qaTitleUrl = qaTitleUrl;
    }

    public String getQaTitle() {
        return qaTitle;
    }

    public void setQaTitle(String qaTitle) {
        this.qaTitle = qaTitle;
    }

    public QACardBean getData() {
        return data;
    }

    public void setData(QACardBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only data; the title and link are left out of log output.
        return "QACardEntity{" +
                "data=" + data +
                '}';
    }
}
