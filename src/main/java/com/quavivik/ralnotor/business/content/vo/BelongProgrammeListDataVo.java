package com.quavivik.ralnotor.business.content.vo;

import java.io.Serializable;
import java.util.List;

import o.KeepModel;

@KeepModel
public class BelongProgrammeListDataVo implements Serializable {

    private static final long serialVersionUID = -2860191809954953879L;

    /**
     * This is false unless set, so an instance never given nextPage reports no further page.
     */
    private boolean nextPage;

    /**
     * This is null until setItems is called; check it before iterating.
     */
    private List<ProgrammeItem2Vo> items;

    /**
     * Getter method for property <tt>items</tt>.
     *
     * @return property value of items
     */
    public List<ProgrammeItem2Vo> getItems() {
        return items;
    }

    /**
     * Setter method for property <tt>items</tt>.
     *
     * @param items value to be assigned to property items
     */
    public void setItems(List<ProgrammeItem2Vo> items) {
        this.items = items;
    }

    /**
     * Getter method for property <tt>nextPage</tt>.
     *
     * @return property value of nextPage
     */
    public boolean isNextPage() {
        return nextPage;
    }

    /**
     * Setter method for property <tt>nextPage</tt>.
     *
     * @param nextPage value to be assigned to property nextPage
     */
    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }
}
