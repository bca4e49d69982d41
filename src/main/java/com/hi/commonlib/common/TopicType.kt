package com.hi.commonlib.common

/**
 * A recommendation's topic type: 3002 opens a single book list, 3003 a page of blocks.
 */
enum class TopicType(val value: String) {
    /**
     * Values are strings, so a type matches by exact text, not by number.
     */
    TOPIC_3002("3002"),
    TOPIC_3003("3003")
}
