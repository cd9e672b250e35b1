/*
 * Taps start on the speech recognition step and checks that recognition starts once text-to-speech
 * reports ready, that the test sentence is spoken one second later on the main looper, and that
 * the first recognition result is shown.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;

import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class SpeakerDiangosticActivityTest {

    @Test
    public void tapStartsRecognitionSpeaksAndShowsResult() {
        SpeakerDiangosticActivity activity = Robolectric.buildActivity(SpeakerDiangosticActivity.class).setup().get();
        activity.findViewById(R.id.statButton).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric's text-to-speech shadow never initialises by itself, so the test calls the
        // captured init listener with SUCCESS.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        // the sentence follows a second later, without holding the main thread until then
        assertNull(shadowOf(tts).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Hello I am testing the voice recognition feature", shadowOf(tts).getLastSpokenText());

        ArrayList<String> results = new ArrayList<>();
        results.add("hello");
        // receiveResult hands the reply to the activity as the result of the recognition request
        // it started, carrying one candidate.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("hello", ((TextView) activity.findViewById(R.id.voiceRecognitionResult)).getText().toString());
    }
}
