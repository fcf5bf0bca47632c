package com.quavivik.ralnotor.module.tgroup.live.model;

/** The live API's answer to a group's check-in request: the data pack holds the check-in, if any. */
public class DakaInfoVO {
    private DataPack dataPack;

    public DataPack getDataPack() {
        return dataPack;
    }

    public static class DataPack {
        private DakaInfo dakaInfo;

        public DakaInfo getDakaInfo() {
            return dakaInfo;
        }
    }
}
