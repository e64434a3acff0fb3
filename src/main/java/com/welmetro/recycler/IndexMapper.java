/*
 * Maps a Section's data count and positions to what the adapter shows.
 */
package com.welmetro.recycler;

public interface IndexMapper {

    int mapItemCount(int originalCount);

    int mapIndex(int mappedCount, int rawCount, int index);

}
