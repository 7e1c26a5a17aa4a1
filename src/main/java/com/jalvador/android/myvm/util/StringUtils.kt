/*
 * Title-cases a string by capitalizing the first character after each delimiter, leaving every
 * other character as it is.
 */
package com.jalvador.android.myvm.util

object StringUtils {
    fun toTitleCase(str: String?, delimiters: CharArray? = null): String? {
        // -1 marks null delimiters, meaning split on whitespace, so it is not confused with an
        // empty array, which returns the input unchanged.
        val delimitersCount = delimiters?.size ?: -1
        if (str == null || str.isEmpty() || delimitersCount == 0) {
            return str
        }

        val strLen = str.length
        val buffer = StringBuffer(strLen)
        var capitalizeNext = true
        // With default delimiters "hELLO wORLD" becomes "HELLO WORLD", since only each word's
        // first letter changes and nothing is lowercased.
        for (i in 0 until strLen) {
            val ch = str[i]
            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch)
                capitalizeNext = true
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch))
                capitalizeNext = false
            } else {
                buffer.append(ch)
            }
        }
        return buffer.toString()
    }

    private fun isDelimiter(ch: Char, delimiters: CharArray?): Boolean {
        // Null delimiters fall back to Character.isWhitespace, so tabs and newlines also start a
        // new word.
        delimiters ?: return Character.isWhitespace(ch)
        delimiters.forEach {
            if (ch == it) {
                return true
            }
        }
        return false
    }

}
