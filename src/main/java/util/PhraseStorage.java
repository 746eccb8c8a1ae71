package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the favourites JSON in the app's SharedPreferences, so it outlives a restart.
 */
public class PhraseStorage {
    private static final String KEY_FAVORITES = "favorites";
    private final SharedPreferences preferences;

    public PhraseStorage(Context context) {
        preferences = context.getSharedPreferences("phrases", Context.MODE_PRIVATE);
    }

    public String loadFavorites() {
        return preferences.getString(KEY_FAVORITES, null);
    }

    public void saveFavorites(String favorites) {
        preferences.edit().putString(KEY_FAVORITES, favorites).apply();
    }
}
