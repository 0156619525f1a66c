/*
 * Caches strings as files in one directory, one file per key named by the key's hash code, and
 * evicts the least recently accessed files to stay within a byte limit and a file-count limit.
 * getInstance keeps one cache per absolute directory path and process id, and each cache owns a
 * SizeLimitedStore that tracks access times and running totals of bytes and files. putString
 * writes the text as given and then admits the file, which may evict others. getString touches the
 * file and reads it, then either drops it because an expiry header at its start has passed or
 * returns the text after that header. The store's totals start at zero and are set by a background
 * scan of files already in the directory.
 */
package com.obvadex.union.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache
{
    /**
     * Keyed by absolute directory path plus "_" and the process id, so each process gets its own
     * instance for the same directory.
     */
    private static Map<String, DiskCache> instances = new HashMap<>();

    private SizeLimitedStore store;

    /**
     * Fails fast when the directory neither exists nor can be created, so the store never runs
     * against a missing directory.
     */
    private DiskCache(File dir, long maxSize, int maxFiles) {
        if (!(dir.exists() || dir.mkdirs())) {
            throw new RuntimeException("can't make dirs in "
                    + dir.getAbsolutePath());
        }
        this.store = new SizeLimitedStore(dir, maxSize, maxFiles);
    }

    public static DiskCache getInstance(File dir)
    {
        // Defaults are a limit of 50,000,000 bytes and, in effect, no limit on the number of
        // files.
        return getInstance(dir, 50000000, Integer.MAX_VALUE);
    }

    /**
     * Only the first call for a directory creates the instance. Later calls get that instance
     * back, and their maxSize and maxFiles are ignored.
     */
    public static DiskCache getInstance(File dir, long maxSize, int maxFiles)
    {
        // getAbsoluteFile() turns into the same string as getAbsolutePath(), so this lookup and
        // the put below use the same key.
        DiskCache instance = instances.get(dir.getAbsoluteFile()+processSuffix());
        if (instance == null)
        {
            instance = new DiskCache(dir, maxSize, maxFiles);
            instances.put(dir.getAbsolutePath()+processSuffix(), instance);
        }
        return instance;
    }

    private static String processSuffix()
    {
        return "_"+android.os.Process.myPid();
    }


    /**
     * 缓存key值对应的string值
     * @param key key值
     * @return string值
     */
    public String getString(String key)
    {
        // A read of an existing file counts as an access: touch updates the file time and the LRU
        // entry. A miss tracks nothing.
        if (!this.store.fileFor(key).exists()) {
            return null;
        }
        // A positive read moves this file to the newest end of the eviction order, so files that
        // are read often are evicted last.
        File file = this.store.touch(key);
        String bodyText = "";

        BufferedReader bReader = null;
        try {
            bReader = new BufferedReader(new FileReader(file));
            char[] tmpCont = new char[1024];
            int count;
            // Read as characters, so stored text keeps its line breaks.
            while ((count = bReader.read(tmpCont)) != -1) {
                // Appends chunk by chunk, so a large file is built up from many 1024-char pieces.
                bodyText += new String(tmpCont, 0, count);
            }
            // Checked on the raw text before the header is stripped, because the header is what
            // holds the start time and lifetime.
            if (ExpiryHeader.isExpiredText(bodyText)) {
                // expired entries are dropped from the cache
                remove(key);
                return null;
            }

            // Text without a valid header comes back unchanged, so plain values stored without a
            // header are returned as written.
            bodyText = ExpiryHeader.stripHeader(bodyText);

        } catch (IOException e) {
            // A read failure is reported as a miss (null), the same as a missing file.
            e.printStackTrace();
            return null;
        } finally {
            if (bReader != null) {
                try {
                    bReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bodyText;
    }

    /**
     * 根据key缓存String值
     * @param key key值
     * @param entry string值
     */
    public void putString(String key, String entry)
    {
        // The file is named by key.hashCode(), so keys with equal hashes share one file. The later
        // put replaces the earlier one: the store forgets it before the new one is admitted.
        this.store.remove(key);
        // putString writes the entry exactly as given; to make it expire, the caller has to begin
        // it with the header that ExpiryHeader parses.
        File file = this.store.fileFor(key);
        BufferedWriter bWriter = null;

        try {
            // FileWriter truncates any existing file, so a write that fails part way leaves only
            // the partial text.
            bWriter = new BufferedWriter(new FileWriter(file), 1024);
            bWriter.write(entry);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bWriter != null) {
                try {
                    bWriter.flush();
                    bWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is admitted and counted even when the write threw,
            // using whatever length the file has on disk.
            this.store.admit(file);
        }
    }

    /**
     * 移除指定KEY值的缓存
     * @param key key值
     * @return 是否移除成功
     */
    public boolean remove(String key)
    {

        return this.store.remove(key);
    }



    /**
     * Header layout: 13 digits of start time in milliseconds, a '-' at index 13, then a lifetime
     * in seconds up to the first space. For example, "0000000001000-60 value" starts at 1000 and
     * lives 60 s, so it counts as expired once the current time is past 61000; getString then
     * returns "value" while it is still live.
     */
    private static class ExpiryHeader {
        /**
         * Compares each byte with the char's code, so it only finds single-byte characters such as
         * ' ' and '-'.
         */
        private static int indexOfByte(byte[] a, char t) {

            for (int i = 0; i < a.length; i++) {
                if (a[i] == t) {
                    return i;
                }
            }

            return -1;
        }

        private static byte[] copyRange(byte[] original, int start, int end) {
            final int originalLength = original.length;
            if (start > end) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] copy = new byte[end - start];
            // Copies no more than the source holds past start; any positions beyond the source's
            // end stay zero in the result.
            int copyLength = Math.min(originalLength - start, end - start);
            System.arraycopy(original, start, copy, 0, copyLength);
            return copy;
        }

        /**
         * Scans the whole byte array for the space, not only the first 16 bytes. The space must
         * come after index 14, so the lifetime has at least one digit.
         */
        private static boolean isValidHeader(byte[] first16bytes) {
            return first16bytes != null && first16bytes.length > 15
                    && (first16bytes[13] == '-')
                    && (indexOfByte(first16bytes, ' ') > 14);
        }

        private static String[] parseHeader(byte[] first16bytes) {
            if (!isValidHeader(first16bytes)) {
                return null;
            }
            // Element 0 is the 13-char start time and element 1 is the lifetime text that runs
            // from index 14 up to the first space.
            return new String[] {
                    new String(copyRange(first16bytes, 0, 13)),
                    new String(copyRange(first16bytes, 14, indexOfByte(first16bytes, ' ')))
            };
        }

        private static boolean isExpired(byte[] bytes) {
            String[] kv = parseHeader(bytes);
            if (kv != null && kv.length == 2) {
                String secEpochKey = kv[0];

                // Drops leading zeros from the zero-padded start time before it is parsed.
                while (secEpochKey.startsWith("0")) {
                    secEpochKey = secEpochKey.substring(1, secEpochKey.length());
                }

                long expiredBeginEpoch = Long.valueOf(secEpochKey);
                long expiredSeconds = Long.valueOf(kv[1]);

                // The lifetime is in seconds and the start is in milliseconds, so the lifetime is
                // multiplied by 1000. A text with no valid header never expires.
                if (System.currentTimeMillis() > expiredBeginEpoch + expiredSeconds * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static boolean isExpiredText(String text) {
            return isExpired(text.getBytes());
        }

        private static String stripHeader(String text) {
            if (text != null && isValidHeader(text.getBytes())) {
                // Keeps everything after the first space, which is the end of the header.
                text = text.substring(text.indexOf(' ') + 1, text.length());
            }
            return text;
        }
    }

    /**
     * Bookkeeping for the files in the directory: the last access time of each file, plus atomic
     * totals of bytes and file count that are checked against the limits on each admit.
     */
    public class SizeLimitedStore
    {

        /**
         * Synchronized map because the background scan and the cache callers both write to it.
         */
        private final Map<File,Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        private final long maxSize;
        private final int maxFiles;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        protected File directory;

        private SizeLimitedStore(final File directory, long maxSize, int maxFiles) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxFiles = maxFiles;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on its own thread, so until it finishes the totals read as zero and
            // older files are not yet candidates for eviction.
            this.loadExisting();
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File touch(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();
            // The file time is stored as well as the map entry, so a later scan of the directory
            // restores the same least-recently-used order.
            file.setLastModified(now);
            accessTimes.put(file, now);
            return file;
        }

        private void loadExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        // Local totals that replace the shared counters once the scan ends, rather
                        // than being added to them.
                        int totalSize = 0;
                        int fileCount = 0;
                        for (File file : files) {
                            totalSize += fileSize(file);
                            fileCount++;
                            // The file's last modified time serves as its last access time, which
                            // matches what touch and admit write.
                            accessTimes.put(file, file.lastModified());
                        }
                        SizeLimitedStore.this.totalSize.set(totalSize);
                        SizeLimitedStore.this.fileCount.set(fileCount);
                    }
                }
            }).start();
        }

        /**
         * Returns the number of bytes freed, or 0 when nothing is tracked. The size is read before
         * delete, because a deleted file reports a length of 0.
         */
        private long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0;
            }
            File oldestKey = null;
            Long oldestValue = null;
            Set<Map.Entry<File,Long>> accessTimesSet = accessTimes.entrySet();
            // Iterating a synchronized map's view needs the map's lock held by hand; without it a
            // concurrent put could break the loop.
            synchronized (accessTimes) {
                for (Map.Entry<File,Long> entry : accessTimesSet) {
                    if (oldestKey == null) {
                        oldestKey = entry.getKey();
                        oldestValue = entry.getValue();
                    } else {
                        Long lv = entry.getValue();
                        if (lv < oldestValue) {
                            oldestKey = entry.getKey();
                            oldestValue = lv;
                        }
                    }
                }
            }
            long fileSize = fileSize(oldestKey);
            // A file that fails to delete stays tracked, yet its size is still returned and
            // subtracted by the caller.
            if (oldestKey.delete()) {
                accessTimes.remove(oldestKey);
            }
            return fileSize;
        }

        private File fileFor(final String key)
        {
            // hashCode can be negative, which gives names such as "-42". Distinct keys with the
            // same hash map to the same file.
            return new File(this.directory, "" + key.hashCode());
        }

        /**
         * Evicts first by count, then by bytes, and only then adds the new file to the totals and
         * the access map.
         */
        private void admit(File fileToAdmit) {

            int files = fileCount.get();
            // Example with maxFiles 2 and a count of 2: 2 + 1 > 2, so the count drops to 1 and one
            // file is evicted; then 1 + 1 > 2 is false, and the increment below brings the count
            // back to 2.
            while (files + 1 > maxFiles) {
                files = fileCount.addAndGet(-1);
                long freed = evictOldest();
                this.totalSize.addAndGet(-freed);
            }
            fileCount.addAndGet(1);

            long fileSize = fileSize(fileToAdmit);
            long size = totalSize.get();

            // Example with maxSize 100, a total of 90 and a new file of 20: 110 > 100, so the
            // oldest files are evicted until the total plus 20 fits.
            while (size + fileSize > maxSize) {
                fileCount.addAndGet(-1);
                long freed = evictOldest();
                size = this.totalSize.addAndGet(-freed);
            }

            totalSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            // Stamps the new file as the most recent access, so it is the last candidate for
            // eviction.
            fileToAdmit.setLastModified(now);
            accessTimes.put(fileToAdmit, now);
        }

        private boolean remove(String key)
        {
            // Returns false when no file exists for the key. A removed file leaves the tracking and
            // both counters.
            File file = fileFor(key);
            // The size is read before delete, since a deleted file reports a length of 0.
            long fileSize = fileSize(file);
            if (!file.delete()) {
                return false;
            }
            accessTimes.remove(file);
            totalSize.addAndGet(-fileSize);
            fileCount.addAndGet(-1);
            return true;
        }

    }
}
