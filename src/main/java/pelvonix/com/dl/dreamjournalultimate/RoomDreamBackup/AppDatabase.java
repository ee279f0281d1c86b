package pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup;

import android.content.Context;

import androidx.room.e0_2;
import androidx.room.f0_2;

import app.dream.DreamDao;

public abstract class AppDatabase extends f0_2 {

    private static AppDatabase instance;

    /**
     * Builds the "dream-backup" database on the first call, then returns that same instance.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            instance =
                    e0_2.a(context,
                            AppDatabase.class,
                            "dream-backup")
                            .b()
                            .a();
        }
        return instance;
    }

    /**
     * AppDatabase_Impl provides this.
     */
    public abstract DreamDao getDreamDao();
}
