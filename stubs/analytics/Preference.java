// Stand-in for the analytics library's stored preference: only the members this project calls.
package analytics;

import android.content.SharedPreferences;

public class Preference<T> {
    private final SharedPreferences prefs;
    private final String key;
    private final T fallback;

    public Preference(SharedPreferences prefs, String key, T fallback) {
        this.prefs = prefs;
        this.key = key;
        this.fallback = fallback;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        Object value = prefs.getAll().get(key);
        return value == null ? fallback : (T) value;
    }

    public void set(T value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) editor.remove(key);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, value.toString());
        editor.apply();
    }
}
