/*
 * Turns UgcApi calls into LiveData of Resource for topic screens. Each public method wraps one
 * suspend request in the load block inherited from BaseViewModel. List responses pass through
 * ResponseConverter.convert to become a PageResult. The topic detail method runs two requests in
 * parallel and merges the tab list into the detail before returning it.
 */
package com.draleren.expressnews.dataengine.ugc

import androidx.lifecycle.LiveData
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem
import com.draleren.expressnews.kotlin.repository.net.BaseViewModel
import com.draleren.expressnews.kotlin.repository.net.Resource
import com.draleren.expressnews.kotlin.repository.net.RetrofitClientBuilder
import com.draleren.expressnews.kotlin.repository.net.exception.ApiException
import tag.TagItem
import model.TopicTagDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.model.share.UserInfo
import yb.ResponseConverter
import paging.PageResult

class UgcKtDataManager : BaseViewModel() {

    /**
     * Built on first use and then reused by every request this manager makes.
     */
    private val mUgcService by lazy { RetrofitClientBuilder.buildClient().create(UgcApi::class.java) }

    fun getPrizeList(topicId: Int, page: Int, size: Int): LiveData<Resource<PageResult<UserInfo>>>{
        return load {
            ResponseConverter.convert(mUgcService.getPrizeUserList(topicId,page,size), 1)
        }
    }

    /**
     * sort defaults to null, and a null value is left out of the query string.
     */
    fun getTopicConvergeTabContent(topicId:Int,contentType:String?,tabType: String,tabId:Int, page: Int,size:Int,sort:String? = null): LiveData<Resource<PageResult<GaldaTixItem>>> {
        return load {
            ResponseConverter.convert(mUgcService.getTopicConvergeTabContent(topicId,contentType,tabType,tabId,page, size, sort), 1)
        }
    }
    fun getTopicTagDetailEx(topicId: Int): LiveData<Resource<TopicTagDetail>> {
        return load {
            withContext(Dispatchers.IO) {
                // Both requests are started before either is awaited, so they run at the same time
                // on the IO dispatcher.
                val topicInfoResponse = async {
                    mUgcService.getTopicInfo(topicId)
                }
                // A failed tab list request must not fail the whole detail request
                val topicTabListResponse = async {
                    try {
                        mUgcService.getTopicTabList(topicId)
                    } catch (e: Exception) {
                        null
                    }
                }

                // The info request is not guarded, so a thrown exception here leaves withContext
                // and reaches load.
                val topicInfosValue = topicInfoResponse.await()
                val topicTabListValue = topicTabListResponse.await()

                // The tab list is attached only when both responses report success, so a failed or
                // thrown tab request still yields the detail, just without the fetched tabs.
                if(topicInfosValue.isSuccess && topicTabListValue?.isSuccess == true) {
                    // If the detail data is null, the safe call skips the assignment and nothing
                    // is attached.
                    topicInfosValue.data?.tabList = topicTabListValue.data
                }
                // A failed info response becomes an ApiException carrying the server's code and
                // message. This check runs after the merge, so it also covers the case where the
                // merge was skipped.
                if (!topicInfosValue.success()) {
                    throw ApiException(topicInfosValue.code(), topicInfosValue.message())
                }
                topicInfosValue.result()
            }
        }
    }

    /**
     * Hot tags come back as a plain list; the converter wraps them into a PageResult like the
     * paged calls.
     */
    fun searchHotTopic(size:Int): LiveData<Resource<PageResult<TagItem>>> {
        return load {
            ResponseConverter.convert(mUgcService.getHotTags( size), 1)
        }
    }

    fun searchTopic(searchText:String,page:Int,size:Int): LiveData<Resource<PageResult<TagItem>>> {
        return load {
            ResponseConverter.convert(mUgcService.searchTag( searchText, page, size), 1)
        }
    }




}
