/*
 * Robolectric tests of the danmaku layer on the video player, opened on video 6. They cover
 * loading the list, sending an item, the input bar that follows the keyboard, the on/off switch
 * and the like button, and how pausing, completion and teardown reach the danmaku view. drawnAt is
 * the main probe: it seeks the view and collects the texts one draw produces.
 */
package com.jalmelio.video.presentation.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalmelio.video.Host;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;
import com.jalmelio.video.presentation.play.fragments.DanmakuFragment;
import com.jalmelio.video.presentation.play.pojo.PlayPojo;
import com.jalmelio.video.presentation.play.views.VideoView;
import com.poxiao.video.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DanmakuFragmentTest {

    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity player;
    private DanmakuView danmaku;
    private VideoView video;
    private EditText input;

    @Before
    public void open() throws Exception {
        controller = Host.openPlayer("http://127.0.0.1:8089/video/6");
        player = controller.get();
        danmaku = player.findViewById(R.id.danmaku_view);
        video = player.findViewById(R.id.videoview);
        input = player.findViewById(R.id.danmaku_text);
    }

    /** The texts the danmaku view draws at ms. */
    private List<String> drawnAt(long ms) {
        danmaku.seekTo(ms);
        // A new canvas on each call keeps the shadow's text history to this one draw. Texts are
        // read from the recorded draw calls, not from pixels, and are kept in draw order with
        // duplicates.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        danmaku.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    @Test
    public void listIsLoadedAndEachItemShownAtItsTime() throws Exception {
        // The list arrives from the server after the player opens, so the first check waits; each
        // item is drawn only from its own time onward.
        Host.waitFor(() -> drawnAt(1500).contains("太美了"));
        assertFalse(drawnAt(1500).contains("这是哪里"));
        assertFalse(drawnAt(500).contains("太美了"));
        assertTrue(drawnAt(3000).contains("这是哪里"));

        VideoPlayerActivity failing = Host.openPlayer("http://127.0.0.1:8089/video/404").get();
        Host.waitFor(() -> "获取视频失败".equals(ShadowToast.getTextOfLatestToast()));
        DanmakuFragment fragment = (DanmakuFragment) failing.getSupportFragmentManager().getFragments().get(0);
        // Gson reads this unquoted, single-quoted JSON leniently. The danmaku URL points at a
        // missing list, so the fetch fails and shows the failure toast.
        fragment.setPlayData(new Gson().fromJson("{video:{ext_info:{width:720,height:1280}},"
                + "danmaku:{get:'http://127.0.0.1:8089/danmaku/404'}}", PlayPojo.class));
        Host.waitFor(() -> "弹幕获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendShowsOwnItemPostsItAndResumes() throws Exception {
        click(R.id.info_input);
        assertFalse(video.isPlaying());
        // The time is captured while playback is paused, so the sent item is expected just after
        // it.
        long now = danmaku.getCurrentTime();
        input.setText("前方高能");
        click(R.id.danmaku_send);
        assertEquals("", input.getText().toString());
        assertTrue(video.isPlaying());
        assertTrue(drawnAt(now + 100).contains("前方高能"));
        // The server's list for video 6 must come to include the item; an IO error fails the test
        // at once instead of being retried.
        Host.waitFor(() -> {
            try {
                return new String(new URL("http://127.0.0.1:8089/danmaku/6").openStream().readAllBytes(), StandardCharsets.UTF_8).contains("前方高能");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        click(R.id.danmaku_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        TextView send = player.findViewById(R.id.danmaku_send);
        // Whitespace-only text keeps the normal send colour, while text with any non-blank
        // character switches it.
        input.setText("  ");
        assertEquals(player.getResources().getColor(R.color.play_danmaku_send_normal), send.getCurrentTextColor());
        input.setText(" a ");
        assertEquals(player.getResources().getColor(R.color.play_danmaku_send_fouch), send.getCurrentTextColor());
    }

    @Test
    public void keyboardShowsAndHidesInputBar() {
        click(R.id.info_input);
        assertFalse(video.isPlaying());
        View root = player.findViewById(R.id.root);
        View bar = player.findViewById(R.id.danmaku_root);
        int height = root.getHeight();
        // Laying out the root 200 px shorter is how the keyboard's appearance reaches the bar
        // here. The bar becomes visible, grows to 50 plus 200 px and pads its bottom by 200;
        // restoring the full height hides it again.
        root.layout(0, 0, root.getWidth(), height - 200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50 + 200, bar.getLayoutParams().height);
        assertEquals(200, bar.getPaddingBottom());
        root.layout(0, 0, root.getWidth(), height);
        assertEquals(View.GONE, bar.getVisibility());

        input.setText("不发了");
        // Backing out discards the typed text and resumes playback.
        click(R.id.danmaku_back);
        assertEquals("", input.getText().toString());
        assertTrue(video.isPlaying());
    }

    @Test
    public void switchHidesDanmakuAndLikeBeats() throws Exception {
        Host.waitFor(() -> drawnAt(1500).contains("太美了"));
        // The switch turns drawing off and back on, and the list is still there afterwards.
        click(R.id.info_switch);
        assertTrue(drawnAt(1500).isEmpty());
        click(R.id.info_switch);
        assertTrue(drawnAt(1500).contains("太美了"));

        click(R.id.info_like);
        assertEquals("已赞", ((TextView) player.findViewById(R.id.info_like)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.px_play_like).getVisibility());
    }

    @Test
    public void playerStateReachesDanmakuView() throws Exception {
        controller.pause();
        assertTrue(danmaku.isPaused());
        controller.resume();
        assertFalse(danmaku.isPaused());
        danmaku.seekTo(5000L);
        // Completion rewinds the danmaku to the start before the video replays.
        player.onCompletion(null);
        assertTrue(danmaku.getCurrentTime() < 100);
        Host.waitFor(() -> drawnAt(1500).contains("太美了"));
        ((DanmakuFragment) player.getSupportFragmentManager().getFragments().get(0)).setState(1);
        controller.pause().stop().destroy();
        assertFalse(danmaku.isPrepared());
        // Another half second of real time keeps the looper running after teardown, so work posted
        // late still runs inside this test.
        long late = System.nanoTime() + 500_000_000L;
        Host.waitFor(() -> System.nanoTime() > late);
    }
}
