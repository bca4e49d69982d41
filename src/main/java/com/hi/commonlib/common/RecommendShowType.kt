package com.hi.commonlib.common

/**
 * A recommendation block's layout: key is the adapter's item type, value the server's show_type
 * ("rows*columns"). RC_000 is 0, the type an unknown show_type falls back to.
 */
enum class RecommendShowType(val key: Int, val value: String) {
    /**
     * Keys must stay distinct, since each is its own adapter item type.
     */
    RC_000(0, "0*1*"),
    RC_101(1, "1*1*"),
    RC_102(2, "1*12"),
    RC_111(3, "1*111"),
    RC_202(4, "2*2"),
    RC_200(5, "2*1"),
    RC_222(6, "2*3"),
    RC_333(7, "3*3")
}
