/*
 * Shows the phrase categories as a three-column grid and turns a click on one into the start of
 * PhraseActivity. onCreate builds a PhraseMainAdapter from the string arrays category_titles and
 * category_translations, read as parallel lists, registers this activity as its click listener and
 * attaches it to the RecyclerView. onPhraseClicked then hands the clicked pair on as intent
 * extras.
 */
package asi.education.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.learnhungarian.R;

import java.util.Arrays;

import phrase.ui.PhraseMainAdapter;

/**
 * The launcher: a grid of phrase categories; a click opens the category's phrase list.
 */
public class MainActivity extends Activity implements PhraseMainAdapter.OnPhraseClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PhraseMainAdapter adapter = new PhraseMainAdapter(this,
                Arrays.asList(getResources().getStringArray(R.array.category_titles)),
                Arrays.asList(getResources().getStringArray(R.array.category_translations)));
        // Before the list is laid out, so every holder gets the listener.
        adapter.setListener(this);

        RecyclerView categoryList = findViewById(R.id.rvCategories);
        categoryList.setLayoutManager(new GridLayoutManager(this, 3));
        categoryList.setAdapter(adapter);
    }

    @Override
    public void onPhraseClicked(String title, String translation) {
        Intent intent = new Intent(this, PhraseActivity.class);
        // PhraseActivity looks up the category's phrases by finding this title in category_titles,
        // so it has to be the exact title string from that array.
        intent.putExtra(PhraseActivity.EXTRA_TITLE, title);
        intent.putExtra(PhraseActivity.EXTRA_TRANSLATION, translation);
        startActivity(intent);
    }
}
