package common.config

/**
 * Switches for optional features of this build.
 */
object FeatureConfig {

    /**
     * The sheet that offers to turn ad blocking off for a site after the user reloads a blocked
     * page three times within 20 seconds.
     */
    val isAdBlockWarningEnabled: Boolean = true
}
