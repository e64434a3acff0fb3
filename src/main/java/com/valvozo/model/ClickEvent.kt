/*
 * Describes what tapping an element should do: a type string, a target, a name, a tag and two
 * optional flags for login and Taobao authorization, all filled from JSON by Gson. actionType
 * turns the raw type into an ActionType, while equals, hashCode and toString cover all seven
 * fields. The Parcelable pair writeToParcel and CREATOR must agree on field order and on the
 * flag-then-value encoding used for the nullable Booleans.
 */
package com.valvozo.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ClickEvent(
        @SerializedName("type") private val mType: String?,
        @SerializedName("desc") private val desc: String?,
        @SerializedName("target") val target: String?,
        @SerializedName("name") private val name: String?,
        @SerializedName("tag") private val tag: String?,
        @SerializedName("shouldLogin") private var shouldLogin: Boolean?,
        @SerializedName("shouldTaoBaoAuthorize") private var shouldTaoBaoAuthorize: Boolean?
        ) : Parcelable{

    /**
     * Only an exact "method" match gives METHOD; anything else, including null or "Method", falls
     * back to JUMP.
     */
    val actionType: ActionType get() {
        return if (mType == ActionType.METHOD.value) ActionType.METHOD else ActionType.JUMP
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClickEvent

        if (mType != other.mType) return false
        if (desc != other.desc) return false
        if (target != other.target) return false
        if (name != other.name) return false
        if (tag != other.tag) return false
        if (shouldLogin != other.shouldLogin) return false
        if (shouldTaoBaoAuthorize != other.shouldTaoBaoAuthorize) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mType?.hashCode() ?: 0
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        // Null and false both add 0 here, so two events differing only in null versus false get
        // the same hash; that still agrees with equals, which only requires equal objects to hash
        // alike.
        result = 31 * result + (if (shouldLogin == true) 1 else 0)
        result = 31 * result + (if (shouldTaoBaoAuthorize == true) 1 else 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ClickEvent(mType=$mType, desc=$desc, target=$target, name=$name, tag=$tag, shouldLogin=$shouldLogin, shouldTaoBaoAuthorize=$shouldTaoBaoAuthorize)"
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(mType); p.writeString(desc); p.writeString(target)
        p.writeString(name); p.writeString(tag)
        // A nullable Boolean takes either two ints or one: 1 then 1 or 0 when set, a lone 0 when
        // null; for example false writes 1, 0 and null writes just 0.
        shouldLogin?.let { p.writeInt(1); p.writeInt(if (it) 1 else 0) } ?: p.writeInt(0)
        shouldTaoBaoAuthorize?.let { p.writeInt(1); p.writeInt(if (it) 1 else 0) } ?: p.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ClickEvent> =
                object: Parcelable.Creator<ClickEvent> {
                override fun createFromParcel(p : Parcel): ClickEvent {
                    return ClickEvent(
                            p.readString(), p.readString(), p.readString(),
                            p.readString(), p.readString(),
                            if (p.readInt() != 0) p.readInt() != 0 else null,
                            if (p.readInt() != 0) p.readInt() != 0 else null
                    )
                }
                override fun newArray(size: Int): Array<ClickEvent?> { return arrayOfNulls(size) }
                }

    }
}
