/* Stand-in for the GalleryFinal photo picker (not served here). */
package cn.finalteam.galleryfinal.model;

/** A picked photo. */
public class PhotoInfo {

    private final int id;
    private final int width;
    private final int height;
    private final String photoPath;
    private final String videoPath;

    public PhotoInfo(int id, int width, int height, String photoPath, String videoPath) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.photoPath = photoPath;
        this.videoPath = videoPath;
    }

    public int getPhotoId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
