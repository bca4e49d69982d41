/*
 * Broadcasts reader events as android.os.Message objects on the default EventBus. The what field
 * tells subscribers which event it is, and obj, arg1 or data carry the payload.
 */
package com.cynezo.hireader.common

import android.graphics.Canvas
import android.os.Bundle
import android.os.Message
import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.ChapterModel
import com.cynezo.adlib.AdBean
import org.greenrobot.eventbus.EventBus

object ReaderInform {

    fun showPageAd(canvas: Canvas, page : Int, chapterModel: ChapterModel){
        // 显示广告
        val message = Message().apply {
            // Code 17 carries the canvas in obj, the page number in arg1 and an AdBean under
            // ad_bean in data.
            what = 17
            obj = canvas
        }
        // All AdBean fields become null when the chapter has no ad.
        val adBean = AdBean(chapterModel.ad?.appid, chapterModel.ad?.appname,
                chapterModel.ad?.gateway, chapterModel.ad?.postid, chapterModel.ad?.type)
        val bundle = Bundle().apply {
            putSerializable("ad_bean", adBean)
        }
        message.data = bundle
        message.arg1 = page
        EventBus.getDefault().post(message)
    }

    fun hidePageAd(){
        //发送隐藏广告事件
        val hideAdMessage = Message().apply {
            what = 18
        }
        EventBus.getDefault().post(hideAdMessage)
    }

    fun informLabelClickEvent(label : LabelTable?){
        EventBus.getDefault().post(Message().apply {
            what = 9
            // The label may be null and is posted as is.
            obj = label
        })
    }

    fun informLabelChangeEvent(){
        EventBus.getDefault().post(Message().apply { what = 7 })
    }

    fun informChapterChangeEvent(chapterIndex : Int){
        EventBus.getDefault().post(Message().apply {
            what = 8
            arg1 = chapterIndex
        })
    }



}
