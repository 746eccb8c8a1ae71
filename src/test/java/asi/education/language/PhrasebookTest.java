/*
 * Drives the app through Robolectric the way a user would. The helpers start MainActivity, click a
 * grid cell and build the next activity from the intent it started, then reach list rows after
 * idling the main looper so the ListView has laid them out. The tests cover the category grid, row
 * numbering and hidden fields, English-only search with highlighting, in-place filtering,
 * selection and speech, copying, favourites kept across openings, and recording with its
 * permission request. Expected texts and counts are those of the app's resources in a
 * w360dp-h640dp window.
 */
package asi.education.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.learnhungarian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phrase.ui.PhraseDetailAdapter;

/**
 * Each job driven from MainActivity as a user drives it: clicks on the views, and the next
 * started activity built from its intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhrasebookTest {
    /**
     * Item 0 of category 0 in the 'hungarian~pronunciation~english' form; RecordActivity must
     * receive this whole string, not only its Hungarian field.
     */
    private static final String GOOD_MORNING = "Jó reggelt~yoh REG-gelt~Good morning";

    /**
     * Builds a fresh MainActivity on every call, so anything a later call sees from an earlier one
     * has to come from stored state. The position indexes laid-out grid children, which works
     * because all six cells fit in this window.
     */
    private static PhraseActivity openCategory(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvCategories);
        grid.getChildAt(position).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PhraseActivity.class, next).setup().get();
    }

    private static View row(PhraseActivity activity, int position) {
        // Idling lets pending layout and adapter updates run, so getChildAt returns rows that
        // match the current list after a click or a filter.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.lvPhrases)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Drawables are compared by the resource id the shadow recorded when each was created.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static RecordActivity openRecorder() {
        View row = row(openCategory(0), 0);
        row.findViewById(R.id.imgRecord).performClick();
        // The application's shadow is queried because openRecorder keeps no reference to the
        // PhraseActivity that started RecordActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GOOD_MORNING, next.getStringExtra("korean"));
        return Robolectric.buildActivity(RecordActivity.class, next).setup().get();
    }

    @Test
    public void gridShowsCategoriesWithIcons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.rvCategories);
        // All six categories are laid out at once in the 360x640dp window.
        assertEquals(6, grid.getChildCount());
        View family = grid.getChildAt(2);
        assertEquals("Family", text(family, R.id.tvTitle));
        assertEquals(R.drawable.icon_gia_dinh, drawableOf(family.findViewById(R.id.imgView)));
    }

    @Test
    public void categoryOpensNumberedPhraseList() {
        PhraseActivity activity = openCategory(0);
        assertEquals("Greetings", activity.getActionBar().getTitle());
        assertEquals("Üdvözlés", activity.getActionBar().getSubtitle());
        ListView list = activity.findViewById(R.id.lvPhrases);
        assertEquals(5, list.getAdapter().getCount());
        View first = row(activity, 0);
        // Rows are numbered from 1: position 0 shows "1. " and position 2 shows "3. ".
        assertEquals("1. ", text(first, R.id.tvIndex));
        assertEquals("Good morning", text(first, R.id.tvTitle));
        assertEquals("Jó reggelt", text(first, R.id.tvKo));
        assertEquals("yoh REG-gelt", text(first, R.id.tvPin));
        assertEquals("3. ", text(row(activity, 2), R.id.tvIndex));
    }

    @Test
    public void rowHidesMissingPronunciationAndRepeatedText() {
        // Row 3 of Greetings has no pronunciation field, so tvPin is hidden. Row 1 of category 5
        // shows the same text, "Bank", in English and Hungarian, so tvKo is hidden there instead.
        View yes = row(openCategory(0), 3);
        assertEquals(View.GONE, yes.findViewById(R.id.tvPin).getVisibility());
        assertEquals(View.VISIBLE, yes.findViewById(R.id.tvKo).getVisibility());
        View bank = row(openCategory(5), 1);
        assertEquals("Bank", text(bank, R.id.tvTitle));
        assertEquals(View.GONE, bank.findViewById(R.id.tvKo).getVisibility());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.tvPin).getVisibility());
    }

    @Test
    public void searchNarrowsByEnglishAndHighlights() {
        PhraseActivity activity = openCategory(0);
        EditText search = activity.findViewById(R.id.etSearch);
        ListView list = activity.findViewById(R.id.lvPhrases);

        // Matching ignores case: "MOR" finds "Good morning", and the span runs from 5 to 8, over
        // "mor".
        search.setText("MOR");
        assertEquals(1, list.getAdapter().getCount());
        TextView title = row(activity, 0).findViewById(R.id.tvTitle);
        Spanned highlighted = (Spanned) title.getText();
        TextAppearanceSpan span = highlighted.getSpans(0, highlighted.length(), TextAppearanceSpan.class)[0];
        assertEquals(5, highlighted.getSpanStart(span));
        assertEquals(8, highlighted.getSpanEnd(span));

        search.setText("szia");
        assertEquals("Hungarian text is not searched", 0, list.getAdapter().getCount());

        search.setText("");
        assertEquals(5, list.getAdapter().getCount());
        // With the search cleared, the title goes back to plain, unhighlighted text.
        assertFalse(((TextView) row(activity, 0).findViewById(R.id.tvTitle)).getText() instanceof Spanned);
    }

    @Test
    public void filterDropsItemsWithoutEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        // "Hiba~hee-bo" has no English field, so the non-empty filter "to" drops it. An empty
        // filter restores all three items in the caller's own list, and the item still shows its
        // Hungarian text.
        List<String> phrases = new ArrayList<>(Arrays.asList("Hiba~hee-bo", "Ma~mo~Today", "Holnap~HOL-nop~Tomorrow"));
        PhraseDetailAdapter adapter = new PhraseDetailAdapter(context, phrases);
        adapter.filter("to");
        assertEquals(Arrays.asList("Ma~mo~Today", "Holnap~HOL-nop~Tomorrow"), phrases);
        adapter.filter("");
        assertEquals(3, phrases.size());
        View row = adapter.getView(0, null, new ListView(context));
        assertEquals("Hiba", text(row, R.id.tvKo));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvKo).getVisibility());
    }

    @Test
    public void tappingRowSelectsItAndSpeaks() {
        PhraseActivity activity = openCategory(0);
        // A click expands the row and gives it the selected background; clicking row 1 afterwards
        // collapses row 0, so only one row is selected at a time.
        row(activity, 0).performClick();
        View first = row(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.llInfo).getVisibility());
        assertEquals(R.drawable.bg_cardview_selected, shadowOf(first.findViewById(R.id.rlCourse).getBackground()).getCreatedFromResId());
        assertEquals("Jó reggelt", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        row(activity, 1).performClick();
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.llInfo).getVisibility());
        assertEquals(R.drawable.bg_cardview, shadowOf(row(activity, 0).findViewById(R.id.rlCourse).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.llInfo).getVisibility());
    }

    @Test
    public void playSpeaksHungarianText() {
        PhraseActivity activity = openCategory(1);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit with SUCCESS itself so that the listener sets the "hu" locale.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("hu", speech.getCurrentLanguage().getLanguage());
        row(activity, 2).performClick();
        // The row click has already spoken the phrase; clearing first shows that the play button
        // speaks it again.
        speech.clearLastSpokenText();
        row(activity, 2).findViewById(R.id.imgPlay).performClick();
        // Item 2 of category 1 is spoken as its field 0 only.
        assertEquals("Három", speech.getLastSpokenText());
    }

    @Test
    public void copyPutsHungarianOnClipboard() {
        PhraseActivity activity = openCategory(0);
        row(activity, 0).findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Jó reggelt", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesAndStaysAcrossOpenings() {
        // Each openCategory call builds new activities, so the icon seen after reopening reflects
        // the stored favourites.
        ImageView favourite = row(openCategory(0), 0).findViewById(R.id.imgView);
        assertEquals(R.drawable.ic_fav, drawableOf(favourite));
        favourite.performClick();
        assertEquals(R.drawable.ic_fav_active, drawableOf(favourite));

        favourite = row(openCategory(0), 0).findViewById(R.id.imgView);
        assertEquals(R.drawable.ic_fav_active, drawableOf(favourite));
        favourite.performClick();
        assertEquals(R.drawable.ic_fav, drawableOf(favourite));
        assertEquals(R.drawable.ic_fav, drawableOf(row(openCategory(0), 0).findViewById(R.id.imgView)));
    }

    @Test
    public void recordStopAndPlayOwnVoice() {
        RecordActivity activity = openRecorder();
        assertEquals("Jó reggelt", text(activity.getWindow().getDecorView(), R.id.tvPhrase));
        assertEquals("yoh REG-gelt", text(activity.getWindow().getDecorView(), R.id.tvPin));
        // Granted before any click, so the first click starts recording instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Button record = activity.findViewById(R.id.btnRecord);
        Button play = activity.findViewById(R.id.btnPlay);
        assertFalse(play.isEnabled());

        record.performClick();
        assertEquals("Stop", record.getText().toString());
        record.performClick();
        assertEquals("Record", record.getText().toString());
        assertTrue(play.isEnabled());

        File recording = new File(activity.getCacheDir(), "recording.3gp");
        // The player is prepared from this path, so media info is registered for it first; the
        // create listener captures the player that play() builds internally.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        play.performClick();
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void recordAsksForMicrophoneFirst() {
        RecordActivity activity = openRecorder();
        Button record = activity.findViewById(R.id.btnRecord);
        record.performClick();
        // Without the permission, the first click only requests RECORD_AUDIO and leaves the button
        // at Record.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Record", record.getText().toString());

        // Request code 1 equals REQUEST_RECORD_AUDIO; a denial keeps the button at Record and only
        // a grant starts recording.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Record", record.getText().toString());
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Stop", record.getText().toString());
    }
}
