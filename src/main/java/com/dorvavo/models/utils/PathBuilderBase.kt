/*
 * Base for path builders, holding the enum of issue image folders; FilePathBuilder uses each name
 * in lower case as a folder name.
 */
package com.dorvavo.models.utils

open class PathBuilderBase {
    /** The image folders of an issue; LOW holds the low-resolution page images. */
    enum class FOLDER { LOW }
}
