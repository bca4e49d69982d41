/*
 * Endpoint addresses kept as compile-time constants. Each is built by appending a path to BASE_URL
 * or BASE_HTTPS_URL, and only the captcha check uses plain HTTP.
 */
package com.hi.commonlib.network

const val BASE_URL = "http://reader.example/"
const val BASE_HTTPS_URL = "https://reader.example/"

/**
 * 图片验证码校验接口
 */
const val IMG_VERIFY_URL = "${BASE_URL}hi_reader/v1/captcha/verify"
/**
 * 刷新token
 */
const val REFRESH_TOKEN_URL = "${BASE_HTTPS_URL}hi_reader/v1/token/refresh"
/**
 * 游客身份登录获取token
 */
const val TOURIST_TOKEN_URL = "${BASE_HTTPS_URL}hi_reader/v1/token/tourist"
/**
 * 收藏列表
 */
const val BOOK_SHELF_URL = "${BASE_HTTPS_URL}hi_reader/v1/user/favorite"

/**
 * 用户信息
 */
const val USER_INFO_URL = "${BASE_HTTPS_URL}hi_reader/v1/user/info"
