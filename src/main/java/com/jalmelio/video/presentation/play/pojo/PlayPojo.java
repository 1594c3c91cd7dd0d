/*
 * Gson model of one video. The video part holds title, video, cover, ext_info width and height,
 * and the author whose url ChannelActivity opens. The danmaku part holds the get and send strings.
 */
package com.jalmelio.video.presentation.play.pojo;

import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;

/** One video's play data, as the API's /video/{id} returns it. */
public class PlayPojo {

    public Video video;
    public Danmaku danmaku;

    public static class Video {
        public String title;
        public String video;
        public Author author;
        public UniversalImagePOJO cover;
        public ExtInfo ext_info;
    }

    public static class Author {
        public String name;
        public String url;
    }

    public static class ExtInfo {
        public int width;
        public int height;
    }

    public static class Danmaku {
        public String get;
        public String send;
    }
}
