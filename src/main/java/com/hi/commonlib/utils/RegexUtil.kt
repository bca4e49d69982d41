package com.hi.commonlib.utils

object RegexUtil {

    /**
     * Anchored and digits only, so "+86" prefixes and spaces fail. The second digit must be 3 to
     * 9.
     */
    private val MOBILE_EXACT = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    fun isMobileExact(input: CharSequence): Boolean = MOBILE_EXACT.matches(input)

    /**
     * At least min characters.
     */
    fun isMin(input: String, min: Int): Boolean = input.length >= min
}
