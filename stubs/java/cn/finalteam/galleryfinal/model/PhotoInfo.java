/* Stand-in for the GalleryFinal photo picker (not served here): picks from the images in the device's Pictures folder. */
package cn.finalteam.galleryfinal.model;

/** A picked photo: e() id, a() width, b() height, c() photo path, d() video path. */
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

    public int e() {
        return id;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }

    public String c() {
        return photoPath;
    }

    public String d() {
        return videoPath;
    }
}
