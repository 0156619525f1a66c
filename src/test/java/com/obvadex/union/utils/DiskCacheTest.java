package com.obvadex.union.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A cache on a new folder, once its scan of the (empty) folder is over. */
    private DiskCache cache(long maxSize, int maxFiles) throws Exception {
        DiskCache cache = DiskCache.getInstance(folder.newFolder(), maxSize, maxFiles);
        Thread.sleep(100);
        return cache;
    }

    @Test
    public void putGetAndRemove() throws Exception {
        DiskCache cache = DiskCache.getInstance(folder.newFolder());
        cache.putString("notice", "hello");
        assertEquals("hello", cache.getString("notice"));
        assertTrue(cache.remove("notice"));
        assertNull(cache.getString("notice"));
        assertFalse(cache.remove("notice"));
    }

    @Test
    public void anExpiredEntryIsDroppedAndALiveOneLosesItsHeader() throws Exception {
        DiskCache cache = DiskCache.getInstance(folder.newFolder());
        cache.putString("old", "0000000001000-60 stale");
        assertNull(cache.getString("old"));
        assertFalse(cache.remove("old"));

        cache.putString("new", String.format("%013d", System.currentTimeMillis()) + "-60 fresh");
        assertEquals("fresh", cache.getString("new"));
    }

    @Test
    public void theLeastRecentlyUsedFileGoesFirstPastTheFileCap() throws Exception {
        DiskCache cache = cache(1000, 2);
        cache.putString("a", "1");
        Thread.sleep(5);
        cache.putString("b", "2");
        Thread.sleep(5);
        cache.getString("a");
        Thread.sleep(5);
        cache.putString("c", "3");
        assertNull(cache.getString("b"));
        assertEquals("1", cache.getString("a"));
        assertEquals("3", cache.getString("c"));
    }

    @Test
    public void theLeastRecentlyUsedFileGoesFirstPastTheSizeCap() throws Exception {
        DiskCache cache = cache(10, 100);
        cache.putString("a", "aaaa");
        Thread.sleep(5);
        cache.putString("b", "bbbb");
        Thread.sleep(5);
        cache.putString("c", "cccc");
        assertNull(cache.getString("a"));
        assertEquals("bbbb", cache.getString("b"));
        assertEquals("cccc", cache.getString("c"));
    }

    @Test
    public void aRemoveOrAMissLeavesNothingTrackedSoPutsPastTheSizeCapReturn() throws Exception {
        DiskCache removed = cache(12, 100);
        DiskCache missed = cache(12, 100);
        Thread puts = new Thread(() -> {
            removed.putString("draft", "12345");
            removed.remove("draft");
            removed.putString("p", "abcde");
            removed.putString("q", "fghij");

            missed.getString("not-there");
            missed.putString("m1", "abcde");
            missed.putString("m2", "fghij");
            missed.putString("m3", "klmno");
        });
        puts.setDaemon(true);
        puts.start();
        puts.join(5000);
        assertFalse(puts.isAlive());
        assertEquals("abcde", removed.getString("p"));
        assertEquals("fghij", removed.getString("q"));
        assertEquals("klmno", missed.getString("m3"));
    }
}
