/* Stand-in for the DSP ad SDK (ad serving), which can't be had: one served ad. */
package com.quavivik.dsp.api.entity;

public class DSPEntity {

    public static class DataBean {
        public static class AD {
            private long sid;

            public long getSid() {
                return sid;
            }
        }

        private AD ad;

        public AD getAd() {
            return ad;
        }

        public void setAd(AD ad) {
            this.ad = ad;
        }
    }

    private final DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }
}
