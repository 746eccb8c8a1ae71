/*
 * Lists the phrases of the category named by the intent's title extra, narrows them as the search
 * text changes, and speaks a phrase through TextToSpeech when it is selected or its play button is
 * clicked. onCreate finds the title's position in category_titles and takes the resource id at
 * that position in the typed array category_phrases. It loads that string array into a mutable
 * list for PhraseDetailAdapter. The TextToSpeech engine is created last and set to the "hu" locale
 * once it reports success, and onDestroy shuts it down.
 */
package asi.education.language;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import asi.education.language.learnhungarian.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import phrase.ui.PhraseDetailAdapter;

/**
 * The phrases of one category, searchable by their English text; a phrase is spoken in Hungarian.
 */
public class PhraseActivity extends Activity implements PhraseDetailAdapter.OnPhraseActionListener {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TRANSLATION = "translation";

    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        getActionBar().setTitle(title);
        getActionBar().setSubtitle(getIntent().getStringExtra(EXTRA_TRANSLATION));

        // The category's phrases are the string array at the title's index in category_phrases.
        int category = Arrays.asList(getResources().getStringArray(R.array.category_titles)).indexOf(title);
        TypedArray phraseArrays = getResources().obtainTypedArray(R.array.category_phrases);
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the adapter's filter
        // removes items from and puts items back into the very list it is given.
        List<String> phrases = new ArrayList<>(Arrays.asList(getResources().getStringArray(phraseArrays.getResourceId(category, 0))));
        // The resource id has already been read, so the TypedArray can be released here and must
        // not be touched afterwards.
        phraseArrays.recycle();

        final PhraseDetailAdapter adapter = new PhraseDetailAdapter(this, phrases);
        adapter.setListener(this);
        ListView phraseList = findViewById(R.id.lvPhrases);
        phraseList.setAdapter(adapter);

        EditText searchText = findViewById(R.id.etSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; an empty string brings back the whole category.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        textToSpeech = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(new Locale("hu"));
            }
        });
    }

    @Override
    public void onPhraseSelected(String phrase) {
        speak(phrase);
    }

    @Override
    public void onPlayClicked(String phrase) {
        speak(phrase);
    }

    private void speak(String phrase) {
        // Only field 0, the text before the first '~', is spoken: "Jó reggelt~yoh REG-gelt~Good
        // morning" gives "Jó reggelt". QUEUE_FLUSH drops whatever is still queued.
        textToSpeech.speak(phrase.split("~")[0], TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    protected void onDestroy() {
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
