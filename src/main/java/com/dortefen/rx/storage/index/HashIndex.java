/*
 * Mixes a key's hashCode with XOR shifts of its high bits, then masks the result into a bucket
 * index.
 */
package com.dortefen.rx.storage.index;

public class HashIndex {
    public static int bucketIndex(String key) {
        int h;
        int hash = (h = key.hashCode()) ^ (h >>> 20) ^ (h >>> 12);
        return (hash ^ (hash >>> 7) ^ (hash >>> 4)) & 0x63;//取出下标
    }
}
