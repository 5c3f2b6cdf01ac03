// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat), not served by any registry; written from the app's callers (Camera.kt and the two photo-capture screens).
package io.fotoapparat.preview

import io.fotoapparat.selector.Resolution

/** One preview frame (NV21 bytes). */
class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
