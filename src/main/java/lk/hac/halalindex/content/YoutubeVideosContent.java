/*
 * Builds a list of video entries once, at construction, from three parallel string-array resources
 * holding ids, names and times. Each entry also gets a thumbnail URL, formatted from a string
 * resource with the video id. The context is kept so the thumbnail lookup can run during loading.
 * getItems returns the live list itself, not a copy.
 */
package lk.hac.halalindex.content;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import lk.hac.halalindex.R;

public class YoutubeVideosContent {

    private final List<VideoItem> items = new ArrayList<>();

    private final String[] videoIds;
    private final String[] videoNames;
    private final String[] videoTimes;

    private Context ctx;

    public YoutubeVideosContent(Context context) {
        ctx = context;
        videoIds = ctx.getResources().getStringArray(R.array.youtube_video_ids);
        videoNames = ctx.getResources().getStringArray(R.array.youtube_video_names);
        videoTimes = ctx.getResources().getStringArray(R.array.youtube_video_times);

        loadContent();
    }


    public List<VideoItem> getItems() {
        return items;
    }

    private void addItem(VideoItem item) {
        items.add(item);
    }

    private void loadContent() {
        // The count comes from videoIds, so the name and time arrays need at least as many entries
        // or indexing throws ArrayIndexOutOfBoundsException.
        int length = videoIds.length;
        for (int i = 0; i < length; i++) {
            String videoId = videoIds[i];
            String videoName = videoNames[i];
            String videoTime = videoTimes[i];
            String thumbnailUrl = getThumbnailUrl(videoId);

            addItem(new VideoItem(videoId, videoName, thumbnailUrl, videoTime));
        }
    }

    private String getThumbnailUrl(String videoId) {
        // Passes the id as the resource's format argument, so one template serves every video.
        return ctx.getString(R.string.video_thumbnail_url, videoId);
    }

    public class VideoItem {
        private String videoId;
        private String title;
        private String thumbnailUrl;
        private String videoTime;

        /**
         * The parameter order is id, name, thumbnail, time, and the name is stored as title.
         */
        public VideoItem(String videoId, String name, String thumbnailUrl, String videoTime) {
            this.title = name;
            this.videoId = videoId;
            this.thumbnailUrl = thumbnailUrl;
            this.videoTime = videoTime;
        }


        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }


        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getVideoTime() {
            return videoTime;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
