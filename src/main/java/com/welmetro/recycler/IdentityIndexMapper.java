/*
 * Default mapper that keeps the item count and every index unchanged, so a Section shows its data
 * exactly as stored.
 */
package com.welmetro.recycler;

public class IdentityIndexMapper implements IndexMapper {
    @Override
    public int mapItemCount(int originalCount) {
        return originalCount;
    }

    @Override
    public int mapIndex(int mappedCount, int rawCount, int index) {
        return index;
    }
}
