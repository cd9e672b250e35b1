/*
 * Standalone check that does not use the base class. Tapping the start button creates a
 * TextToSpeech engine. When the engine reports it is ready, onInit opens the system speech
 * recognizer and one second later speaks a fixed English sentence, so the recognizer hears the
 * phone's own speaker. The recognized text comes back in onActivityResult and is shown in a text
 * view. The textToSpeech field is shared by the click handler, the delayed runnable and onDestroy.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import pl.tmobile.doctor.R;

public final class SpeakerDiangosticActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
	private final String speechText;
	/**
	 * Must match the code checked in onActivityResult, or the recognized text is not shown.
	 */
	private final int speechRequestCode;
	/**
	 * Raw map from boxed view id to view, created on first use by findCachedView.
	 */
	private HashMap viewCache;

	public SpeakerDiangosticActivity() {
		this.speechText = "Hello I am testing the voice recognition feature";
		this.speechRequestCode = 100;
	}

	/**
	 * Each tap replaces the stored engine with a new one and shuts the old one down.
	 */
	public static final void bindTextToSpeech(SpeakerDiangosticActivity activity, TextToSpeech textToSpeech) {
		if (activity.textToSpeech != null) {
			activity.textToSpeech.shutdown();
		}
		activity.textToSpeech = textToSpeech;
	}

	/**
	 * Uses the free-form language model. When no activity can handle the recognition intent, the
	 * ActivityNotFoundException is caught and a short toast is shown instead.
	 */
	private final void startVoiceRecognition() {
		Intent ssr = new Intent("android.speech.action.RECOGNIZE_SPEECH");
		ssr.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
		try {
			this.startActivityForResult(ssr, this.speechRequestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.getApplicationContext(), "not supported", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The first call for an id does findViewById and stores the view; later calls return the
	 * stored view. A lookup that returns null is stored too, but reads back as null, so the lookup
	 * is repeated next time.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}
		return view;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the first entry of the results list is shown.
		if (requestCode == this.speechRequestCode && resultCode == RESULT_OK) {
			ArrayList<String> result = null;
			// Results are read only when the intent carries data; other request codes and
			// cancelled results are ignored.
			if (intent != null) {
				result = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
				TextView voiceRecognitionResult = (TextView) this.findCachedView(R.id.voiceRecognitionResult);
				voiceRecognitionResult.setText(result.get(0));
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_speaker_diangostic);
		Button statButton = (Button) this.findCachedView(R.id.statButton);
		statButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				// Each tap builds a new engine with this activity as its init listener, so onInit
				// runs once per tap, and any earlier engine is shut down by bindTextToSpeech.
				SpeakerDiangosticActivity.bindTextToSpeech(SpeakerDiangosticActivity.this, new TextToSpeech(SpeakerDiangosticActivity.this, SpeakerDiangosticActivity.this));
			}
		});
	}

	/**
	 * Recognition is started first and speech follows 1000 ms later, so the recognizer is open
	 * before the sentence plays. QUEUE_FLUSH drops anything already queued.
	 */
	public void onInit(int status) {
		// On init failure the recognizer is not opened and nothing is spoken.
		if (status != TextToSpeech.SUCCESS) {
			Toast.makeText(this.getApplicationContext(), "not supported", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			this.startVoiceRecognition();
			// Posted, so the main thread is free while the recognizer opens.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					textToSpeech.setLanguage(Locale.ENGLISH);
					textToSpeech.speak(speechText, TextToSpeech.QUEUE_FLUSH, null, null);
				}
			}, 1000L);
		} catch (Throwable thrown) {
			// Rethrows whatever was thrown unchanged, without wrapping it.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shuts down the engine from the last tap; it is null if the button was never tapped.
		if (this.textToSpeech != null) {
			this.textToSpeech.shutdown();
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable propagates unchanged.
		throw (T) thrown;
	}

	/**
	 * Null until the first tap. The delayed runnable in onInit reads this field when it runs, not
	 * when it is posted.
	 */
	private TextToSpeech textToSpeech;
}
