/*
 * Carries comment analytics fields between Android components by flattening them into a Parcel and
 * rebuilding them in the same sequence. writeToParcel and createFromParcel must stay aligned field
 * for field, because Parcel values carry no names and are read back purely by position.
 */
package com.garrilin.models.community

import android.os.Parcel
import android.os.Parcelable

data class CommentAnalyticsInfo(
    val topicId: String?,
    val topicName: String?,
    val subTopicId: String?,
    val subTopicName: String?,
    val commentId: String? = null,
    val parentCommentId: String? = null,
    val timeSpent: Long? = null,
    val type: String? = null,
    var reportCategory: String? = null,
    var reportCategoryName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(topicId)
        parcel.writeString(topicName)
        parcel.writeString(subTopicId)
        parcel.writeString(subTopicName)
        parcel.writeString(commentId)
        parcel.writeString(parentCommentId)
        // A nullable Long has no direct Parcel form, so a 0 or 1 flag comes first; timeSpent =
        // 1500 writes 1 then 1500, while null writes only 0.
        if (timeSpent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(timeSpent)
        }
        parcel.writeString(type)
        parcel.writeString(reportCategory)
        parcel.writeString(reportCategoryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentAnalyticsInfo> {
        override fun createFromParcel(parcel: Parcel): CommentAnalyticsInfo {
            // Reads back in exactly the order writeToParcel wrote, and the flag decides whether
            // the following long is consumed at all.
            return CommentAnalyticsInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CommentAnalyticsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
