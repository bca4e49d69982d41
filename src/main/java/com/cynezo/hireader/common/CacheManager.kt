/*
 * Resolves a chapter's content by trying an in-memory JSON map, then the local database, then a
 * signed network request, and reports which source answered. getChapterSourceObservable returns
 * that source code together with an Observable. Memory and database hits are ready at once, while
 * the network Observable is left for the caller to subscribe to. Network results are not stored
 * here, so callers call addChapterSourceToCache afterwards to fill both the map and the database.
 */
package com.cynezo.hireader.common

import com.hi.commonlib.common.UserManager
import com.hi.commonlib.db.ChapterTable
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.ChapterModel
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.SecretUtil
import io.reactivex.Observable

object CacheManager {

    /**
     * Source codes returned as the first Pair element by getChapterSourceObservable.
     */
    const val FROM_MEMORY = 257

    const val FROM_DB = 258

    const val FROM_NET = 259

    /**
     * Maps a chapter id to the string from ChapterModel.toString(), which
     * getChapterSourceFromMemory parses back as JSON; nothing here ever removes entries.
     */
    private val chapterMap : MutableMap<String,String> = mutableMapOf()

    /**
     * 从内存读取章节信息
     */
    private fun getChapterSourceFromMemory(chapterId : String): ChapterModel?{
       val json = chapterMap[chapterId]
        return if(json != null){
           JsonUtil.json2Bean(json, ChapterModel::class.java)
        }else{
            null
        }
    }

    /**
     * 从数据库读取章节信息
     */
    private fun getChapterSourceFromDB(chapterId: String, updateCode: Int): ChapterModel?{
       val chapter = DBManager.queryChapter(chapterId, updateCode)
        return if(chapter != null){
            JsonUtil.json2Bean(chapter.content, ChapterModel::class.java)
        }else{
            null
        }
    }

    /**
     * 根据章节id获取 章节信息 Observable
     */
    fun getChapterSourceObservable(chapterId: String, updateCode: Int = SettingManager.CHAPTER_UPDATE_CODE)
            : Pair<Int, Observable<ChapterModel>> = getChapterSourceFromMemory(chapterId).let {
        if(it != null){
            LogUtil.i("CacheManager","从内存中获取章节信息")
            return Pair(FROM_MEMORY, Observable.just(it))
        } else{
            getChapterSourceFromDB(chapterId, updateCode).run {
                if(this != null) {
                    LogUtil.i("CacheManager","从数据库中获取章节信息")
                    // A database hit is copied into memory so the next request for this chapter
                    // skips the database.
                    chapterMap[chapterId] = this.toString()
                    return Pair(FROM_DB, Observable.just(this))
                } else {
                    LogUtil.i("CacheManager","从网络获取章节信息")
                    val stamp = SecretUtil.stamp()
                    val sign = SecretUtil.sign("http://api.reader.example/hi_reader/v1/content/" + chapterId + "?stamp=" + stamp)
                    // The !! throws if no local token is stored.
                    return Pair(FROM_NET, RetrofitManager.defaultService().loadFreeChapterSource(UserManager.getLocalToken()!!.access_token, chapterId, stamp.toString(), sign))
                }
            }
        }
    }

    /**
     * 添加章节到缓存
     */
    fun addChapterSourceToCache(chapterModel: ChapterModel, updateCode : Int = SettingManager.CHAPTER_UPDATE_CODE){
        // Chapters without an id are dropped, since the id keys both the map and the database row.
        if(!chapterModel.content_id.isNullOrEmpty()){
            chapterMap[chapterModel.content_id!!] = chapterModel.toString()
            DBManager.addChapter(ChapterTable(chapterModel.content_id,chapterModel.book_id,chapterModel.toString(),updateCode,""))
        }
    }
}
