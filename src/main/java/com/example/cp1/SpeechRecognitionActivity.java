/*
 * Pronunciation practice that loads sentences from SpeechContent/Easy in the Realtime Database and
 * lists them in a spinner. Choosing one shows its text and its syllables. The speech button checks
 * the microphone permission, asks for it when missing and retries after a grant, then runs the
 * platform SpeechRecognizer. The top recognition result is compared with the selected sentence,
 * ignoring case, and a custom toast reports a match or asks for a retry. currentSentenceIndex
 * links the spinner selection to that comparison, and the recognizer is released in onDestroy.
 */
package com.example.cp1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognitionActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission callback to the audio request made here.
     */
    private static final int REQUEST_AUDIO_PERMISSION_CODE = 1;
    private TextView kapampanganTextView;
    private TextView feedbackTextView;
    private ImageView backButton;
    private SpeechRecognizer speechRecognizer;
    private Intent speechRecognizerIntent;
    /**
     * Filled asynchronously by loadSentences and empty until that read completes; only entries
     * with both text and syllabication are kept.
     */
    private List<Sentence> sentences;
    private ImageButton btnStartSpeech;
    /**
     * Spinner position of the chosen sentence; starts at 0, and both loadCurrentSentence and
     * compareWithExpectedSentence check it against the list size.
     */
    private int currentSentenceIndex = 0;
    private DatabaseReference databaseReference;
    private LinearLayout syllableContainer;
    private Spinner sentenceSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_recognition);

        Log.d("SpeechRecognitionActivity", "onCreate called");

        // Views must be found before setupSpeechRecognizer, which attaches the back button
        // listener and writes to feedbackTextView from its callbacks.
        initializeViews();
        setupSpeechRecognizer();
        setupClickListeners();

        // The reference must be set before loadSentences, which reads its Easy child.
        databaseReference = FirebaseDatabase.getInstance().getReference("SpeechContent");
        loadSentences();
    }

    private void initializeViews() {
        kapampanganTextView = findViewById(R.id.kapampangan_text);
        feedbackTextView = findViewById(R.id.feedback_text);
        backButton = findViewById(R.id.back_button);
        btnStartSpeech = findViewById(R.id.btn_start_speech);
        syllableContainer = findViewById(R.id.syllable_container);
        sentenceSpinner = findViewById(R.id.sentence_spinner);
    }

    private void setupSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // Recognition uses the free-form model and asks for the fil-PH language tag.
        speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fil-PH");

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                feedbackTextView.setText("Listening...");
            }

            @Override
            public void onBeginningOfSpeech() {}

            @Override
            public void onRmsChanged(float rmsdB) {}

            @Override
            public void onBufferReceived(byte[] buffer) {}

            @Override
            public void onEndOfSpeech() {
                feedbackTextView.setText("Processing...");
            }

            @Override
            public void onError(int error) {
                // Every error code gets the same message; the user restarts listening with the
                // button.
                feedbackTextView.setText("Please try again.");
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    // Only the first hypothesis is used; SpeechRecognizer orders results by
                    // confidence, highest first.
                    String result = matches.get(0);
                    feedbackTextView.setText("You said: " + result);
                    compareWithExpectedSentence(result);
                }
            }

            @Override
            public void onPartialResults(Bundle partialResults) {}

            @Override
            public void onEvent(int eventType, Bundle params) {}
        });

        // Back opens HomeActivity and finishes, the same as onBackPressed, instead of returning to
        // the previous screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpeechRecognitionActivity.this, HomeActivity.class);
                startActivity(intent);
                finish(); // As the back key does
            }
        });
    }

    private void compareWithExpectedSentence(String spokenText) {
        // Skips the check while sentences is still empty, e.g. when speech finishes before the
        // database read returns.
        if (currentSentenceIndex < sentences.size()) {
            String expectedSentence = sentences.get(currentSentenceIndex).getKapampangan();
            LayoutInflater inflater = getLayoutInflater();

            // Inflate the layout for the toast.
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.toast_text));

            // Find the TextView in the custom layout.
            TextView text = layout.findViewById(R.id.toast_text);

            // Set the text based on whether the spoken text matches the expected sentence.
            if (spokenText.equalsIgnoreCase(expectedSentence)) {
                // The full recognized string must equal the sentence apart from case, so
                // punctuation counts: "Hello world." against "hello world" fails on the period.
                text.setText("Very Good (Kagaling Mu)");
            } else {
                text.setText("Try Again (Ulitan Me)");
            }

            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    private void setupClickListeners() {
        btnStartSpeech.setOnClickListener(v -> startListening());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SpeechRecognitionActivity.this, HomeActivity.class);
        startActivity(intent);
        finish(); 
    }

    /**
     * Without permission this only requests it; onRequestPermissionsResult calls startListening
     * again once it is granted.
     */
    private void startListening() {
        if (checkPermission()) {
            speechRecognizer.startListening(speechRecognizerIntent);
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_AUDIO_PERMISSION_CODE) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startListening();
            } else {
                Toast.makeText(this, "Audio permission is required for speech recognition.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadSentences() {
        // The list is recreated before the read and filled in the callback; the spinner is only
        // set up when at least one sentence was kept.
        sentences = new ArrayList<>();
        databaseReference.child("Easy").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("SpeechRecognition", "Data retrieved: " + dataSnapshot.toString());
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String kapampangan = snapshot.child("kapampangan").getValue(String.class);
                    String syllabication = snapshot.child("syllabication").getValue(String.class);
                    Log.d("SpeechRecognition", "Kapampangan: " + kapampangan + ", Syllabication: " + syllabication);
                    if (kapampangan != null && syllabication != null) {
                        // Only the text and syllabication are required, so the stored id may be
                        // null.
                        sentences.add(new Sentence(snapshot.child("id").getValue(String.class), kapampangan, syllabication));
                    }
                }
                if (sentences.isEmpty()) {
                    Toast.makeText(SpeechRecognitionActivity.this, "No sentences found for Easy mode.", Toast.LENGTH_SHORT).show();
                } else {
                    populateSpinner();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(SpeechRecognitionActivity.this, "Failed to retrieve data.", Toast.LENGTH_SHORT).show();
                Log.e("SpeechRecognition", "Database error: " + databaseError.getMessage());
            }
        });
    }

    private void populateSpinner() {
        List<String> kapampanganSentences = new ArrayList<>();
        for (Sentence sentence : sentences) {
            kapampanganSentences.add(sentence.getKapampangan());
        }
        // Labels are added in list order, so a spinner position equals the index into sentences,
        // which the selection listener relies on.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, kapampanganSentences);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sentenceSpinner.setAdapter(adapter);
        sentenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item updates the shared index and redraws text and syllables for
                // it.
                currentSentenceIndex = position;
                loadCurrentSentence();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        if (!kapampanganSentences.isEmpty()) {
            // Makes the first sentence the selected one so its text and syllables appear after
            // loading.
            sentenceSpinner.setSelection(0);
        }
    }

    private void loadCurrentSentence() {
        if (currentSentenceIndex < sentences.size()) {
            Sentence currentSentence = sentences.get(currentSentenceIndex);
            kapampanganTextView.setText(currentSentence.getKapampangan());
            displaySyllables(currentSentence.getSyllabication());
        }
    }

    private void displaySyllables(String syllabication) {
        // Old syllable views are removed so switching sentences replaces them rather than
        // appending.
        syllableContainer.removeAllViews();
        // Splits on runs of whitespace, one TextView per piece: "ab cd  ef" gives three views,
        // while a leading space adds an empty first view.
        String[] syllables = syllabication.split("\\s+");
        for (String syllable : syllables) {
            TextView syllableView = new TextView(this);
            syllableView.setText(syllable);
            // Padding is in pixels and the text size in sp.
            syllableView.setPadding(5, 5, 5, 5);
            syllableView.setTextSize(20);
            syllableContainer.addView(syllableView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechRecognizer != null) {
            // Releases the recognizer; it cannot be used again after destroy.
            speechRecognizer.destroy();
        }
    }

    /**
     * Plain holder for one practice item. The no-argument constructor lets the Realtime Database
     * map a snapshot into it, while loadSentences builds instances field by field.
     */
    public static class Sentence {
        private String id;
        private String kapampangan;
        private String syllabication;

        public Sentence() {
        }

        public Sentence(String id, String kapampangan, String syllabication) {
            this.id = id;
            this.kapampangan = kapampangan;
            this.syllabication = syllabication;
        }

        public String getId() {
            return id;
        }

        public String getKapampangan() {
            return kapampangan;
        }

        public String getSyllabication() {
            return syllabication;
        }
    }
}
