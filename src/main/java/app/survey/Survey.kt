package app.survey

/** A survey waiting to be shown to the user. */
interface Survey {
    fun prepare()
}
