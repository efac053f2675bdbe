package com.gartavio.imagetocatalogue.imageresizer.operations

enum class ResizeMode {
    /** Fits inside width x height and keeps the aspect ratio. */
    AUTOMATIC,

    /** Exactly width x height, stretched where the ratio differs. */
    FIT_EXACT
}
