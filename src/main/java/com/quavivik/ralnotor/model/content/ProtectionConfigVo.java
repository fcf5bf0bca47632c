package com.quavivik.ralnotor.model.content;

/** A push of a live's content protection settings. */
public class ProtectionConfigVo {
    private CopyrightProtectionVo copyrightProtection;

    public ProtectionConfigVo(CopyrightProtectionVo copyrightProtection) {
        this.copyrightProtection = copyrightProtection;
    }

    public CopyrightProtectionVo getCopyrightProtection() {
        return copyrightProtection;
    }
}
