package com.draleren.expressnews.kotlin.repository.net.bean.common

/** One choice of a filter list: its id and the name shown. */
data class SimpleItemMode(val id: String, val name: String)
