package com.dz.ad.dialog;

/**
 * Stand-in for the ad SDK's dialog data (com.dz.ad.dialog.AdDialogData), which no registry serves:
 * the picture and title an ad dialog would show.
 */
public class AdDialogData {

    private String imgUrl;
    private String title;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
