/*
 * Holds a lesson order list response: a status and message string plus one content bean, which
 * carries a user id, a more value and a list of order detail beans, each of which may hold class
 * info and a list of discount entries. Every type here is a plain Serializable holder with
 * getters, setters and a toString, and nothing in the file validates or converts values. Fees,
 * dates and ids stay strings, and the three order flags are boxed Booleans that can be null. The
 * three nested bean types are inner, not static, classes, so each instance is tied to an enclosing
 * LessonOrderEntity.
 */
package com.quavivik.hjclass.adapter.model;

import java.io.Serializable;
import java.util.List;

public class LessonOrderEntity implements Serializable
{
    /**
     * Fixed serial version for the outer class; each nested class declares its own, and changing
     * any of them makes previously serialized forms of that class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Status and message are stored exactly as passed in; no setter here checks, trims or defaults
     * a value.
     */
    private String status;
    private String message;
    /**
     * Single content bean, null until set; callers reading order_list need to check both this and
     * the list for null.
     */
    private LessonOrderBean content;
    
    /**
     * 
     * @return status
     */
    public String getStatus()
    {
        return status;
    }
    
    /**
     * 
     * @param status
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
    
    /**
     * 
     * @return message
     */
    public String getMessage()
    {
        return message;
    }
    
    /**
     * 
     * @param message
     */
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    /**
     * 
     * @return content
     */
    public LessonOrderBean getContent()
    {
        return content;
    }
    
    /**
     * 
     * @param content
     */
    public void setContent(LessonOrderBean content)
    {
        this.content = content;
    }
    
    @Override
    public String toString()
    {
        // Null fields print as "null"; content expands through LessonOrderBean.toString, which in
        // turn prints every order detail.
        return "LessonOrderEntity [status=" + status + ", message=" + message + ", content=" + content + "]";
    }
    
    /**
     * Inner class: creating one with new needs an enclosing LessonOrderEntity, as in entity.new
     * LessonOrderBean(), and under Java serialization its hidden reference to that outer object is
     * written along with it.
     */
    public class LessonOrderBean implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String userid;
        private String more;
        /**
         * Order details in the order given; may be null or empty, and the getter hands back this
         * same list, so changes made through it affect this bean.
         */
        private List<LessonOrderDetailBean> order_list;
        
        /**
         * 
         * @return userid
         */
        public String getUserid()
        {
            return userid;
        }
        
        /**
         * 
         * @param userid
         */
        public void setUserid(String userid)
        {
            this.userid = userid;
        }
        
        /**
         * 
         * @return more
         */
        public String getMore()
        {
            return more;
        }
        
        /**
         * 
         * @param more
         */
        public void setMore(String more)
        {
            this.more = more;
        }
        
        /**
         * 
         * @return order_list
         */
        public List<LessonOrderDetailBean> getOrder_list()
        {
            return order_list;
        }
        
        /**
         * 
         * @param order_list
         */
        public void setOrder_list(List<LessonOrderDetailBean> order_list)
        {
            this.order_list = order_list;
        }
        
        @Override
        public String toString()
        {
            // order_list is printed through List.toString, so each detail's own toString is
            // included.
            return "LessonOrderBean [userid=" + userid + ", more=" + more + ", order_list=" + order_list + "]";
        }
        
    }
    
    /**
     * One order row: ids, dates, fees and phone as strings, three boxed flags, class info and a
     * discount list. Also an inner class, so it needs an enclosing LessonOrderEntity to be
     * created.
     */
    public class LessonOrderDetailBean implements Serializable
    {
        
        private static final long serialVersionUID = 1L;
        private String order_orderid;
        private String order_orderdate;
        private String order_billdate;
        /**
         * All fee values are strings; turning them into numbers, for example to set total,
         * discount and deal fees against each other, is left to the caller, which must handle
         * blank or non-numeric text.
         */
        private String order_dealfee;
        private String order_cellphone;
        private String order_totalfee; // 总价
        private String order_discountfee; // 优惠
        /**
         * These boxed Booleans stay null when never set; unboxing a null one in a condition such
         * as if (getOrder_iscancel()) throws NullPointerException, so compare with
         * Boolean.TRUE.equals(...) instead.
         */
        private Boolean order_iscancel;
        private Boolean order_isbill;
        private Boolean order_isclassopen;
        /**
         * Class details typed as ClassModel.ClassDetail and stored by reference; its own toString
         * appears inside this bean's output.
         */
        private ClassModel.ClassDetail order_classinfo;
        private List<LessonOrderDiscount> order_discount; // 优惠信息
        
        /**
         * 
         * @return order_discount
         */
        public List<LessonOrderDiscount> getOrder_discount()
        {
            return order_discount;
        }
        
        /**
         * 
         * @param order_discount
         */
        public void setOrder_discount(List<LessonOrderDiscount> order_discount)
        {
            this.order_discount = order_discount;
        }
        
        /**
         * 
         * @return order_isclassopen
         */
        public Boolean getOrder_isclassopen()
        {
            return order_isclassopen;
        }
        
        /**
         * 
         * @param order_isclassopen
         */
        public void setOrder_isclassopen(Boolean order_isclassopen)
        {
            this.order_isclassopen = order_isclassopen;
        }
        
        /**
         * 
         * @return order_classinfo
         */
        public ClassModel.ClassDetail getOrder_classinfo()
        {
            return order_classinfo;
        }
        
        /**
         * 
         * @param order_classinfo
         */
        public void setOrder_classinfo(ClassModel.ClassDetail order_classinfo)
        {
            this.order_classinfo = order_classinfo;
        }
        
        /**
         * 
         * @return order_discountfee
         */
        public String getOrder_discountfee()
        {
            return order_discountfee;
        }
        
        /**
         * 
         * @param order_discountfee
         */
        public void setOrder_discountfee(String order_discountfee)
        {
            this.order_discountfee = order_discountfee;
        }
        
        /**
         * 
         * @return order_totalfee
         */
        public String getOrder_totalfee()
        {
            return order_totalfee;
        }
        
        /**
         * 
         * @param order_totalfee
         */
        public void setOrder_totalfee(String order_totalfee)
        {
            this.order_totalfee = order_totalfee;
        }
        
        /**
         * 
         * @return order_isbill
         */
        public Boolean getOrder_isbill()
        {
            return order_isbill;
        }
        
        /**
         * 
         * @param order_isbill
         */
        public void setOrder_isbill(Boolean order_isbill)
        {
            this.order_isbill = order_isbill;
        }
        
        /**
         * 
         * @return order_orderid
         */
        public String getOrder_orderid()
        {
            return order_orderid;
        }
        
        /**
         * 
         * @param order_orderid
         */
        public void setOrder_orderid(String order_orderid)
        {
            this.order_orderid = order_orderid;
        }
        
        /**
         * 
         * @return order_orderdate
         */
        public String getOrder_orderdate()
        {
            return order_orderdate;
        }
        
        /**
         * 
         * @param order_orderdate
         */
        public void setOrder_orderdate(String order_orderdate)
        {
            this.order_orderdate = order_orderdate;
        }
        
        /**
         * 
         * @return order_billdate
         */
        public String getOrder_billdate()
        {
            return order_billdate;
        }
        
        /**
         * 
         * @param order_billdate
         */
        public void setOrder_billdate(String order_billdate)
        {
            this.order_billdate = order_billdate;
        }
        
        /**
         * 
         * @return order_dealfee
         */
        public String getOrder_dealfee()
        {
            return order_dealfee;
        }
        
        /**
         * 
         * @param order_dealfee
         */
        public void setOrder_dealfee(String order_dealfee)
        {
            this.order_dealfee = order_dealfee;
        }
        
        /**
         * 
         * @return order_cellphone
         */
        public String getOrder_cellphone()
        {
            return order_cellphone;
        }
        
        /**
         * 
         * @param order_cellphone
         */
        public void setOrder_cellphone(String order_cellphone)
        {
            this.order_cellphone = order_cellphone;
        }
        
        /**
         * 
         * @return order_iscancel
         */
        public Boolean getOrder_iscancel()
        {
            return order_iscancel;
        }
        
        /**
         * 
         * @param order_iscancel
         */
        public void setOrder_iscancel(Boolean order_iscancel)
        {
            this.order_iscancel = order_iscancel;
        }
        
        @Override
        public String toString()
        {
            // Prints only the discount list's size, not its entries; a null list and an empty list
            // both show size 0, while two discounts give order_discount.size=2.
            return "LessonOrderDetailBean [order_orderid=" + order_orderid + ", order_orderdate=" + order_orderdate
                + ", order_billdate=" + order_billdate + ", order_dealfee=" + order_dealfee + ", order_cellphone="
                + order_cellphone + ", order_totalfee=" + order_totalfee + ", order_discountfee=" + order_discountfee
                + ", order_iscancel=" + order_iscancel + ", order_isbill=" + order_isbill + ", order_isclassopen="
                + order_isclassopen + ", order_classinfo=" + order_classinfo + ", order_discount.size="
                + (order_discount == null ? 0 : order_discount.size()) + "]";
        }
        
    }
    
    /**
     * One discount line: a fee and a description text, both strings. Like the other nested beans
     * it is an inner class bound to an enclosing LessonOrderEntity.
     */
    public class LessonOrderDiscount implements Serializable
    {
        
        private static final long serialVersionUID = 1L;
        private String discount_fee;
        private String discount_info;
        
        /**
         * 
         * @return discount_fee
         */
        public String getDiscount_fee()
        {
            return discount_fee;
        }
        
        /**
         * 
         * @param discount_fee
         */
        public void setDiscount_fee(String discount_fee)
        {
            this.discount_fee = discount_fee;
        }
        
        /**
         * 
         * @return discount_info
         */
        public String getDiscount_info()
        {
            return discount_info;
        }
        
        /**
         * 
         * @param discount_info
         */
        public void setDiscount_info(String discount_info)
        {
            this.discount_info = discount_info;
        }
        
        @Override
        public String toString()
        {
            // Null fields appear as "null" in the output.
            return "LessonOrderDiscount [discount_fee=" + discount_fee + ", discount_info=" + discount_info + "]";
        }
        
    }
    
}
