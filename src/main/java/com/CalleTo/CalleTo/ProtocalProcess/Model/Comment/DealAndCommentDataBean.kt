/*
 * Carries a deal and one of its comments together through a Parcel, storing both as Serializable
 * objects.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.Comment

import model.Comment
import android.os.Parcel
import android.os.Parcelable
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealModel

/**
 * 优惠回复所需类
 */
class DealAndCommentDataBean : Parcelable {
    var mDealDetailBase: DealModel
    var mCommentView: Comment

    constructor(mDealDetailBase: DealModel, mCommentView: Comment) {
        this.mDealDetailBase = mDealDetailBase
        this.mCommentView = mCommentView
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, deal first and then comment,
     * or the casts there will fail.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(mDealDetailBase)
        out.writeSerializable(mCommentView)
    }

    class CommentCreator : Parcelable.Creator<DealAndCommentDataBean> {
        override fun createFromParcel(parcel: Parcel): DealAndCommentDataBean {
            return DealAndCommentDataBean(
                    parcel.readSerializable() as DealModel,
                    parcel.readSerializable() as Comment)
        }

        override fun newArray(size: Int): Array<DealAndCommentDataBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DealAndCommentDataBean> = CommentCreator()
    }
}
