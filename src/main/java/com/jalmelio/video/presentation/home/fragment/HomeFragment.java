/*
 * Fragment that shows one page of the feed in a ListView. showPage remembers the page number and,
 * once the view exists, requests that page from the API. On success the list contents are replaced
 * and the adapter notified; on failure a toast appears. Tapping a row opens VideoPlayerActivity
 * for a result, passing the row's url, cover and position, and a returned position scrolls the
 * list there.
 */
package com.jalmelio.video.presentation.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupaicustomui.dao.UniversalImagePOJO;
import com.duanqu.qupaicustomui.editor.custom.blur.UniversalImageView;
import com.jalmelio.netlib.api.ApiClient;
import com.jalmelio.video.presentation.play.activities.VideoPlayerActivity;
import com.poxiao.video.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** The home feed: one page of videos from the API; tapping one opens the player. */
public class HomeFragment extends Fragment {

    /**
     * Lets onActivityResult tell the player's result apart from others.
     */
    private static final int PLAY_REQUEST_CODE = 1;

    /**
     * Gson fills these classes by field name from the feed JSON.
     */
    static class Feed {
        List<FeedItem> list;
    }

    static class FeedItem {
        String title;
        String url;
        UniversalImagePOJO cover;
    }

    /**
     * The adapter's backing list, so it is cleared and refilled in place and never replaced.
     */
    private final List<FeedItem> items = new ArrayList<>();
    private ArrayAdapter<FeedItem> adapter;
    private ListView listView;
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_home, container, false);
        // Resource 0 is never inflated: getView is overridden and inflates the row layout itself,
        // reusing a recycled row when one is passed in.
        adapter = new ArrayAdapter<FeedItem>(getActivity(), 0, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_feed, parent, false);
                }
                FeedItem item = getItem(position);
                ((TextView) view.findViewById(R.id.item_title)).setText(item.title);
                ((UniversalImageView) view.findViewById(R.id.item_cover)).setData(item.cover);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedItem item = items.get(position);
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("video", item.cover);
                intent.putExtra("position", position);
                startActivityForResult(intent, PLAY_REQUEST_CODE);
            }
        });
        // Loads whatever page an earlier showPage call stored, which may have come before the view
        // existed.
        showPage(page);
        return listView;
    }

    /** Shows page `page` of the feed, 0 being the newest. */
    public void showPage(int page) {
        this.page = page;
        // Before the view is created, or once the fragment is detached, only the number is stored;
        // the request waits for the view or for the next call.
        if (adapter == null || !isAdded()) {
            return;
        }
        ApiClient.request(getString(R.string.api_host) + "feed?page=" + page, Feed.class).subscribe(new Action1<Feed>() {
            @Override
            public void call(Feed feed) {
                items.clear();
                items.addAll(feed.list);
                adapter.notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The result arrives later, so the fragment may have lost its activity by then,
                // and in that case no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取视频列表失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Reloads the page shown. */
    public void onShown() {
        showPage(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 with data is acted on. The returned position, 0 when absent,
        // becomes the selected row.
        if (requestCode == PLAY_REQUEST_CODE && resultCode == 102 && data != null) {
            listView.setSelection(data.getIntExtra("position", 0));
        }
    }
}
