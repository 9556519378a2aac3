package com.draleren.expressnews.kotlin.repository.net.bean.evaluation

import storemodel.EvaluationStoreItem

/** A named group of the stores of the evaluation channel. */
data class EvaluationStoreCategoryModel(val name: String, val storeList: List<EvaluationStoreItem>?)
