/*
 * Checks DiskCache on fresh temporary folders: plain storage, expiry of entries whose text starts
 * with a time header, and eviction of the least recently used file once the file count or total
 * size cap is passed. cache() waits briefly after creation so the folder scan cannot race the
 * first puts. Short sleeps between operations give each file a distinct access time, which fixes
 * the eviction order.
 */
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

    /**
     * Runs the puts on a daemon thread, so a put that never returns fails the test instead of
     * hanging the build.
     */
    private static void returnsWithinFiveSeconds(Runnable puts) throws InterruptedException {
        Thread thread = new Thread(puts);
        thread.setDaemon(true);
        thread.start();
        // join waits at most five seconds; a put still blocked leaves the thread alive and the
        // assertion fails, and daemon status lets the JVM exit anyway.
        thread.join(5000);
        assertFalse(thread.isAlive());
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
        // The header is a 13-digit save time, a dash and a lifetime; a save time of 1000 with a
        // lifetime of 60 is long past, so the read deletes the entry and the later remove finds
        // nothing.
        cache.putString("old", "0000000001000-60 stale");
        assertNull(cache.getString("old"));
        assertFalse(cache.remove("old"));

        // %013d pads the current time to the 13-digit header; the value read back has the header
        // and its space stripped.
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
        // Reading a marks it used, so when c brings the count to three, b is the oldest and is the
        // one evicted.
        cache.getString("a");
        Thread.sleep(5);
        cache.putString("c", "3");
        assertNull(cache.getString("b"));
        assertEquals("1", cache.getString("a"));
        assertEquals("3", cache.getString("c"));
    }

    @Test
    public void theLeastRecentlyUsedFileGoesFirstPastTheSizeCap() throws Exception {
        // Each value is 4 bytes against a cap of 10: the third put makes 12, so a, the oldest,
        // goes and 8 remain.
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
        returnsWithinFiveSeconds(() -> {
            // If draft's 5 bytes stayed counted after the remove, p and q would total 15 against
            // the cap of 12; the test needs both kept.
            removed.putString("draft", "12345");
            removed.remove("draft");
            removed.putString("p", "abcde");
            removed.putString("q", "fghij");

            missed.getString("not-there");
            // Three 5-byte values make 15 against 12, so an eviction runs, and the test only needs
            // the newest, m3, to survive.
            missed.putString("m1", "abcde");
            missed.putString("m2", "fghij");
            missed.putString("m3", "klmno");
        });
        assertEquals("abcde", removed.getString("p"));
        assertEquals("fghij", removed.getString("q"));
        assertEquals("klmno", missed.getString("m3"));
    }

    @Test
    public void anUpdatedKeyKeepsItsNewValueAndAnEntryEvictedForSizeFreesItsFileSlot() throws Exception {
        DiskCache updated = cache(12, 100);
        DiskCache capped = cache(10000, 3);
        DiskCache both = cache(12, 3);
        returnsWithinFiveSeconds(() -> {
            // Rewrites of note must replace its size, not add to it: three versions plus other
            // would otherwise count 20 against 12, while the asserts expect both keys kept.
            updated.putString("note", "v1-aa");
            updated.putString("note", "v2-bb");
            updated.putString("note", "v3-cc");
            updated.putString("other", "xyz12");
        });
        for (int round = 1; round <= 4; round++) {
            // Four writes of one key stay a single file under the cap of 3 files and keep the last
            // value.
            capped.putString("cfg", "round-" + round);
        }
        // a, b and c make 15 of 12 bytes, evicting a for size; d then fits as the third file only
        // if a's file slot was freed as well, otherwise b would be evicted.
        both.putString("a", "12345");
        Thread.sleep(5);
        both.putString("b", "abcde");
        Thread.sleep(5);
        both.putString("c", "vwxyz");
        both.putString("d", "Q");
        assertEquals("v3-cc", updated.getString("note"));
        assertEquals("xyz12", updated.getString("other"));
        assertEquals("round-4", capped.getString("cfg"));
        assertNull(both.getString("a"));
        assertEquals("abcde", both.getString("b"));
        assertEquals("vwxyz", both.getString("c"));
        assertEquals("Q", both.getString("d"));
    }
}
