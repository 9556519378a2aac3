/*
 * Stores a list of column ids in a private SharedPreferences file as one underscore-joined string
 * and splits it back into a fresh mutable list. Ids that themselves contain an underscore come
 * back split into several entries.
 */
package com.draleren.expressnews.pribenex.compose.post.topicTag

import android.content.Context
import android.text.TextUtils
import androidx.core.content.edit

object TopicTagCache {
    fun loadColumnIds(context: Context): MutableList<String> {
        val result: MutableList<String> = ArrayList()
        val spTopicColumnCache =
            context.getSharedPreferences("belvonor_column_cache_data_name", Context.MODE_PRIVATE)
        val columnIdsStr = spTopicColumnCache.getString("cache_topic_data_column_id", "")
        if (!columnIdsStr.isNullOrEmpty()) {
            // An empty stored string gives an empty list rather than a list holding one empty id.
            result.addAll(columnIdsStr.split("_"))
        }
        return result
    }

    fun saveColumnIds(context: Context, columnIds: MutableList<String>?) {
        val spTopicColumnCache =
            context.getSharedPreferences("belvonor_column_cache_data_name", Context.MODE_PRIVATE)
        spTopicColumnCache.edit {
            // A null list writes null, which removes the key, so the next load returns an empty
            // list.
            putString(
                "cache_topic_data_column_id",
                columnIds?.let { TextUtils.join("_", it) })
        }
    }
}
