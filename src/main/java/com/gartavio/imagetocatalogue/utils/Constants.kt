package com.gartavio.imagetocatalogue.utils

object Constants {
    /**
     * The FileProvider authority declared in the manifest.
     */
    const val AUTHORITY_APP = "com.gartavio.imagetocatalogue.fileprovider"
}
