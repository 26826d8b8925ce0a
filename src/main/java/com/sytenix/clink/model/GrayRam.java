/*
 * Holds the gray-release flags and resource keys for a user. Equality and hashing cover only
 * grayRam and grayRamFusion, so two instances that differ only in their nBoss fields compare equal
 * and share a hash.
 */
package com.sytenix.clink.model;

import java.util.List;
import java.util.Objects;

public class GrayRam {

    private int grayRam;

    private int grayRamFusion;

    /**
     * Boxed and possibly null, which is why isNBossGrayOpen checks for null before comparing.
     */
    private Integer nBossGray;

    private List<String> nBossResourceItemKeys;

    public int getGrayRam() {
        return grayRam;
    }

    public void setGrayRam(int grayRam) {
        this.grayRam = grayRam;
    }

    public int getGrayRamFusion() {
        return grayRamFusion;
    }

    public void setGrayRamFusion(int grayRamFusion) {
        this.grayRamFusion = grayRamFusion;
    }

    public Integer getnBossGray() {
        return nBossGray;
    }

    public void setnBossGray(Integer nBossGray) {
        this.nBossGray = nBossGray;
    }

    public List<String> getnBossResourceItemKeys() {
        return nBossResourceItemKeys;
    }

    public void setnBossResourceItemKeys(List<String> nBossResourceItemKeys) {
        this.nBossResourceItemKeys = nBossResourceItemKeys;
    }

    /**
     * The null check comes first because comparing an Integer with the int 1 unboxes it, which
     * would throw on null.
     */
    public boolean isNBossGrayOpen() {
        return nBossGray != null && nBossGray == 1;
    }

    /**
     * Compares only grayRam and grayRamFusion; nBossGray and nBossResourceItemKeys are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GrayRam grayRam1 = (GrayRam) o;
        return grayRam == grayRam1.grayRam &&
                grayRamFusion == grayRam1.grayRamFusion;
    }

    /**
     * Hashes the same two fields that equals compares, keeping equal objects' hashes equal.
     */
    @Override
    public int hashCode() {
        return Objects.hash(grayRam, grayRamFusion);
    }
}
