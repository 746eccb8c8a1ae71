/*
 * Displays phrase items in a list, where each item is one string of '~'-separated fields: field 2
 * is the title, field 1 is an optional extra line, and field 0 is shown, copied and checked
 * against favorites. The adapter owns the backing list and shrinks or restores it in place through
 * filter, which works from a snapshot taken on its first call. getView reuses a DetailViewHolder
 * kept as the row's tag and binds it with bindPhrase, which reads the adapter's selectedPhrase,
 * filterQuery and favorites. Row clicks set selectedPhrase and redraw the list, while favorite
 * taps change the shared favorites list and save it as JSON through PhraseStorage.
 */
package phrase.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.RecordActivity;
import asi.education.language.learnhungarian.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.PhraseStorage;
import util.ViewUtils;

public class PhraseDetailAdapter extends ArrayAdapter<String> {
    /**
     * Kept apart from ArrayAdapter's own context; the holder uses it for colors, the clipboard,
     * toasts and starting the record activity.
     */
    private final Context context;
    /**
     * The same list object handed to super, so clearing and refilling it in filter changes what
     * ArrayAdapter reports as its count and items.
     */
    private List<String> phrases;
    private PhraseDetailAdapter.OnPhraseActionListener listener;

    /**
     * Loaded once in the constructor and changed by favorite taps; each change is written back in
     * full.
     */
    private final List<String> favorites;
    private final Gson gson;
    /**
     * Runtime type for List<String>, so Gson reads and writes the favorites as a list of strings
     * rather than a raw list.
     */
    private final Type listType;

    private static final String TAG = RecyclerView.Adapter.class.getSimpleName();
    private final PhraseStorage storage;
    /**
     * Item string of the last clicked row; bindPhrase expands the info area and uses the selected
     * background for the row whose item equals it.
     */
    public String selectedPhrase;

    public PhraseDetailAdapter(Context context, List<String> phrases) {
        // Resource id 0 is passed because getView is overridden and inflates its own layout.
        super(context, 0, phrases);

        this.phrases = phrases;
        this.context = context;

        gson = new Gson();
        listType = new TypeToken<List<String>>() {}.getType();
        storage = new PhraseStorage(context);

        String storedFavorites = storage.loadFavorites();
        // A null or empty stored value starts a new empty list; otherwise the stored JSON is
        // parsed as a list of strings.
        favorites = !TextUtils.isEmpty(storedFavorites) ? gson.fromJson(storedFavorites, listType) : new ArrayList<>();
    }

    private void bindHolder(PhraseDetailAdapter.DetailViewHolder holder, String item, final int pos) {
        holder.bindPhrase(item, pos);
    }

    private List<String> originalPhrases;
    private String filterQuery;
    // Items are '~'-separated fields; only field 2 is matched against the query.
    public void filter(String charText) {
        // The query and field 2 are both lower-cased in the default locale, so matching ignores
        // case.
        String filterText = charText.toLowerCase(Locale.getDefault());

        // Only the first call takes the snapshot; later calls filter from it, so both narrowing
        // and widening the query work.
        if (originalPhrases == null) {
            originalPhrases = new ArrayList<>();
            originalPhrases.addAll(this.phrases);
        }

        // Clearing in place instead of assigning a new list keeps ArrayAdapter pointing at the
        // same object.
        this.phrases.clear();
        // Saved for bindPhrase, which highlights the match in each title while this is non-empty.
        filterQuery = filterText;

        // An empty query puts back every snapshot item in its original order.
        if (filterText.length() == 0) {
            this.phrases.addAll(originalPhrases);
        } else {
            for (String phrase : originalPhrases) {
                try {
                    // Example: with query 'ba', an item 'x~y~Bad' is kept because 'bad' contains
                    // 'ba'; an item with fewer than three fields throws on index 2, is printed and
                    // left out.
                    if (phrase.split("~")[2].toLowerCase(Locale.getDefault()).contains(filterText)) {
                        this.phrases.add(phrase);
                    }
                } catch (Exception e) {
                    System.out.println("Exception " + phrase);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the position itself, so each position reports its own view type.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        DetailViewHolder holder;

        // A new row inflates the layout and stores its holder as the tag; a recycled row takes its
        // holder from the tag instead of looking up its views again.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.detail_adapter, null);
            // The holder keeps the listener present when it is created, so setListener reaches
            // only rows created afterwards.
            holder = new DetailViewHolder(context, convertView, listener);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }

        // The shown index is one-based, e.g. position 0 displays '1. '.
        bindHolder(holder, phrases.get(position), position + 1);

        return convertView;
    }

    public void setListener(OnPhraseActionListener listener) {
        this.listener = listener;
    }

    public void highlightMatch(TextView textView, String text, String query) {
        // Both strings are lower-cased in Locale.US and only the first match is used; e.g. text
        // 'Hello' with query 'LL' gives start 2 and end 4.
        int startIndex = text.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US));
        int endIndex = startIndex + query.length();

        // Only a match changes the text view; without one this method sets nothing.
        if (startIndex != -1) {
            try {
                Spannable spannable = new SpannableString(text);
                // The single empty state set matches every view state, so the span color stays the
                // same in all states.
                ColorStateList color = new ColorStateList(new int[][]{new int[0]}, new int[]{ViewUtils.getColor(context, R.color.word_blue)});
                // Null family and size -1 keep the view's own font and size while adding bold and
                // the color.
                TextAppearanceSpan boldSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null);
                spannable.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannable);
            } catch (Exception e) {
                // If building or applying the span throws, the plain text is shown instead.
                textView.setText(text);
            }
        }
    }

    /**
     * Holds a row's views and the item it shows; as an inner class it reads and changes the
     * adapter's selectedPhrase, favorites, storage and filterQuery.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected Context context;
        protected String item;
        protected PhraseDetailAdapter.OnPhraseActionListener listener;

        protected TextView titleView, pinView, koView, indexView;
        protected ImageView recordIcon, favoriteIcon, playIcon, copyIcon;
        protected LinearLayout infoLayout;

        private View rootView;
        private final LinearLayout courseLayout;
        /**
         * -1 until the first bind, then the one-based index passed from getView.
         */
        private int position = -1;

        public DetailViewHolder(Context context, View itemView, PhraseDetailAdapter.OnPhraseActionListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            this.rootView = itemView;

            titleView = itemView.findViewById(R.id.tvTitle);
            pinView = itemView.findViewById(R.id.tvPin);
            koView = itemView.findViewById(R.id.tvKo);

            indexView = itemView.findViewById(R.id.tvIndex);

            favoriteIcon = itemView.findViewById(R.id.imgView);
            // MULTIPLY tints the favorite icon red once per holder, not on each bind.
            favoriteIcon.setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);

            recordIcon = itemView.findViewById(R.id.imgRecord);
            playIcon = itemView.findViewById(R.id.imgPlay);
            copyIcon = itemView.findViewById(R.id.imgCopy);

            infoLayout = itemView.findViewById(R.id.llInfo);
            courseLayout = itemView.findViewById(R.id.rlCourse);

            // One listener serves the row and all four icons; onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            favoriteIcon.setOnClickListener(this);
            recordIcon.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            copyIcon.setOnClickListener(this);
        }

        public void bindPhrase(String sentence, int pos) {
            position = pos;
            item = sentence;

            // equals is called on the item, so a null selectedPhrase compares false and the row
            // gets the plain background.
            if (sentence.equals(selectedPhrase)) {
                infoLayout.setVisibility(View.VISIBLE);
                courseLayout.setBackgroundResource(R.drawable.bg_cardview_selected);
            } else {
                courseLayout.setBackgroundResource(R.drawable.bg_cardview);
                infoLayout.setVisibility(View.GONE);
            }

            String[] parts = item.split("~");
            indexView.setText(pos + ". ");

            // A missing field 2 is caught here and checked before the comparison below; the parts[1]
            // read is not guarded.
            try {
                if (!TextUtils.isEmpty(filterQuery)) {
                    highlightMatch(titleView, parts[2], filterQuery);
                } else {
                    titleView.setText(parts[2]);
                }
            } catch (Exception e) {
                System.out.println("Exception " + item);
            }

            // A non-empty field 1 shows the extra line and turns field 0 red; otherwise the extra
            // line is hidden and field 0 is black.
            if (!TextUtils.isEmpty(parts[1])) {
                pinView.setVisibility(View.VISIBLE);
                pinView.setText(parts[1]);
                koView.setTextColor(ViewUtils.getColor(PhraseDetailAdapter.this.context, R.color.red));
            } else {
                koView.setTextColor(ViewUtils.getColor(PhraseDetailAdapter.this.context, R.color.black));
                pinView.setVisibility(View.GONE);
            }

            // Field 0 is hidden when it equals the title, e.g. 'a~~a' splits into three fields
            // with fields 0 and 2 both 'a'.
            if (parts.length > 2 && parts[0].equals(parts[2])) {
                koView.setVisibility(View.GONE);
            } else {
                koView.setVisibility(View.VISIBLE);
            }

            koView.setText(parts[0]);

            // Favorite state on bind is looked up with field 0.
            if (ViewUtils.containsPhrase(parts[0], favorites)) {
                favoriteIcon.setImageResource(R.drawable.ic_fav_active);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_fav);
            }
        }

        @Override
        public void onClick(View v) {
            // Dispatch is by the clicked view's id; a view matched by no case, such as the row
            // itself, goes to default.
            switch (v.getId()) {
                case R.id.imgCopy:
                    ClipboardManager clipboard = (ClipboardManager) PhraseDetailAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only field 0 is copied, under the label 'phrase'.
                    ClipData clip = ClipData.newPlainText("phrase", item.split("~")[0]);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(PhraseDetailAdapter.this.context, "Copy to clipboard", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.imgPlay:
                    if (this.listener != null) {
                        this.listener.onPlayClicked(this.item);
                    }
                    break;
                case R.id.imgRecord:
                    Intent intent = new Intent(PhraseDetailAdapter.this.context, RecordActivity.class);
                    // The whole item string is sent under the key 'korean'; NEW_TASK is added
                    // because startActivity is called on a context that may not be an activity.
                    intent.putExtra("korean", this.item);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PhraseDetailAdapter.this.context.startActivity(intent);
                    break;
                case R.id.imgView:
                    // Toggle: an item not yet in favorites is added and shows the active icon,
                    // otherwise it is removed; here the whole item string is what is stored.
                    if (!ViewUtils.containsPhrase(this.item, favorites)) {
                        favoriteIcon.setImageResource(R.drawable.ic_fav_active);
                        favorites.add(this.item);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.ic_fav);
                        favorites.remove(this.item);
                    }
                    // The full list is serialized and saved after each toggle, so storage matches
                    // the list in memory.
                    storage.saveFavorites(gson.toJson(favorites, listType));
                    break;
                default:
                    // Redrawing every row clears the highlight of the row selected before, then
                    // the listener is told of the new selection.
                    selectedPhrase = this.item;
                    notifyDataSetChanged();
                    if (this.listener != null) {
                        this.listener.onPhraseSelected(this.item);
                    }
                    break;
            }
        }
    }

    /**
     * Both callbacks receive the full '~'-separated item string.
     */
    public interface OnPhraseActionListener {
        void onPhraseSelected(String phrase);
        void onPlayClicked(String phrase);
    }
}
