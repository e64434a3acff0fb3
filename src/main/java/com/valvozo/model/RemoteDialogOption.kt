/*
 * Holds popup settings that Gson maps from JSON keys such as popupId, imageUrl and actions, and
 * carries them through a Parcel together with their ClickImageAction list. writeToParcel writes
 * the two design sizes, then five strings, then the showCancel flag and then the actions. CREATOR
 * reads them back in that same order, so both sides must change together.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemoteDialogOption(
        @SerializedName("designWidth")
        private
        val designWidth: Int,
        @SerializedName("designHeight")
        private
        val designHeight: Int,
        @SerializedName("imageUrl")
        val image: String?,
        @SerializedName("popupId")
        val id: String?,
        @SerializedName("name")
        private
        val name: String?,
        @SerializedName("desc")
        private
        val desc: String?,
        @SerializedName("priority")
        private
        val priority: String?,
        @SerializedName("showCancel")
        private
        val showCancel: Boolean,
        @SerializedName("actions")
        val actions: List<ClickImageAction>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(designWidth)
        dest.writeInt(designHeight)
        dest.writeString(image)
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(desc)
        dest.writeString(priority)
        dest.writeInt(if (showCancel) 1 else 0)
        dest.apply {
            // A leading marker separates null from a list. Null writes only 0, while a list of two
            // actions writes 1, then 2, then each action's own fields. An empty list writes 1 and
            // 0, so it comes back empty rather than null.
            if (actions != null) {
                writeInt(1)
                writeInt(actions.size)
                actions.forEach { it.writeToParcel(dest, 0) }
            } else {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteDialogOption> {
            override fun createFromParcel(source: Parcel): RemoteDialogOption {
                return source.run {
                    RemoteDialogOption(
                            readInt(),
                            readInt(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readInt() != 0,
                            if (readInt() != 0) mutableListOf<ClickImageAction>().let {
                                // The count is read once when the range is built, so the loop runs
                                // that many times. Each createFromParcel call reads one action's
                                // fields in the order they were written.
                                for (i in 0 until readInt()) {
                                    it.add(ClickImageAction.CREATOR.createFromParcel(source))
                                }
                                it
                            } else null
                    )
                }
            }

            override fun newArray(size: Int): Array<RemoteDialogOption?> =
                    arrayOfNulls(size)
        }
    }

}
