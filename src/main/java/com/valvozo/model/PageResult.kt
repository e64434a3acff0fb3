/*
 * Holds one page of a paged server response, filled by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. Only isLastPage and list are public, and the
 * other eighteen paging fields stay private. The Parcel constructor and writeToParcel walk the
 * same twenty fields in constructor order. Each value is a flag int followed by its payload, so
 * adding, removing or reordering a field needs the same change in both places. CREATOR hands an
 * incoming Parcel to the private constructor to rebuild a page.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a JSON key that is absent or null leaves that property null, and
 * the generated equals, hashCode and copy cover all twenty.
 */
data class PageResult(
    @SerializedName("endRow")
    private val endRow: Int?,
    @SerializedName("firstPage")
    private val firstPage: Int?,
    @SerializedName("hasNextPage")
    private val hasNextPage: Boolean?,
    @SerializedName("hasPreviousPage")
    private val hasPreviousPage: Boolean?,
    @SerializedName("isFirstPage")
    private val isFirstPage: Boolean?,
    @SerializedName("isLastPage")
    val isLastPage: Boolean?,
    @SerializedName("lastPage")
    private val lastPage: Int?,
    @SerializedName("list")
    val list: List<RecordItemDto?>?,
    @SerializedName("navigateFirstPage")
    private val navigateFirstPage: Int?,
    @SerializedName("navigateLastPage")
    private val navigateLastPage: Int?,
    @SerializedName("navigatePages")
    private val navigatePages: Int?,
    @SerializedName("navigatepageNums")
    private val navigatepageNums: List<Int?>?,
    @SerializedName("nextPage")
    private val nextPage: Int?,
    @SerializedName("pageNum")
    private val pageNum: Int?,
    @SerializedName("pageSize")
    private val pageSize: Int?,
    @SerializedName("pages")
    private val pages: Int?,
    @SerializedName("prePage")
    private val prePage: Int?,
    @SerializedName("size")
    private val size: Int?,
    @SerializedName("startRow")
    private val startRow: Int?,
    @SerializedName("total")
    private val total: Int?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them, taking each flag before its value. A
     * flag of 0 yields null with no value read, and any nonzero boolean int means true. Example:
     * the ints 1, 40, 0 give endRow 40 and firstPage null, and the next int starts hasNextPage.
     */
    private constructor(source: Parcel) : this(
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() != 0 else null,
        if (source.readInt() != 0) source.readInt() != 0 else null,
        if (source.readInt() != 0) source.readInt() != 0 else null,
        if (source.readInt() != 0) source.readInt() != 0 else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) {
            // The count follows the list flag and presizes the ArrayList, and each element then
            // carries its own flag, so null entries come back as null.
            val count = source.readInt()
            ArrayList<RecordItemDto?>(count).apply {
                repeat(count) {
                    // RecordItemDto.CREATOR must consume exactly the ints its writeToParcel wrote,
                    // because every later field is read from the position it leaves behind.
                    add(if (source.readInt() != 0) RecordItemDto.CREATOR.createFromParcel(source) else null)
                }
            }
        } else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) {
            // Has the same layout as list: count, then a flag and an int per element. Example: [3,
            // null] is stored as 1, 2, 1, 3, 0.
            val count = source.readInt()
            ArrayList<Int?>(count).apply {
                repeat(count) {
                    add(if (source.readInt() != 0) source.readInt() else null)
                }
            }
        } else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null,
        if (source.readInt() != 0) source.readInt() else null
    )

    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents() = 0

    // Every nullable value is preceded by a presence flag (1 = present, 0 = null).
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Inside let the property is already known to be non-null, so the !! cannot throw. The
        // elvis branch writes the 0 flag only when the property is null, since let returns Unit
        // otherwise.
        endRow?.let {
            dest.writeInt(1)
            dest.writeInt(endRow!!)
        } ?: dest.writeInt(0)
        firstPage?.let {
            dest.writeInt(1)
            dest.writeInt(firstPage!!)
        } ?: dest.writeInt(0)
        hasNextPage?.let {
            dest.writeInt(1)
            // Booleans are stored as 1 or 0 after their flag, so a present false writes 1, 0 while
            // a null writes only 0.
            dest.writeInt(if (hasNextPage!!) 1 else 0)
        } ?: dest.writeInt(0)
        hasPreviousPage?.let {
            dest.writeInt(1)
            dest.writeInt(if (hasPreviousPage!!) 1 else 0)
        } ?: dest.writeInt(0)
        isFirstPage?.let {
            dest.writeInt(1)
            dest.writeInt(if (isFirstPage!!) 1 else 0)
        } ?: dest.writeInt(0)
        isLastPage?.let {
            dest.writeInt(1)
            dest.writeInt(if (isLastPage!!) 1 else 0)
        } ?: dest.writeInt(0)
        lastPage?.let {
            dest.writeInt(1)
            dest.writeInt(lastPage!!)
        } ?: dest.writeInt(0)
        // Writes the flag and the size, then for each element a flag and, when the element is
        // present, that item's own parcel data written with flags 0.
        list?.let {
            dest.writeInt(1)
            dest.writeInt(list?.size!!)
            list?.forEach { v ->
                if (v != null) {
                    dest.writeInt(1)
                    v.writeToParcel(dest, 0)
                } else {
                    dest.writeInt(0)
                }
            }
        } ?: dest.writeInt(0)
        navigateFirstPage?.let {
            dest.writeInt(1)
            dest.writeInt(navigateFirstPage!!)
        } ?: dest.writeInt(0)
        navigateLastPage?.let {
            dest.writeInt(1)
            dest.writeInt(navigateLastPage!!)
        } ?: dest.writeInt(0)
        navigatePages?.let {
            dest.writeInt(1)
            dest.writeInt(navigatePages!!)
        } ?: dest.writeInt(0)
        navigatepageNums?.let {
            dest.writeInt(1)
            dest.writeInt(navigatepageNums?.size!!)
            navigatepageNums?.forEach { v ->
                if (v != null) {
                    dest.writeInt(1)
                    dest.writeInt(v)
                } else {
                    dest.writeInt(0)
                }
            }
        } ?: dest.writeInt(0)
        nextPage?.let {
            dest.writeInt(1)
            dest.writeInt(nextPage!!)
        } ?: dest.writeInt(0)
        pageNum?.let {
            dest.writeInt(1)
            dest.writeInt(pageNum!!)
        } ?: dest.writeInt(0)
        pageSize?.let {
            dest.writeInt(1)
            dest.writeInt(pageSize!!)
        } ?: dest.writeInt(0)
        pages?.let {
            dest.writeInt(1)
            dest.writeInt(pages!!)
        } ?: dest.writeInt(0)
        prePage?.let {
            dest.writeInt(1)
            dest.writeInt(prePage!!)
        } ?: dest.writeInt(0)
        size?.let {
            dest.writeInt(1)
            dest.writeInt(size!!)
        } ?: dest.writeInt(0)
        startRow?.let {
            dest.writeInt(1)
            dest.writeInt(startRow!!)
        } ?: dest.writeInt(0)
        // total is written last and must also be read last in the Parcel constructor.
        total?.let {
            dest.writeInt(1)
            dest.writeInt(total!!)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageResult> = PageResultCreator()
    }

    class PageResultCreator: Parcelable.Creator<PageResult>{
        override fun newArray(size: Int): Array<PageResult?> {
            // Returns an array of the requested length with every slot null.
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): PageResult {
            return PageResult(source)
        }

    }

    /**
     * Prints all twenty properties in constructor order, private ones included.
     */
    override fun toString(): String {
        return "WithdrawRecordDto(" +
                "endRow=$endRow, " +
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
