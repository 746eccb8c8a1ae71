/*
 * Records the user's voice for one phrase into a single cache file and plays it back. onCreate
 * splits the phrase extra on '~', shows field 0 and, when present, field 1, and wires the two
 * buttons. The record button toggles on whether a recorder exists. If it does, the running
 * recording is stopped. Otherwise the RECORD_AUDIO permission is checked and either requested,
 * with onRequestPermissionsResult starting the recording on a grant, or recording starts at once.
 * play reads back whatever the last stopped recording wrote.
 */
package asi.education.language;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import asi.education.language.learnhungarian.R;

import java.io.File;
import java.io.IOException;

/**
 * Practise a phrase: record your own voice saying it and play the recording back. The phrase is
 * the whole 'hungarian~pronunciation~english' item under the "korean" extra.
 */
public class RecordActivity extends Activity {
    private static final int REQUEST_RECORD_AUDIO = 1;

    private Button recordButton;
    private Button playButton;
    /**
     * Non-null exactly while a recording is running; the record button's click handler uses this
     * to decide between stopping and starting.
     */
    private MediaRecorder recorder;
    /**
     * A fixed path, so each new recording overwrites the previous one.
     */
    private File recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        String[] parts = getIntent().getStringExtra("korean").split("~");
        TextView phraseView = findViewById(R.id.tvPhrase);
        phraseView.setText(parts[0]);
        // An item with no '~' splits into one part, and then the pronunciation view keeps its
        // layout text.
        if (parts.length > 1) {
            TextView pinView = findViewById(R.id.tvPin);
            pinView.setText(parts[1]);
        }

        recording = new File(getCacheDir(), "recording.3gp");
        recordButton = findViewById(R.id.btnRecord);
        playButton = findViewById(R.id.btnPlay);

        recordButton.setOnClickListener(v -> {
            if (recorder != null) {
                stopRecording();
            } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            } else {
                startRecording();
            }
        });
        playButton.setOnClickListener(v -> play());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because a single permission is requested; an empty result
        // array, as on a cancelled request, or a denial leaves the recorder idle.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recording.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // The failed recorder is released and set back to null, so the next click starts
            // afresh instead of calling stop on it.
            recorder.release();
            recorder = null;
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        recorder.start();
        recordButton.setText(R.string.stop);
    }

    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        recordButton.setText(R.string.record);
        // Play becomes usable only once a recording has been stopped.
        playButton.setEnabled(true);
    }

    private void play() {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(recording.getPath());
            player.prepare();
        } catch (IOException e) {
            player.release();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Each player releases itself when playback finishes; on a failed prepare it is released
        // straight away.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
