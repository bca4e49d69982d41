package com.cynezo.adlib

import java.io.Serializable

/**
 * Every field is nullable and mutable. Serializable lets the bean travel in a Bundle under
 * AdverID.AD_BEAN.
 */
data class AdBean(var appid: String?, var appname: String?, var gateway: String?, var postid: String?,var type: String?):Serializable
