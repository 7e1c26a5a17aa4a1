package com.jalvador.android.myvm.util

import androidx.core.content.FileProvider

/**
 * FileProvider subclass used to share files of this app with other applications.
 */

class GenericFileProvider : FileProvider()  {}
