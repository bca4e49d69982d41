/*
 * Holds name, icon, slogan and contact fields; every field except description may be null.
 */
package com.hi.commonlib.entity

data class HRAboutUs(
    var name: String?,
    var icon: String?,
    var slogan: String?,
    var company: String?,
    var tel: String?,
    var qq: String?,
    var website: String?,
    var email: String?,
    var address: String?,
    var description: String
)
