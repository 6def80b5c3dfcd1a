/*
 * One page of series, with the paging fields kept alongside the content list.
 */
package com.garrilin.models.stories

data class SeriesResponse(
        val content: List<Series>,
        val pageable: Pageable,
        val totalPages: Int,
        val totalElements: Int,
        val last: Boolean,
        val size: Int,
        val number: Int,
        val sort: Sort,
        val numberOfElements: Int,
        val first: Boolean,
        val empty: Boolean
)
