// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework;

/**
 * Shard rule of the per-user tables user_bet_N and user_bill_N (and user_info.table_index):
 * N = userId % TABLE_SIZE, so the shards are 0 .. TABLE_SIZE - 1.
 */
public final class CloudatlasShardUtils {

    public static final int TABLE_SIZE = 8;

    private CloudatlasShardUtils() {
    }

    public static int getRouteTableIndex(long userId) {
        return (int) Math.floorMod(userId, (long) TABLE_SIZE);
    }
}
