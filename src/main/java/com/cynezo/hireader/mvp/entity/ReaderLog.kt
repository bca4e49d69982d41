/*
 * Mutable log record; time starts null and every numeric field starts at zero.
 */
package com.cynezo.hireader.mvp.entity

class ReaderLog {
    var time: String? = null
    var resource_id: Long = 0L
    var duration: Long = 0L
    var catalog_id: Long = 0L
    var word_count: Int = 0
}
