package com.zaldezo.patient.mvvm.ui.widgets

/** The same view as [AspectRatioImageView], under the name one screen imports. */
typealias AspectRatioImageView2 = AspectRatioImageView
