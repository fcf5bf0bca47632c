package com.quavivik.hjclass.model;

import com.quavivik.hjclass.adapter.model.BaseModel;

import java.util.List;

/** The study home's structure: which cards to show, in order, and the user type. */
public class StudyStructureModel extends BaseModel {

    private StudyStructureContent data;

    public StudyStructureContent getData() {
        return data;
    }

    /** Success with a card list. */
    public boolean checkData() {
        return status == 0 && data != null && data.getItems() != null;
    }

    /** The card list. */
    public static class StudyStructureContent implements java.io.Serializable {
        private String userType;
        private List<CardItem> items;

        public String getUserType() {
            return userType;
        }

        public List<CardItem> getItems() {
            return items;
        }

        public void setItems(List<CardItem> items) {
            this.items = items;
        }

        /** The first card of the type, or null. */
        public CardItem getCardItem(String cardId) {
            if (items == null) {
                return null;
            }
            for (CardItem item : items) {
                if (item != null && cardId.equals(item.getCardId())) {
                    return item;
                }
            }
            return null;
        }
    }

    /** One card: its type id, title, and for ad cards the remark and the ad ids (link). */
    public static class CardItem implements java.io.Serializable {
        private String cardId;
        private String title;
        private String remark;
        private String link;

        public String getCardId() {
            return cardId;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getLink() {
            return link;
        }
    }
}
