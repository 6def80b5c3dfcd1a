/*
 * Fetches the Bible data level by level from the authenticated API and publishes each level to its
 * own LiveData: editions, books, chapters and a chapter's content. Every getter works the same
 * way: it launches in viewModelScope, calls the matching API method that returns a Result, logs a
 * failure and posts getOrNull(). The levels are independent calls. The caller passes the ids it
 * picked from the previous level. A newer request does not cancel an older one, so when two
 * overlap, observers end up with whichever finished last.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.api.RetrofitManager
import com.garrilin.models.bible.Bible
import com.garrilin.models.bible.BibleBook
import com.garrilin.models.bible.BibleBookChapter
import com.garrilin.models.bible.BibleBookChapterContent
import com.garrilin.utils.Logger
import kotlinx.coroutines.launch

/**
 * Bible reader state: editions, then the books of the picked edition, its chapters and a
 * chapter's text. A failed request posts null, which the screen ignores, so the dropdown keeps
 * what it showed.
 */
class BibleViewModel : ViewModel() {

    private val TAG = BibleViewModel::class.java.simpleName
    /**
     * A getter, so RetrofitManager.getInstance() is asked again on every request rather than
     * captured once when the ViewModel is built.
     */
    private val api get() = RetrofitManager.getInstance().apiAuthInterface

    private val _bibles = MutableLiveData<List<Bible>?>()
    val bibles: LiveData<List<Bible>?> = _bibles

    private val _bibleBooks = MutableLiveData<List<BibleBook>?>()
    val bibleBooks: LiveData<List<BibleBook>?> = _bibleBooks

    private val _bibleBookChapters = MutableLiveData<List<BibleBookChapter>?>()
    val bibleBookChapters: LiveData<List<BibleBookChapter>?> = _bibleBookChapters

    private val _bibleBookChapterContent = MutableLiveData<BibleBookChapterContent?>()
    val bibleBookChapterContent: LiveData<BibleBookChapterContent?> = _bibleBookChapterContent

    fun getAllBibles() {
        viewModelScope.launch {
            // postValue queues the value for the main thread; if two results are posted before
            // that runs, only the later one is delivered.
            _bibles.postValue(api.getBibles().onFailure { Logger.logError(TAG, "getBibles", it) }.getOrNull())
        }
    }

    /**
     * type and bibleId are passed through unchanged; the same pair has to be passed again to the
     * chapter and content calls below.
     */
    fun getBibleBooks(type: String, bibleId: String) {
        viewModelScope.launch {
            _bibleBooks.postValue(
                api.getBibleBooks(type, bibleId).onFailure { Logger.logError(TAG, "getBibleBooks", it) }.getOrNull()
            )
        }
    }

    fun getBibleBookChapters(type: String, bibleId: String, bookId: String) {
        viewModelScope.launch {
            _bibleBookChapters.postValue(
                api.getBookChapters(type, bibleId, bookId)
                    .onFailure { Logger.logError(TAG, "getBookChapters", it) }.getOrNull()
            )
        }
    }

    fun getBibleBookChapterContent(type: String, bibleId: String, chapterId: String) {
        viewModelScope.launch {
            _bibleBookChapterContent.postValue(
                api.getBookChapterContent(type, bibleId, chapterId)
                    .onFailure { Logger.logError(TAG, "getBookChapterContent", it) }.getOrNull()
            )
        }
    }
}
