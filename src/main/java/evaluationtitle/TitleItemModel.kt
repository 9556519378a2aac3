package evaluationtitle

import androidx.annotation.DrawableRes

/** A section header of the evaluation channel: title, subtitle, colours and an optional image on the right. */
data class TitleItemModel(
    val first: String,
    val second: String?,
    val backgroundColor: String = "#FFFFFFFF",
    val textColor: String = "#FF333333",
    @DrawableRes var rightImageResId: Int? = null
)
