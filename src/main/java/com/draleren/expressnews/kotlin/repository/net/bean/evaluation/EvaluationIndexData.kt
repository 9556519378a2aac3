package com.draleren.expressnews.kotlin.repository.net.bean.evaluation

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.CityInfo
import com.draleren.expressnews.kotlin.repository.net.bean.common.SimpleItemMode

/** The front page of the evaluation report channel: hot reports, categories, cities and store groups. */
data class EvaluationIndexData(
    val hotList: List<GaldaTixItem>?,
    val categoryList: List<SimpleItemMode>?,
    val cityList: List<CityInfo>?,
    val storeCategoryList: List<EvaluationStoreCategoryModel>?
)
