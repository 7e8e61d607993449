package app.survey

/**
 * Hands out the survey that waits to be shown. No survey reaches this app (no server call or
 * setting brings one), so none is ever pending.
 */
class SurveyManager private constructor() {

    fun getPendingSurvey(): Survey? = null

    companion object {
        private val instance = SurveyManager()

        fun getInstance() = instance
    }
}
