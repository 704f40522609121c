/*
 * Tests the video feed holders under Robolectric against a local content server. Each test
 * inflates a holder layout with HostControllerView as overlay, binds items and lets time pass with
 * HostExample.run. It then checks the views, the static shared player, the cache's proxy URL, the
 * Analytics log lines and the overlay's recorded events. Every video holder shares one progress
 * listener that writes into heard.
 */
package app.video.holder;

import static example.HostExample.addMedia;
import static example.HostExample.run;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob.adsdk.AdSdk;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.cache.VideoCache;
import app.data.Video;
import app.data.VideoItem;
import app.feed.AdItem;
import example.HostExample;
import example.HostExample.HostControllerView;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedHolderTest {
    private Context context;
    private FrameLayout parent;
    private ContentServer server;
    /**
     * Every progress callback appends the id, a space, the position and a semicolon, so two
     * seconds of a.mp4 leave "a.mp4 2000;" in it.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        parent = new FrameLayout(context);
        File dir = Files.createTempDirectory("content").toFile();
        HostExample.writeMedia(dir);
        server = new ContentServer(dir);
        // The player is a static field of VideoFeedHolder shared by every holder, so it is set up
        // before any holder is built.
        VideoFeedHolder.initPlayer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VideoFeedHolder videoHolder(VideoSdk.OnLikeClickListener like, VideoSdk.OnShareClickListener share) {
        return new VideoFeedHolder(LayoutInflater.from(context).inflate(R.layout.video_feed_item, parent, false),
                like, share, (id, type, position, duration) -> heard.append(id).append(' ').append(position).append(';'),
                HostControllerView.class);
    }

    /**
     * The file name is the item id, so events and progress lines name the file; every video lasts
     * 10000 ms and uses the served cover.
     */
    private VideoItem video(String name, int likes, String avatar) {
        return new VideoItem(name, new Video(server.url(name), "author", "title " + name, server.url("cover.png"), avatar, likes, 10000));
    }

    private static List<String> events(View controllerView) {
        return ((HostControllerView) controllerView).events;
    }

    @Test
    public void bindShowsVideoAndHandsPositionToCache() throws Exception {
        VideoFeedHolder holder = videoHolder(null, null);
        // A leftover progress of 50 shows that bind resets the bar to 0.
        holder.progressBar.setProgress(50);
        holder.bind(video("a.mp4", 12345, ""), 0);
        // Gives the cover download and the video caching 1.5 s of looper time and real time before
        // the checks.
        run(1500);
        assertEquals("title a.mp4", holder.titleView.getText().toString());
        assertEquals("author", holder.authorView.getText().toString());
        // Counts of ten thousand or more show in units of w with one decimal: 12345 / 10000 =
        // 1.2345, shown as 1.2w.
        assertEquals("1.2w", holder.likeCountView.getText().toString());
        assertEquals(View.GONE, holder.avatarView.getVisibility());
        assertEquals(0, holder.progressBar.getProgress());
        assertNotNull(holder.thumbView.getDrawable());
        // After bind the cache holds the file, so the proxy for the server URL is a local file:
        // URL.
        assertTrue(VideoCache.getInstance(context).getProxyUrl(server.url("a.mp4")).startsWith("file:"));
        assertEquals("bind a.mp4", events(holder.controllerView).get(0));

        // 5300 is below ten thousand, so it shows in thousands as 5.3k; a non-empty avatar URL
        // makes the avatar visible again.
        holder.bind(video("b.mp4", 5300, server.url("cover.png")), 1);
        assertEquals("5.3k", holder.likeCountView.getText().toString());
        assertEquals(View.VISIBLE, holder.avatarView.getVisibility());
        holder.bind(video("b.mp4", -1, ""), 1);
        assertEquals("赞", holder.likeCountView.getText().toString());

        VideoItem zero = video("b.mp4", 0, "");
        // A zero count is replaced on the item itself by a random count from 1000 to 9999, which
        // therefore always shows in k.
        holder.bind(zero, 1);
        int filled = zero.getVideo().getLikeCount();
        assertTrue(filled >= 1000 && filled <= 9999);
        String shown = holder.likeCountView.getText().toString();
        assertTrue(shown.endsWith("k"));
        // Binding the same item again reuses the stored count, so the label does not change
        // between binds.
        holder.bind(zero, 1);
        assertEquals(shown, holder.likeCountView.getText().toString());
    }

    @Test
    public void playPauseResumeStopReleaseReportsPlayedTime() throws Exception {
        VideoFeedHolder holder = videoHolder(null, null);
        VideoItem item = video("a.mp4", 1, "");
        holder.bind(item, 0);
        run(1000);
        // The shadow media player needs media info for the exact source it is given, so a 10000 ms
        // entry goes under both the server URL and its proxy.
        addMedia(server.url("a.mp4"), context);
        // onStart plays the proxy URL and puts the shared player at index 0 of the container,
        // under the overlay at index 1.
        holder.onStart();
        assertEquals(VideoCache.getInstance(context).getProxyUrl(server.url("a.mp4")), VideoFeedHolder.player.getUrl());
        assertSame(VideoFeedHolder.player, holder.container.getChildAt(0));
        assertSame(holder.controllerView, holder.container.getChildAt(1));
        run(2000);
        assertEquals(2000, holder.progressBar.getProgress());
        assertEquals(10000, holder.progressBar.getMax());
        assertTrue(heard.toString().contains("a.mp4 2000;"));
        assertTrue(events(holder.controllerView).contains("progress a.mp4 2000/10000"));

        holder.onPause();
        assertFalse(VideoFeedHolder.player.isPlaying());
        // The 500 ms spent paused does not move the position: 2000 before the pause plus 1000
        // after the resume gives 3000.
        run(500);
        holder.onResume();
        assertTrue(VideoFeedHolder.player.isPlaying());
        run(1000);
        assertEquals(3000, holder.progressBar.getProgress());

        ShadowLog.clear();
        holder.onStop();
        // onStop takes the player out of the container, and the cache then hands back the plain
        // server URL for this video.
        assertNull(VideoFeedHolder.player.getParent());
        assertEquals(server.url("a.mp4"), VideoCache.getInstance(context).getProxyUrl(server.url("a.mp4")));
        // the time spent paused is left out
        assertEquals("play id=a.mp4 played=3000ms duration=10000ms", ShadowLog.getLogsForTag("Analytics").get(0).msg);

        // a stopped video starts again from its URL
        holder.onResume();
        // After the stop, playback restarts from the server URL instead of the proxy, with the
        // player back at index 0.
        assertEquals(server.url("a.mp4"), VideoFeedHolder.player.getUrl());
        assertSame(VideoFeedHolder.player, holder.container.getChildAt(0));
        run(500);
        assertTrue(VideoFeedHolder.player.isPlaying());
        // a pause followed by a stop counts the played interval once
        holder.onPause();
        // 3000 from before plus the 500 ms played after this resume gives 3500; the 500 ms after
        // the pause add nothing.
        run(500);
        holder.onStop();
        assertEquals("play id=a.mp4 played=3500ms duration=10000ms", ShadowLog.getLogsForTag("Analytics").get(1).msg);

        // release reports the total so far, without the interval since the last start
        holder.onResume();
        // These 500 ms are not added, so the third line still reads 3500; release also stops the
        // player and detaches it.
        run(500);
        holder.release();
        assertNull(VideoFeedHolder.player.getParent());
        assertFalse(VideoFeedHolder.player.isPlaying());
        assertEquals("play id=a.mp4 played=3500ms duration=10000ms", ShadowLog.getLogsForTag("Analytics").get(2).msg);
    }

    @Test
    public void likeAndShareGoToListenerThenController() {
        // This like listener returns false and so leaves the like to the holder and overlay; this
        // share listener returns true and so keeps the share from the overlay.
        VideoFeedHolder declined = videoHolder((id, type, like) -> false, (id, type, url, author, title) -> true);
        VideoItem item = video("a.mp4", 1, "");
        declined.bind(item, 0);
        declined.likeView.performClick();
        declined.shareView.performClick();
        assertTrue(item.isLiked());
        assertEquals(List.of("bind a.mp4", "like a.mp4 true"), events(declined.controllerView));

        // Here the like listener returns true, so the item stays unliked and the overlay hears no
        // like; with no share listener, the share reaches the overlay with the video's server URL.
        VideoFeedHolder handled = videoHolder((id, type, like) -> true, null);
        VideoItem other = video("b.mp4", 1, "");
        handled.bind(other, 1);
        handled.likeView.performClick();
        handled.shareView.performClick();
        assertFalse(other.isLiked());
        assertEquals(List.of("bind b.mp4", "share b.mp4 " + server.url("b.mp4")), events(handled.controllerView));

        AdFeedHolder ad = new AdFeedHolder(LayoutInflater.from(context).inflate(R.layout.ad_feed_item, parent, false),
                null, null, null, HostControllerView.class);
        AdItem adItem = new AdItem("ad", new AdSdk.NativeExpressAd("x"));
        ad.bind(adItem, 2);
        ad.likeView.performClick();
        // Each click on the ad flips the like, so the overlay hears true and then false and the
        // item ends unliked; the share arrives with a null URL.
        ad.likeView.performClick();
        assertFalse(adItem.isLiked());
        ad.shareView.performClick();
        assertEquals(List.of("bind ad", "like ad true", "like ad false", "share ad null"), events(ad.controllerView));
    }

    @Test
    public void adBindRendersAdAndCountsInTenThousands() {
        AdFeedHolder holder = new AdFeedHolder(LayoutInflater.from(context).inflate(R.layout.ad_feed_item, parent, false),
                null, null, null, HostControllerView.class);
        AdItem liked = new AdItem("ad1", new AdSdk.NativeExpressAd("one"));
        // 123456 / 10000 = 12.3456, shown as 12.3w, and a liked item selects the like icon.
        liked.setLikeCount(123456);
        liked.setLiked(true);
        holder.bind(liked, 0);
        assertEquals("12.3w", holder.likeCountView.getText().toString());
        assertTrue(holder.likeIconView.isSelected());

        AdItem zero = new AdItem("ad2", new AdSdk.NativeExpressAd("two"));
        // A zero count on an ad is filled with a random count from 100000 to 999999, so ads always
        // show in w.
        holder.bind(zero, 1);
        assertTrue(zero.getLikeCount() >= 100000 && zero.getLikeCount() <= 999999);
        assertFalse(holder.likeIconView.isSelected());
        ViewGroup adContainer = holder.itemView.findViewById(R.id.ad_container);
        assertEquals(1, adContainer.getChildCount());
        assertEquals("Ad: two", ((android.widget.TextView) adContainer.getChildAt(0)).getText().toString());
    }

    @Test
    public void fullScreenFirstFillsParentOthersAre200dp() {
        FullScreenHolder holder = new FullScreenHolder(LayoutInflater.from(context).inflate(R.layout.full_screen_item, parent, false),
                null, null, null, HostControllerView.class);
        holder.bind(video("a.mp4", 1, ""), 1);
        // Position 1 gets a fixed height of 200 dp, converted with the display density and
        // rounded: at density 1.5 this is 200 × 1.5 + 0.5 = 300.5, so 300 px.
        assertEquals((int) (200 * context.getResources().getDisplayMetrics().density + 0.5f), holder.container.getLayoutParams().height);
        holder.bind(video("a.mp4", 1, ""), 0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.container.getLayoutParams().height);
    }
}
