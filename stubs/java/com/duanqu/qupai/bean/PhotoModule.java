/* Stand-in for the QuPai video SDK's photo bean (not served here). */
package com.duanqu.qupai.bean;

import java.io.Serializable;

/** One photo of a picture movie. */
public class PhotoModule implements Serializable {

    private int photoId;
    private int width;
    private int height;
    private String photoPath;
    private String videoPath;

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
