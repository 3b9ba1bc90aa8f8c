// Stand-in for the analytics library's database: only the members this project calls.
package analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class AnalyticsDatabase extends AppComponent {
    private SQLiteDatabase db;

    public AnalyticsDatabase(UploadService service) {
        super(service);
    }

    @Override
    public void initialize() {
        db = host.context.openOrCreateDatabase("analytics.db", Context.MODE_PRIVATE, null);
        super.initialize();
    }

    public void prepare() {
        db.execSQL("CREATE TABLE IF NOT EXISTS trigger_uris (trigger_uri TEXT NOT NULL, timestamp_millis INTEGER NOT NULL)");
    }

    public boolean isAvailable() {
        return db.isOpen();
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }
}
