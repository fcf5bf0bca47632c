/*
 * Holds a group's power settings as three PowerLevels sets plus a PowerTable. Each PowerLevels set
 * has four int counters that start at 0. The table's entries are keyed by signal level and network
 * type, and findPower is the only lookup over them. Every field is public or has a plain accessor,
 * so any set may be null until it is assigned.
 */
package com.quavivik.ralnotor.model.business.group;

import java.util.List;

import o.KeepModel;

/**
 * 群权限对象
 */
@KeepModel
public class TGroupPowerMapVo {

    /** 一维权限集 */
    private PowerLevels power1d;

    /** 二维权限集 */
    private PowerTable power2d;

    /** 展示用权限集 */
    private PowerLevels showPower;

    public PowerLevels getPower1d() {
        return power1d;
    }

    public void setPower1d(PowerLevels power1d) {
        this.power1d = power1d;
    }

    public PowerTable getPower2d() {
        return power2d;
    }

    public void setPower2d(PowerTable power2d) {
        this.power2d = power2d;
    }

    public PowerLevels getShowPower() {
        return showPower;
    }

    public void setShowPower(PowerLevels showPower) {
        this.showPower = showPower;
    }

    /**
     * 2维权限表
     *
     */
    public static class PowerTable {
            /**
             * Public and unguarded; it stays null until assigned, which findPower treats the same
             * as an empty table.
             */
            public List<PowerEntry> entries;

            /**
             * Linear scan that returns the power of the first entry where both signalLevel and
             * netType equal the arguments, so a duplicate key after it is never reached. It
             * returns null both when entries is null and when nothing matches, and also when the
             * matching entry's power is null, so callers must check for null.
             */
            public PowerLevels findPower(int signalLevel, int netType) {

                if (this.entries == null) {
                    return null;
                }

                for (PowerEntry entry : this.entries) {
                    if (entry.signalLevel == signalLevel && entry.netType == netType) {
                        return entry.power;
                    }
                }
                return null;
            }
    }

    public static class PowerEntry {
            /** 信号等级 */
            public int signalLevel;
            /** 网络类型 */
            public int netType;
            /** 权限 */
            public PowerLevels power;
    }

    /**
     * 一组权限
     *
     */
    public static class PowerLevels {
            /** 全功能 */
            public int fullPower = 0;
            /** 可以看视频 */
            public int partialPower = 0;
            /** 可以发言上课 */
            public int limitedPower = 0;
            /** 不可看不可听 */
            public int noPower = 0;

            /**
             * The no-arg constructor leaves all four counters at their field initialisers of 0.
             */
            public PowerLevels() {

            }
    }

}
