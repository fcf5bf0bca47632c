/*
 * Record for one analytics event, reachable only through its nested builders; each builder fills a
 * different set of fields. DefaultBuilder and ActivityBuilder set an activity name and extras.
 * ErrorBuilder adds a stacktrace, a project type and module, code and info extras. FileBuilder
 * attaches a file, and ParentBuilder tags extras with a parent. PlatformEventBuilder uses the
 * fixed event id and type with platform and link extras, and ConditionBuilder sets an event id
 * plus optional metrics. build returns the builder's own instance, not a copy. Setters stay
 * public, so a built record can still change.
 */
package com.quavivik.bisdk.api.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import common.PlatformInfo;

public class BIData {

    /**
     * Fixed event id and type that PlatformEventBuilder always writes; other builders leave both
     * unset unless given.
     */
    public static final String EVENT_ID = "300001";
    public static final String EVENT_TYPE = "3000";

    /**
     * Extra-data keys: platform and link are written by PlatformEventBuilder, and the three below
     * by ErrorBuilder.withErrorModule.
     */
    public static final String PLATFORM = "platform";
    public static final String LINK = "link";

    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_INFO = "error_info";
    public static final String MODULE = "module";
    /**
     * Activity路径
     */
    private String activityName;
    /**
     * 事件ID
     */
    private String eventId;
    /**
     * 事件类型
     */
    private String eventType;
    /**
     * 累计次数
     */
    private Long count;
    /**
     * 累计时长
     */
    private Long duration;
    /**
     * 事件Label
     */
    private String eventLabel;
    /**
     * 事件触发次数
     */
    private String eventTriggerCount;
    /**
     * 业务方自定义数据
     */
    private BIExtraData mEventData;
    /**
     * 错误堆栈
     */
    private String stacktrace;
    /**
     * 错误所属项目类型
     */
    private String errorProjectType;
    /**
     * 其他扩展
     */
    private BIExtraData extraData;
    /**
     * 附带的文件
     */
    private File file;

    /**
     * Private, so every instance comes from one of the nested builders.
     */
    private BIData() {

    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public BIExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(BIExtraData extraData) {
        this.extraData = extraData;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getEventTriggerCount() {
        return eventTriggerCount;
    }

    public void setEventTriggerCount(String eventTriggerCount) {
        this.eventTriggerCount = eventTriggerCount;
    }

    public BIExtraData getEventData() {
        return mEventData;
    }

    public void setEventData(BIExtraData eventData) {
        mEventData = eventData;
    }

    public String getErrorProjectType() {
        return errorProjectType;
    }

    public void setErrorProjectType(String errorProjectType) {
        this.errorProjectType = errorProjectType;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names that differ from some field names, such as mEventID for
        // eventId, so log searches must use these labels.
        return "BIData{" +
                "mActivityName='" + activityName + '\'' +
                ", mEventID='" + eventId + '\'' +
                ", mEventType='" + eventType + '\'' +
                ", mCount=" + count +
                ", mDuration=" + duration +
                ", mEventLabel='" + eventLabel + '\'' +
                ", mEventTriggerCount='" + eventTriggerCount + '\'' +
                ", mEventData=" + mEventData +
                ", mStacktrace='" + stacktrace + '\'' +
                ", mErrorProjectType='" + errorProjectType + '\'' +
                ", mExtraData=" + extraData +
                ", mFile=" + file +
                '}';
    }

    public static class DefaultBuilder {
        /**
         * Created by the constructor and returned as is by build, so two build calls give the same
         * object.
         */
        BIData mBIData;

        public DefaultBuilder(Context context) {
            // A null Context gives an empty activity name; otherwise the Context's class name is
            // used, so a Context of class a.b.HomeActivity yields "a.b.HomeActivity".
            this(context != null ? context.getClass().getName() : "");
        }

        public DefaultBuilder(String activityName) {
            mBIData = new BIData();
            mBIData.setActivityName(activityName);
        }

        /**
         * Replaces any extras already set instead of merging.
         */
        public DefaultBuilder withExtraData(BIExtraData extraData) {
            mBIData.setExtraData(extraData);
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }

    /**
     * Adds nothing to DefaultBuilder; it only gives the builder another type name.
     */
    public static class ActivityBuilder extends DefaultBuilder {

        public ActivityBuilder(Context context) {
            super(context);
        }

        public ActivityBuilder(String activityName) {
            super(activityName);
        }
    }

    public static class ErrorBuilder {
        BIData mBIData;

        public ErrorBuilder(Context context) {
            this(context != null ? context.getClass().getName() : "");
        }

        public ErrorBuilder(String activityName) {
            mBIData = new BIData();
            mBIData.setActivityName(activityName);
        }

        public ErrorBuilder withStacktrace(String stacktrace) {
            mBIData.setStacktrace(stacktrace);
            return this;
        }

        public ErrorBuilder withErrorProjectType(String projectType) {
            mBIData.setErrorProjectType(projectType);
            return this;
        }

        /**
         * errorModule must not be null because it is dereferenced. A new extras object holding
         * module, error_code and error_info replaces any existing extras.
         */
        public ErrorBuilder withErrorModule(BIErrorCodeModule errorModule) {
            BIExtraData extraData = new BIExtraData();
            extraData.put(MODULE, errorModule.getErrorModule());
            extraData.put(ERROR_CODE, errorModule.getErrorCode());
            extraData.put(ERROR_INFO, errorModule.getErrorInfo());
            mBIData.setExtraData(extraData);
            return this;
        }

        /**
         * Also replaces extras, so whichever of this and withErrorModule is called last wins.
         */
        public ErrorBuilder withExtraData(BIExtraData extraData) {
            mBIData.setExtraData(extraData);
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }


    public static class FileBuilder {
        BIData mBIData;

        /**
         * The file is stored as given, with no existence check; a null Context gives an empty
         * activity name.
         */
        public FileBuilder(Context context, File file) {
            mBIData = new BIData();
            mBIData.setFile(file);
            mBIData.setActivityName(context != null ? context.getClass().getName() : "");
        }

        public FileBuilder withExtraData(BIExtraData extraData) {
            mBIData.setExtraData(extraData);
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }

    public static class ParentBuilder {
        static final String PARENT = "parent";
        BIData mBIData;

        public ParentBuilder(String parent) {
            mBIData = new BIData();
            BIExtraData extraData = new BIExtraData();
            // A null or empty parent falls back to the builder's own runtime class name, for
            // example "com.quavivik.bisdk.api.model.BIData$ParentBuilder".
            extraData.put(PARENT, TextUtils.isEmpty(parent) ? getClass().getName() : parent);
            mBIData.setExtraData(extraData);
        }

        /**
         * A null argument is ignored. Otherwise the entries already held are copied into the
         * argument with putAll, and the argument object itself becomes the extras, so the parent
         * entry set in the constructor is carried along.
         */
        public ParentBuilder withExtraData(BIExtraData extraData) {
            if (extraData != null) {
                BIData BIData = mBIData;
                if (BIData.getExtraData() != null) {
                    extraData.putAll(mBIData.getExtraData());
                }
                mBIData.setExtraData(extraData);
            }
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }

    public static class PlatformEventBuilder {
        BIData mBIData;

        /**
         * Event id and type are always set; platform and link extras appear only when platform is
         * non-null.
         */
        public PlatformEventBuilder(PlatformInfo platform) {
            mBIData = new BIData();
            mBIData.setEventId(EVENT_ID);
            mBIData.setEventType(EVENT_TYPE);

            if (platform != null) {
                BIExtraData extraData = new BIExtraData();
                extraData.put(PLATFORM, platform.getPlatform());
                extraData.put(LINK, platform.getLink());
                mBIData.setExtraData(extraData);
            }
        }

        /**
         * Same merge as ParentBuilder: existing extras are copied into the argument, which then
         * becomes the extras.
         */
        public PlatformEventBuilder withExtraData(BIExtraData extraData) {
            if (extraData != null) {
                BIData BIData = mBIData;
                if (BIData.getExtraData() != null) {
                    extraData.putAll(mBIData.getExtraData());
                }
                mBIData.setExtraData(extraData);
            }
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }

    public static class ConditionBuilder {
        BIData mBIData;

        public ConditionBuilder(Context context, String eventId) {
            this(context != null ? context.getClass().getName() : "", eventId);
        }

        /**
         * Event type is not set here; withEventType must be called for it to appear.
         */
        public ConditionBuilder(String activityName, String eventId) {
            mBIData = new BIData();
            mBIData.setEventId(eventId);
            mBIData.setActivityName(activityName);
        }

        /**
         * Fills the separate event-data slot; extra data is untouched.
         */
        public ConditionBuilder withEventData(BIExtraData eventData) {
            mBIData.setEventData(eventData);
            return this;
        }

        public ConditionBuilder withExtraData(BIExtraData extraData) {
            mBIData.setExtraData(extraData);
            return this;
        }

        public ConditionBuilder withEventType(String eventType) {
            mBIData.setEventType(eventType);
            return this;
        }

        public ConditionBuilder withEventLabel(String eventLabel) {
            mBIData.setEventLabel(eventLabel);
            return this;
        }

        public ConditionBuilder withEventTriggerCount(String eventTriggerCount) {
            mBIData.setEventTriggerCount(eventTriggerCount);
            return this;
        }

        /**
         * Boxed Long, so null is accepted and clears the count.
         */
        public ConditionBuilder withCount(Long count) {
            mBIData.setCount(count);
            return this;
        }

        public ConditionBuilder withDuration(Long duration) {
            mBIData.setDuration(duration);
            return this;
        }

        public BIData build() {
            return mBIData;
        }
    }
}
