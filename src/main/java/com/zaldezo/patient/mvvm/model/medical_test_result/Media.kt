/*
 * Links an image or video to a test result by ids, path and URL.
 */
package com.zaldezo.patient.mvvm.model.medical_test_result

data class Media(
    val createdAt: Long?,
    val euserMedicalTestResultId: Int?,
    val euserMedicalTestResultMediaId: Int?,
    val filePath: String?,
    val fileUrl: String?,
    val type: Type?
) {
    enum class Type {
        IMAGE, VIDEO
    }
}
