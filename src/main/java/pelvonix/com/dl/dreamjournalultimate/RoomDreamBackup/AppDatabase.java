/*
 * Holds one process-wide Room database named "dream-backup", built lazily on the first getDatabase
 * call. The method is synchronized, so concurrent first calls still build a single instance.
 * Because of fallbackToDestructiveMigration, a version change with no matching migration drops and
 * recreates the tables, and their rows are lost.
 */
package pelvonix.com.dl.dreamjournalultimate.RoomDreamBackup;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dream.DreamDao;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static synchronized AppDatabase getDatabase(Context context) {
        if (instance == null) {
            instance =
                    Room.databaseBuilder(context,
                            AppDatabase.class,
                            "dream-backup")
                            .fallbackToDestructiveMigration()
                            .build();
        }
        return instance;
    }

    /**
     * Implemented by the generated AppDatabase_Impl, which creates the DAO once and caches it.
     */
    public abstract DreamDao getDreamDao();
}
