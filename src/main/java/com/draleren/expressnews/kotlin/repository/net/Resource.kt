package com.draleren.expressnews.kotlin.repository.net

import com.draleren.expressnews.kotlin.repository.net.exception.ApiException

/**
 * The state of one request as BaseViewModel.load emits it: Loading first, then Success with the
 * result or Error with the converted exception.
 */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()

    data class Success<out T>(val data: T) : Resource<T>()

    data class Error(val exception: ApiException) : Resource<Nothing>()
}
