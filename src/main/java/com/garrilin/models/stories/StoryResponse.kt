/*
 * Holds one story as delivered by the backend and lets it travel between Android components as a
 * Parcelable. writeToParcel flattens every constructor field into the Parcel in declaration order,
 * and the nested Creator reads them back in exactly that order to rebuild the object. CREATOR
 * exposes that Creator where the Android runtime looks for it. The var fields can change after
 * construction and are carried through the parcel along with the rest.
 */
package com.garrilin.models.stories

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.garrilin.enums.StoryStatus
import java.util.ArrayList

data class StoryResponse(
    val id: String,
    val desc: String,
    val duration: Int,
    val status: StoryStatus? = null,
    val userId: String,
    val profileId: String? = null,
    val profileName: String? = null,
    val profileImage: String? = null,
    val resellerId: String,
    val thumbnail: ThumbnailData? = null,
    val tags: List<String>? = null,
    val streams: List<StoriesStreams>,
    val categoryIds: List<String>? = null,
    val hashtagIds: List<String>? = null,
    val moderationLabels: List<String>? = null,
    val seriesId: String? = null,
    val modalConfiguration: ModalPopConfiguration? = null,
    val order: Int? = null,
    val androidProductId: String? = null,
    var episodeLastWatchIndex: Int? = null,
    var storyLikes: Int? = null,
    var storyComments: Int? = null,
    var storyShares: Int? = null,
    var isLikedByUser: Boolean? = null,
    var downloadStream: StoriesStreams? = null,
    var downloadPartially: Boolean? = null,
    // Drawn on the device from the video, never part of the JSON: Gson leaves it out.
    @Transient var storyPreviewImage: Bitmap? = null
) : Parcelable {

    /**
     * Each write here has a matching read at the same position in createFromParcel; adding,
     * removing or reordering a field on one side only shifts every later read onto the wrong data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this.writeString(id)
        this.writeString(desc)
        this.writeInt(duration)
        // Nullable values that Parcel cannot mark as absent get a presence flag first: 0 alone
        // means null, and 1 is followed by the value, so order = 5 writes 1 then 5.
        if (status == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            // The enum goes by constant name and comes back through valueOf, so renaming a
            // constant makes reading an older parcel throw.
            this.writeString(status.name)
        }
        this.writeString(userId)
        this.writeString(profileId)
        this.writeString(profileName)
        this.writeString(profileImage)
        this.writeString(resellerId)
        this.writeParcelable(thumbnail, flags)
        this.writeStringList(tags)
        // The list length comes first so the reader knows how many elements to take.
        this.writeInt(streams.size)
        streams.forEach { this.writeParcelable(it, flags) }
        this.writeStringList(categoryIds)
        this.writeStringList(hashtagIds)
        this.writeStringList(moderationLabels)
        this.writeString(seriesId)
        // Written inline through its own writeToParcel rather than writeParcelable, so no class
        // name is stored and the reader must call ModalPopConfiguration.CREATOR directly.
        if (modalConfiguration == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            modalConfiguration.writeToParcel(this, flags)
        }
        if (order == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(order)
        }
        this.writeString(androidProductId)
        if (episodeLastWatchIndex == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(episodeLastWatchIndex!!)
        }
        if (storyLikes == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(storyLikes!!)
        }
        if (storyComments == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(storyComments!!)
        }
        if (storyShares == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(storyShares!!)
        }
        // Booleans use the flag plus 1 or 0: false becomes 1 then 0, and reads back as false
        // because 0 != 0 is false.
        if (isLikedByUser == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(if (isLikedByUser!!) 1 else 0)
        }
        this.writeParcelable(downloadStream, flags)
        if (downloadPartially == null) {
            this.writeInt(0)
        } else {
            this.writeInt(1)
            this.writeInt(if (downloadPartially!!) 1 else 0)
        }
        // Although Gson skips this Bitmap, it is still copied into the parcel.
        this.writeParcelable(storyPreviewImage, flags)
        // Ends the with block on Unit so the override returns Unit.
        Unit
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<StoryResponse> {
        /**
         * Arguments are read in constructor order, which matches the write order; the required
         * strings id, desc, userId and resellerId use !!, so a null there throws instead of
         * building the object.
         */
        override fun createFromParcel(source: Parcel): StoryResponse = StoryResponse(
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            (if (source.readInt() == 0) null else StoryStatus.valueOf(source.readString()!!)),
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()!!,
            source.readParcelable<ThumbnailData>(StoryResponse::class.java.classLoader),
            source.createStringArrayList(),
            // streams are written as a count followed by each parcelable
            ArrayList<StoriesStreams>().apply {
                repeat(source.readInt()) {
                    // Each element must be non-null, and the class loader lets readParcelable find
                    // the StoriesStreams class.
                    add(source.readParcelable<StoriesStreams>(StoryResponse::class.java.classLoader)!!)
                }
            },
            source.createStringArrayList(),
            source.createStringArrayList(),
            source.createStringArrayList(),
            source.readString(),
            if (source.readInt() == 0) null else ModalPopConfiguration.CREATOR.createFromParcel(
                source
            ),
            if (source.readInt() == 0) null else source.readInt(),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readParcelable<StoriesStreams>(StoryResponse::class.java.classLoader),
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readParcelable<Bitmap>(StoryResponse::class.java.classLoader)
        )

        /**
         * Required by the Parcelable.Creator contract; every slot starts as null.
         */
        override fun newArray(size: Int): Array<StoryResponse?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, which is where the Android Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StoryResponse> = Creator()
    }
}
