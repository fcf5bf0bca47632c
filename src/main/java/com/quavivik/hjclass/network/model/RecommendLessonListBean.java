/*
 * Holds recommended lessons in up to three groups: the paged main results, extra free
 * recommendations and extra charged recommendations. It also carries coupon info, an accept limit
 * and tag names. getAll joins the three groups into one list in that order and marks the free
 * extras as hot along the way. getFlagIndex reports where the extras begin, which lines up with
 * getAll's order only because the main results come first. ChargeClassInfo and CouponInfo both
 * extend LessonInfo, so every group fits one list type.
 */
package com.quavivik.hjclass.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 推荐课程的bean
 */
public class RecommendLessonListBean implements Serializable {

    /**
     * 领取限制
     */
    public int acceptLimit;

    /**
     * 课程券信息
     */
    public CouponInfo couponPackageInfo;

    /**
     * recommendClassPageResponse 中包含 resultData 和 pagination
     */
    @SerializedName("recommendClassPageResponse")
    public DataWrapper dataWrapper;

    /**
     * 更多推荐的免费课程
     */
    public ArrayList<LessonInfo> moreRecommendFreeClasses;

    /**
     * 更多推荐的收费课程
     */
    public ArrayList<ChargeClassInfo> moreRecommendChargeClasses;

    /**
     * 课程标签
     */
    public String[] tagNames;

    /**
     * 获得所有展示课程，更多推荐的免费课会被标记为推荐
     * @return
     */
    public ArrayList<LessonInfo> getAll() {

        // A fresh list is built on every call. Its elements are the same objects held by the
        // source lists.
        ArrayList<LessonInfo> allList = new ArrayList<>();
        if (dataWrapper != null && dataWrapper.resultData != null) {
            // The main results go first; a missing wrapper or a null list adds nothing.
            allList.addAll(dataWrapper.resultData);
        }
        if (moreRecommendFreeClasses != null) {
            for (LessonInfo classInfo : moreRecommendFreeClasses) {
                // This mutates the shared objects in place, so the hot flag stays set on
                // moreRecommendFreeClasses entries after the call.
                classInfo.isHot = true;
            }
            // The free extras follow the main results. For example, 5 results and 2 free extras
            // fill positions 0 to 4 with results and 5 to 6 with extras.
            allList.addAll(moreRecommendFreeClasses);
        }
        if (moreRecommendChargeClasses != null) {
            allList.addAll(moreRecommendChargeClasses);
        }

        return allList;
    }

    /**
     * 获取更多推荐开始的位置，没有更多推荐时为 -1
     * @return resultData 的长度
     */
    public int getFlagIndex() {
        // For an index to be returned, the main results must be non-null and at least one extra
        // list must be non-empty. If dataWrapper is null, -1 comes back even when extras exist.
        if (dataWrapper != null && dataWrapper.resultData != null &&
                ((moreRecommendChargeClasses != null && moreRecommendChargeClasses.size() != 0)
                        || (moreRecommendFreeClasses != null && moreRecommendFreeClasses.size() != 0))) {
            // The extras start right after the main results. For example, 5 results give index 5,
            // matching getAll's layout.
            return dataWrapper.resultData.size();
        } else {
            // -1 means there is no boundary to mark, either because there are no extras or because
            // the main list is null.
            return -1;
        }
    }

    /**
     * Base lesson entry. isFree starts true and isHot starts false, and subclasses override these.
     */
    public static class LessonInfo implements Serializable {
        /**
         * 课程id
         */
        public String classId;

        /**
         * 课程名
         */
        public String classShortName;

        /**
         * 上课人数
         */
        public long acceptUserCount;

        /**
         * 课程的小图标
         */
        public String classMiddleIconUrl;

        /**
         * classType
         */
        public int classType;

        /**
         * 是否免费课，默认为true
         */
        public boolean isFree = true;

        /**
         * 是否推荐
         */
        public boolean isHot = false;

        /**
         * 是否选中
         */
        public boolean isSelected;

        /**
         * 原始价格
         */
        public String classOriPrice;
    }

    /**
     * Charged lesson entry; it adds a discount price, discount text and an icon to the base
     * fields.
     */
    public static class ChargeClassInfo extends LessonInfo {

        public String classDiscountPrice;

        public String discountLiteral;

        public String discountIcon;

        {
            // The instance initializer runs after LessonInfo's field initializers, so these values
            // replace the defaults of isFree = true and isHot = false.
            isFree = false;
            isHot = true;
        }
    }

    /**
     * Coupon entry; it keeps LessonInfo's defaults of isFree = true and isHot = false, and adds a
     * picture URL and a total value.
     */
    public static class CouponInfo extends LessonInfo {
        /**
         * 课程券图片地址
         */
        public String couponPackagePicUrl;

        /**
         * 课程券的优惠金额
         */
        public int couponTotalValue;
    }

    /**
     * 带有分页的数据壳
     */
    public static class DataWrapper implements Serializable {

        /**
         * 分页信息
         */
        public PageInfo pagination;

        /**
         * 结果列表
         */
        public ArrayList<LessonInfo> resultData;
    }

    /**
     * Pagination numbers are longs, so large totals don't overflow an int.
     */
    public static class PageInfo implements Serializable {
        public long currentPageIndex;

        public long pageSize;

        public long totalCount;
    }
}
