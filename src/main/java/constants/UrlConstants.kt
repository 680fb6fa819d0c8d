package constants

object UrlConstants {

    /**
     * The market's store page of an app is this prefix followed by its package name.
     */
    fun prefix(): String = "https://play.google.com/store/apps/details?id="
}
