/*
 * Checks, by parsing track JSON with Gson the way API answers would be read, which stream URL a
 * track yields for its bitrates and how artist names are joined.
 */
package net.renmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import net.renmerix.android.model.Track;

import org.junit.Test;

/** The rules that playback and the track lists rest on. */
public class RulesTest {

    private static Track track(String json) {
        return new Gson().fromJson(json, Track.class);
    }

    private static Track withBitrates(String... bitrates) {
        StringBuilder mp3s = new StringBuilder();
        // Each bitrate becomes an mp3 entry whose URL ends in that bitrate, so the asserted URL
        // shows which entry was picked.
        for (String bitrate : bitrates)
            mp3s.append(mp3s.length() == 0 ? "" : ",").append("{\"mp3_url\":\"http://h/").append(bitrate).append("\",\"bitrate\":\"").append(bitrate).append("\"}");
        return track("{\"track_mp3s\":[" + mp3s + "]}");
    }

    @Test
    public void theBestBitrateIsStreamed() {
        // The highest of 96, 320 and 160 wins whatever their order, and the stream type adds
        // ?type=stream.
        assertEquals("http://h/320?type=stream", withBitrates("96", "320", "160").createTrackUrl(Constant.STREAM_TRACK_URL_TYPE));
        // Here 160 is taken over 96, 96 over 128, and 128 alone gives null.
        assertEquals("http://h/160", withBitrates("160", "96").getAvailableTrackQuality());
        assertEquals("http://h/96", withBitrates("96", "128").getAvailableTrackQuality());
        assertNull(withBitrates("128").getAvailableTrackQuality());
    }

    @Test
    public void artistsAreJoinedWithACommaOrAnArabicCommaOnceOneNameIsPersian() {
        assertEquals("", Functions.getArtistName(null));
        assertEquals("Lena Hart, Oak Trio, Milo", Functions.getArtistName(track(
                "{\"artists\":[{\"name\":\"Lena Hart\"},{\"name\":\"Oak Trio\"},{\"name\":\"Milo\"}]}").getArtists()));
        // One Persian name switches every separator to the Arabic comma, even the one between two
        // Latin names.
        assertEquals("Lena، سارا، Milo", Functions.getArtistName(track(
                "{\"artists\":[{\"name\":\"Lena\"},{\"name\":\"سارا\"},{\"name\":\"Milo\"}]}").getArtists()));
    }
}
