package com.quavivik.ralnotor.business.tgroup.reward.object;

/** A prop (gift) that can be bought and given to the lecturer in a live: its id, name, picture and price in fen. */
public class PropsVo {
    private int propsId;
    private String name;
    private String logo;
    private int price;

    public PropsVo(int propsId, String name, String logo, int price) {
        this.propsId = propsId;
        this.name = name;
        this.logo = logo;
        this.price = price;
    }

    public int getPropsId() {
        return propsId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getPrice() {
        return price;
    }
}
