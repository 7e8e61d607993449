/*
 * Survey slot that takes a pending survey from the survey manager when it is attached. canHandle
 * prepares that survey when one was found, and it never asks for the view to be shown.
 */
package app.tordarix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.survey.Survey
import app.survey.SurveyManager
import app.ui.ContentItem
import app.ui.binding.ItemSurveyBinding
import app.util.AnimationTypes.RenderSource

class SurveyItem(
    private val packId: Int,
    private val location: RenderSource,
    private val packageName: String?
) : ContentItem() {

    /**
     * Guards the lateinit survey, which is set only when a pending survey exists.
     */
    private var surveyLoaded = false

    lateinit var survey: Survey

    override fun canHandle(): Boolean {
        // survey.prepare is reached only after onViewAttached has stored a survey, because the
        // flag is false until then.
        if (surveyLoaded) {
            survey.prepare()
        }
        return false
    }

    override fun onViewAttached() {
        // When no survey is pending, both fields stay unset.
        SurveyManager.getInstance().getPendingSurvey()?.let {
            survey = it
            surveyLoaded = true
        }
    }

    // Not reached in practice: canHandle() always returns false
    override fun createView(parent: ViewGroup): View {
        ItemSurveyBinding.inflate(LayoutInflater.from(context), parent, false)
        survey.prepare()
        throw NullPointerException()
    }

}
