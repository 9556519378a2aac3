package com.draleren.expressnews.kotlin.repository.net.exception

/** A failed request: the server's or HTTP code and a message for the user. */
class ApiException(val code: Int, message: String?) : Exception(message)
