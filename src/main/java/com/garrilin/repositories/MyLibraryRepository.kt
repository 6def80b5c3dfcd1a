/*
 * Holds the wishlist and purchases in two state flows that start as null. Adding or removing a
 * wishlist item refetches the wishlist on success, so collectors of the returned flow see the new
 * list. clear() resets both flows to null.
 */
package com.garrilin.repositories

import com.google.gson.JsonObject
import com.garrilin.api.RetrofitManager
import com.garrilin.models.content.Content
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

object MyLibraryRepository {
    private var wishlistFlow = MutableStateFlow<List<Content>?>(null)
    private var myPurchasesFlow  = MutableStateFlow<List<Content>?>(null)

    suspend fun addToWishList(vod: JsonObject, accountProfileId: String): Boolean {
        // The refetch finishes before isSuccess is returned, so the caller waits for both
        // requests; a failed refetch leaves the result true.
        return RetrofitManager.getInstance().apiAuthInterface.addToWishList(vod,accountProfileId).apply{
            if (isSuccess){
                getWishlist(accountProfileId)
            }
        }.isSuccess
    }

    suspend fun removeFromWishList(contentId: String,accountProfileId: String): Boolean {
        return RetrofitManager.getInstance().apiAuthInterface.removeFromWishList(contentId,accountProfileId).apply {
            if (isSuccess){
                getWishlist(accountProfileId)
            }
        }.isSuccess
    }

    // On failure the last known wishlist is emitted again and returned.
    suspend fun getWishlist(userId: String): List<Content>? {
        val result = RetrofitManager.getInstance().apiAuthInterface.getWishListSuspended(
            userId,
            "YOUR_APP_ID",
            null
        )
        // getOrThrow cannot throw here because failure was checked first.
        val data = if (result.isFailure) wishlistFlow.value else result.getOrThrow()
        wishlistFlow.emit(data)
        return data
    }

    /**
     * The flow is exposed as mutable, so holders can also emit into it.
     */
    fun getWishlist(): MutableSharedFlow<List<Content>?> {
        return wishlistFlow
    }

    suspend fun myPurchasesList(): List<Content>? {
        val result = RetrofitManager.getInstance().apiAuthInterface.getMyPurchases()
        // Stays null on failure if purchases never loaded.
        val data = if (result.isFailure) myPurchasesFlow.value else result.getOrThrow()
        myPurchasesFlow.emit(data)
        return data
    }

    fun getMyPurchases(): MutableSharedFlow<List<Content>?> {
        return myPurchasesFlow
    }

    fun clear(){
        // Blocks the calling thread until both flows are reset.
        runBlocking {
            wishlistFlow.emit(null)
            myPurchasesFlow.emit(null)
        }
    }
}
