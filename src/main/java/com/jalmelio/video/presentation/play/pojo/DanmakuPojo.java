/*
 * One danmaku parsed from JSON: its desc and currentTime.
 */
package com.jalmelio.video.presentation.play.pojo;

public class DanmakuPojo {

    public String desc;
    public long currentTime;
}
