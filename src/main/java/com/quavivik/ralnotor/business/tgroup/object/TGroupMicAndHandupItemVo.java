package com.quavivik.ralnotor.business.tgroup.object;

import android.view.View;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * One row of the mic and hand-up list. Item type 1: the lecturer on the mic without video (first); 2: a small video
 * window (its view is external, made by the video presenter); 3: a user on the mic; 4: a raised hand.
 */
public class TGroupMicAndHandupItemVo {
    private int itemType;
    private TGroupUserVo userVo;
    private ContentInfo.Type contentInfoType = ContentInfo.Type.none;
    private View externalView;
    private boolean authority;
    private boolean hasMic;
    private boolean willShowFollow;
    private boolean hasSmallVideo;

    public int getItemType() { return itemType; }
    public void setItemType(int itemType) { this.itemType = itemType; }
    public TGroupUserVo getUserVo() { return userVo; }
    public void setUserVo(TGroupUserVo userVo) { this.userVo = userVo; }
    public ContentInfo.Type getContentInfoType() { return contentInfoType; }
    public void setContentInfoType(ContentInfo.Type type) { this.contentInfoType = type; }
    public View getExternalView() { return externalView; }
    public void setExternalView(View externalView) { this.externalView = externalView; }
    /** The user may draw on the whiteboard now. */
    public boolean isAuthority() { return authority; }
    public void setAuthority(boolean authority) { this.authority = authority; }
    public boolean isHasMic() { return hasMic; }
    public void setHasMic(boolean hasMic) { this.hasMic = hasMic; }
    public boolean isWillShowFollow() { return willShowFollow; }
    public void setWillShowFollow(boolean willShowFollow) { this.willShowFollow = willShowFollow; }
    public boolean isHasSmallVideo() { return hasSmallVideo; }
    public void setHasSmallVideo(boolean hasSmallVideo) { this.hasSmallVideo = hasSmallVideo; }
}
