/*
 * Holds a photo's full-size and thumbnail URLs, both null until assigned.
 */
package com.zaldezo.patient.mvvm.model.photo

class PhotoViewItem {

    var url: String? = null
    var thumbUrl: String? = null
    @Deprecated("")
    var mealPhotoId = 0

}
