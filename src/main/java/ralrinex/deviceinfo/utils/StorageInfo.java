/*
 * Each call takes a fresh StatFs snapshot of the data directory and multiplies a block count by
 * the block size, so every value is current and in bytes.
 */
package ralrinex.deviceinfo.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes in bytes of the internal data partition.
 */
public class StorageInfo {

    private static StatFs dataStats() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static long getTotalInternalStorage() {
        StatFs stats = dataStats();
        return stats.getBlockCountLong() * stats.getBlockSizeLong();
    }

    public static long getFreeInternalStorage() {
        StatFs stats = dataStats();
        // Free blocks include those reserved for the system, so this can be larger than the
        // available figure.
        return stats.getFreeBlocksLong() * stats.getBlockSizeLong();
    }

    public static long getAvailableInternalStorage() {
        StatFs stats = dataStats();
        // Counts only blocks an app may use, leaving out the reserved ones.
        return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
    }
}
