/*
 * Predicts a suggested event for one view and forwards it. It lowercases the app name, builds a
 * dense feature vector from the view's JSON and a text feature from the event name, and runs the
 * app-event prediction task on that single row. The result is then recorded in the prediction
 * history under path. Any exception, from the name lookup to the prediction, is swallowed, so
 * failures leave no trace.
 */
package app.events.suggested

import com.facebook.FacebookSdk
import com.facebook.appevents.ml.ModelManager
import com.facebook.appevents.suggestedevents.FeatureExtractor
import com.facebook.appevents.suggestedevents.PredictionHistoryManager
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.facebook.internal.Validate
import org.json.JSONObject

internal class SuggestedEventTask(
        val eventObject: JSONObject,
        val eventName: String,
        val listener: ViewOnClickListener,
        val path: String
) : Runnable {
    override fun run() {
        val processedEventObject = eventObject
        val processedEventName = eventName
        val onClickListener = listener
        val textType = path
        try {
            val context = FacebookSdk.getApplicationContext()
            // Configured app name, else the application label; empty when it cannot be read
            val applicationName: String = try {
                Validate.d()
                FacebookSdk.e ?: run {
                    val applicationInfo = context.applicationInfo
                    val labelRes = applicationInfo.labelRes
                    if (labelRes == 0) {
                        applicationInfo.nonLocalizedLabel.toString()
                    } else {
                        context.getString(labelRes)
                    }
                }
            } catch (e: Exception) {
                ""
            }
            // Lowercased with the device's default locale before it feeds both feature extractors.
            val appName = applicationName.toLowerCase()
            val dense = FeatureExtractor.a(appName, processedEventObject)
            val textFeature = FeatureExtractor.getTextFeature(processedEventName, onClickListener.d, appName)
            // A null dense vector ends the task with no prediction or history entry, even though
            // the text feature was already built.
            if (dense == null) {
                return
            }

            val predictResults = ModelManager.predict(
                    ModelManager.Task.MTML_APP_EVENT_PREDICTION, arrayOf(dense), arrayOf(textFeature))
                    ?: return

            // Index 0 is the prediction for the single row passed in; it is recorded even when it
            // is "other", but only other labels are forwarded.
            val viewPredictedEvent = predictResults[0]
            viewPredictedEvent.let { PredictionHistoryManager.addPrediction(textType, it) }
            if (viewPredictedEvent != "other") {
                ViewOnClickListener.b(viewPredictedEvent, processedEventName, dense)
            }
        } catch (ignored: Exception) {
        }
    }
}
