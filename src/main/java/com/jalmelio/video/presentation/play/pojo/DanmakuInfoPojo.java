/*
 * Gson target: the list of danmaku items for a video.
 */
package com.jalmelio.video.presentation.play.pojo;

import java.util.List;

public class DanmakuInfoPojo {

    public List<DanmakuPojo> list;
}
