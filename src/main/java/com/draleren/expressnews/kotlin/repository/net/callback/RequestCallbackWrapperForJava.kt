package com.draleren.expressnews.kotlin.repository.net.callback

import androidx.lifecycle.Observer
import callback.ApiCallback
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.mb.library.ui.widget.CustomLoadingBar
import errorhandler.ErrorHandler

/**
 * Hands each state of a request's LiveData to a callback, for Java and Kotlin callers alike. A
 * failure the callback does not handle (onFailure returns false) goes on to the error handler.
 */
class RequestCallbackWrapperForJava<T> @JvmOverloads constructor(
    private val errorHandler: ErrorHandler? = null,
    private val loadingBar: CustomLoadingBar? = null,
    private val callback: ApiCallback<T>? = null
) : Observer<Resource<T>> {

    override fun onChanged(value: Resource<T>) {
        when (value) {
            is Resource.Loading -> {
                loadingBar?.showLoading()
                callback?.onStart()
            }
            is Resource.Success -> {
                loadingBar?.hideLoading()
                callback?.onSuccess(value.data)
                callback?.onFinish()
            }
            is Resource.Error -> {
                loadingBar?.hideLoading()
                val code = value.exception.code
                val message = value.exception.message ?: ""
                val handled = callback?.onFailure(code, message) ?: false
                if (!handled) {
                    errorHandler?.handleError(code, message)
                }
                callback?.onFinish()
            }
        }
    }
}
