package yb

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import paging.PageResult

/**
 * Turns a list reply into one page of results: the items, the reply's hasMore flag and its size as
 * the total. A failed reply becomes an ApiException with the reply's code and message, which the
 * view model hands on as an error.
 */
object ResponseConverter {

    fun <T> convert(response: ApiResponse2<List<T>>, page: Int): PageResult<T> {
        if (!response.success()) {
            throw ApiException(response.code(), response.message())
        }
        return PageResult(page, response.data ?: emptyList(), response.isHasMore, response.size)
    }
}
