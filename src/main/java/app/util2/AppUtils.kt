package app.util2

/**
 * Kotlin form of [AppUtils.applyIfNotNull]: runs block with the receiver unless it is null.
 */
fun <T> T?.applyIfNotNull(block: (T) -> Unit) {
    AppUtils.applyIfNotNull(this, block)
}
