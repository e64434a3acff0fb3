/*
 * Carries one page of a paged result as Gson fills it from JSON: navigation counters and flags, a
 * list of MsgItem and a list of page numbers. It also moves that page across Android Parcels.
 * writeToParcel emits the twenty fields in declaration order, each behind a presence int of 1 or
 * 0. The Parcel constructor, reached through CREATOR, consumes that stream in the same order. The
 * two must change together, since adding, removing or reordering a field on one side shifts every
 * later read.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PageInfo(
    @field:SerializedName("endRow")
    val endRow: Int?,
    @field:SerializedName("firstPage")
    val firstPage: Int?,
    @field:SerializedName("hasNextPage")
    val hasNextPage: Boolean?,
    @field:SerializedName("hasPreviousPage")
    val hasPreviousPage: Boolean?,
    @field:SerializedName("isFirstPage")
    val isFirstPage: Boolean?,
    @field:SerializedName("isLastPage")
    val isLastPage: Boolean?,
    @field:SerializedName("lastPage")
    val lastPage: Int?,
    @field:SerializedName("list")
    val list: List<MsgItem?>?,
    @field:SerializedName("navigateFirstPage")
    val navigateFirstPage: Int?,
    @field:SerializedName("navigateLastPage")
    val navigateLastPage: Int?,
    @field:SerializedName("navigatePages")
    val navigatePages: Int?,
    @field:SerializedName("navigatepageNums")
    val navigatepageNums: List<Int?>?,
    @field:SerializedName("nextPage")
    val nextPage: Int?,
    @field:SerializedName("pageNum")
    val pageNum: Int?,
    @field:SerializedName("pageSize")
    val pageSize: Int?,
    @field:SerializedName("pages")
    val pages: Int?,
    @field:SerializedName("prePage")
    val prePage: Int?,
    @field:SerializedName("size")
    val size: Int?,
    @field:SerializedName("startRow")
    val startRow: Int?,
    @field:SerializedName("total")
    val total: Int?
) : Parcelable {
    /**
     * Every argument first reads a presence int and reads the payload only when that int is
     * non-zero, so a null field costs one int and stays null. Kotlin evaluates arguments left to
     * right, which keeps these reads aligned with the writes.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt()!=0 else null,
        if(parcel.readInt()!=0)parcel.readInt()!=0 else null,
        if(parcel.readInt()!=0)parcel.readInt()!=0 else null,
        if(parcel.readInt()!=0)parcel.readInt()!=0 else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0) List<MsgItem?>(parcel.readInt()){
            if (parcel.readInt()!=0)MsgItem.CREATOR.createFromParcel(parcel)else null
        } else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0) List<Int?>(parcel.readInt()){
            if (parcel.readInt()!=0)parcel.readInt()else null
        } else null,
        if(parcel.readInt()!=0)parcel.readInt()else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null,
        if(parcel.readInt()!=0)parcel.readInt() else null
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the exact order the Parcel constructor reads; the flags argument is not used
     * anywhere in this method.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (endRow!=null){
            parcel.writeInt(1)
            parcel.writeInt(endRow)
        }else{
            parcel.writeInt(0)
        }
        if (firstPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(firstPage)
        }else{
            parcel.writeInt(0)
        }
        if (hasNextPage!=null){
            parcel.writeInt(1)
            // 1 for true and 0 for false, placed after the presence int so that false is not
            // confused with null.
            parcel.writeInt(if(hasNextPage)1 else 0)
        }else{
            parcel.writeInt(0)
        }
        if (hasPreviousPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(if(hasPreviousPage)1 else 0)
        }else{
            parcel.writeInt(0)
        }
        if (isFirstPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(if(isFirstPage)1 else 0)
        }else{
            parcel.writeInt(0)
        }
        if (isLastPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(if(isLastPage)1 else 0)
        }else{
            parcel.writeInt(0)
        }
        if (lastPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(lastPage)
        }else{
            parcel.writeInt(0)
        }
        /**
         * list
         * */
        if (list!=null){
            parcel.writeInt(1)
            // The size is written before the elements because the reader needs it up front to
            // build the List.
            parcel.writeInt(list.size)
            list.forEach {
                if (it!=null){
                    parcel.writeInt(1)
                    // Each element writes its own fields straight into this parcel, so the reader
                    // must call MsgItem.CREATOR at the same point to stay aligned.
                    it.writeToParcel(parcel,0)
                }else{
                    parcel.writeInt(0)
                }
            }
        }else{
            parcel.writeInt(0)
        }
        if (navigateFirstPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(navigateFirstPage)
        }else{
            parcel.writeInt(0)
        }
        if (navigateLastPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(navigateLastPage)
        }else{
            parcel.writeInt(0)
        }
        if (navigatePages!=null){
            parcel.writeInt(1)
            parcel.writeInt(navigatePages)
        }else{
            parcel.writeInt(0)
        }
        /**
         * navigatepageNums
         * */
        if (navigatepageNums!=null){
            parcel.writeInt(1)
            // Count first, then for each entry a presence int followed by the value when it is not
            // null.
            parcel.writeInt(navigatepageNums.size)
            navigatepageNums.forEach {
                if (it!=null){
                    parcel.writeInt(1)
                    parcel.writeInt(it)
                }else{
                    parcel.writeInt(0)
                }
            }
        }else{
            parcel.writeInt(0)
        }
        if (nextPage!=null){
            parcel.writeInt(1)
            parcel.writeInt(nextPage)
        }else{
            parcel.writeInt(0)
        }
        if (pageNum!=null){
            parcel.writeInt(1)
            parcel.writeInt(pageNum)
        }else{
            parcel.writeInt(0)
        }
        if (pageSize!=null){
            parcel.writeInt(1)
            parcel.writeInt(pageSize)
        }else{
            parcel.writeInt(0)
        }
        if (pages!=null){
            parcel.writeInt(1)
            parcel.writeInt(pages)
        }else{
            parcel.writeInt(0)
        }
        if (prePage!=null){
            parcel.writeInt(1)
            parcel.writeInt(prePage)
        }else{
            parcel.writeInt(0)
        }
        if (size!=null){
            parcel.writeInt(1)
            parcel.writeInt(size)
        }else{
            parcel.writeInt(0)
        }
        if (startRow!=null){
            parcel.writeInt(1)
            parcel.writeInt(startRow)
        }else{
            parcel.writeInt(0)
        }
        // total is the last value in the stream, so anything appended after it must also be read
        // after total in the constructor.
        if (total!=null){
            parcel.writeInt(1)
            parcel.writeInt(total)
        }else{
            parcel.writeInt(0)
        }

    }

    /**
     * Lets Android rebuild PageInfo objects and arrays of them from a Parcel; newArray only
     * allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<PageInfo> {
        override fun createFromParcel(parcel: Parcel): PageInfo {
            return PageInfo(parcel)
        }

        override fun newArray(size: Int): Array<PageInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Replaces the generated data-class toString; its label is a fixed literal, not taken from the
     * class name.
     */
    override fun toString(): String {
        return "SystemMsgs(endRow=$endRow, " +
                "firstPage=$firstPage, " +
                "hasNextPage=$hasNextPage, " +
                "hasPreviousPage=$hasPreviousPage, " +
                "isFirstPage=$isFirstPage, " +
                "isLastPage=$isLastPage, " +
                "lastPage=$lastPage, " +
                "list=$list, " +
                "navigateFirstPage=$navigateFirstPage, " +
                "navigateLastPage=$navigateLastPage, " +
                "navigatePages=$navigatePages, " +
                "navigatepageNums=$navigatepageNums, " +
                "nextPage=$nextPage, " +
                "pageNum=$pageNum, " +
                "pageSize=$pageSize, " +
                "pages=$pages, " +
                "prePage=$prePage, " +
                "size=$size, " +
                "startRow=$startRow, " +
                "total=$total)"
    }
}
