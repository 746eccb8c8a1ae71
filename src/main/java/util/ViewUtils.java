package util;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.List;

public class ViewUtils {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Phrases are matched on field 0, the text before the first '~', so a whole item and its
     * field 0 find the same stored entry.
     */
    public static boolean containsPhrase(String phrase, List<String> phrases) {
        String key = phrase.split("~")[0];
        for (String entry : phrases) {
            if (entry.split("~")[0].equals(key)) {
                return true;
            }
        }
        return false;
    }
}
