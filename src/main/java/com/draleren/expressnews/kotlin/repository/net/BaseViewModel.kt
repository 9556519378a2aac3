/*
 * Wraps a suspend call in LiveData that emits Loading, then Success with the result, or an Error
 * built by ExceptionHandler.
 */
package com.draleren.expressnews.kotlin.repository.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withTimeout

open class BaseViewModel : ViewModel() {
    companion object

    fun <T> load(
        timeOut: Long = 30000,
        block: suspend () -> T
    ): LiveData<Resource<T>> {
        val liveData: LiveData<Resource<T>> = liveData<Resource<T>>(viewModelScope.coroutineContext) {
            flow {
                // block runs on Dispatchers.IO through the flowOn below and must finish within
                // timeOut ms (30000 by default); on expiry withTimeout throws
                // TimeoutCancellationException, which catch turns into an Error with code -999.
                emit(Resource.Success(withTimeout(timeOut) { block() }))
            }
                .flowOn(Dispatchers.IO)
                .onStart {
                    emit(Resource.Loading)
                }
                .catch {
                    emit(Resource.Error(ExceptionHandler.convertException(it)))
                }.flowOn(Dispatchers.Main).collect {
                    emit(it)
                }
        }
        return liveData
    }
}
