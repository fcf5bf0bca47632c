/*
 * Holds one page of reservation items together with its page number, page size and total count.
 * cloneBean builds a new list object and a new item object for each source item. Item fields are
 * copied one by one through the getters and setters, so the copy's items can be changed without
 * touching the source's. The cached display strings are not copied, so they are rebuilt from the
 * copied times on first read.
 */
package com.quavivik.hjclass.network.model;

import java.util.ArrayList;
import java.util.List;

public class ReservationClassListBean {

    /**
     * pageNumber
     */
    private int pageNumber;

    /**
     * pageSize
     */
    private int pageSize;

    /**
     * totalItemCount
     */
    private int totalItemCount;

    /**
     * items
     */
    private List<ReservationClassItemBean> items;

    /**
     * Plain accessors; the fields are private, so within this class only cloneBean touches them
     * directly.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(int totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public List<ReservationClassItemBean> getItems() {
        return items;
    }

    public void setItems(List<ReservationClassItemBean> items) {
        this.items = items;
    }

    /**
     * 克隆对象
     */
    public static ReservationClassListBean cloneBean(final ReservationClassListBean source) {
        // A null source throws NullPointerException when pageSize is read on the next line.
        ReservationClassListBean newClass = new ReservationClassListBean();
        // Page metadata is copied field by field; all of it is primitive.
        newClass.pageSize = source.pageSize;
        // For a null or empty source list, the copy's items stays null rather than becoming an
        // empty list.
        if (null != source.items && source.items.size() > 0) {
            List<ReservationClassItemBean> newItems = new ArrayList<>();
            for (int i = 0; i < source.items.size(); i++) {
                // Each entry gets a new ReservationClassItemBean. Fields with no setter call
                // below, such as beginTimeStr, endTimeStr and date, stay at their defaults.
                ReservationClassItemBean item = new ReservationClassItemBean();
                item.setBeginTime(source.items.get(i).getBeginTime());
                item.setCancelReservation(source.items.get(i).isCancelReservation());
                item.setCcRoomId(source.items.get(i).getCcRoomId());
                item.setClassCoverUrl(source.items.get(i).getClassCoverUrl());
                item.setClassId(source.items.get(i).getClassId());
                item.setClassName(source.items.get(i).getClassName());
                item.setEndTime(source.items.get(i).getEndTime());
                // This goes through setIsEvaluate, which writes the same field as setEvaluate.
                item.setIsEvaluate(source.items.get(i).isIsEvaluate());
                item.setLessonId(source.items.get(i).getLessonId());
                item.setLessonName(source.items.get(i).getLessonName());
                item.setLocationType(source.items.get(i).getLocationType());
                item.setReservationId(source.items.get(i).getReservationId());
                item.setReserveVersion(source.items.get(i).getReserveVersion());
                item.setNationality(source.items.get(i).getNationality());
                item.setScheduleId(source.items.get(i).getScheduleId());
                item.setStatus(source.items.get(i).getStatus());
                item.setTeacherAvatarUrl(source.items.get(i).getTeacherAvatarUrl());
                item.setTeacherId(source.items.get(i).getTeacherId());
                item.setTeacherName(source.items.get(i).getTeacherName());
                // Only the reference is passed, so source and copy share the same replay list.
                item.setOcsLessons(source.items.get(i).getOcsLessons());
                item.setViewType(source.items.get(i).getViewType());
                newItems.add(item);
            }
            // Assigned only when there were items to copy.
            newClass.items = newItems;
        }
        // pageNumber and totalItemCount are copied after the items; the order has no effect since
        // they are independent.
        newClass.pageNumber = source.pageNumber;
        newClass.totalItemCount = source.totalItemCount;
        return newClass;
    }
}
