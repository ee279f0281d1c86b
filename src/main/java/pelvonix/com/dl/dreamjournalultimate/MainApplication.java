/*
 * Sets up process-wide state once when the app starts. It keeps the application context in a
 * static field for code that holds no Context, and it installs multidex support before other
 * classes load. It then configures the Parse client: the local datastore is enabled and the four
 * ParseObject subclasses are registered before Parse.initialize runs. The client uses an OkHttp
 * builder with explicit timeouts. The server address comes from the system property parse.server
 * when that is set, and otherwise from a built-in default.
 */
package pelvonix.com.dl.dreamjournalultimate;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;

import billing.BillingHelper;

import init.AppInitializer;

import app.model.ActivityEntry;
import app.model.Dream;
import app.model.DreamInterpretation;
import app.model.Feedback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainApplication extends MultiDexApplication {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Returns null until onCreate has stored the context, so callers that run earlier get nothing
     * usable.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // already be loaded when onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Called before initialize; the configuration below also turns on enableLocalDataStore.
        Parse.enableLocalDatastore(this);
        ParseObject.registerSubclass(Dream.class);
        ParseObject.registerSubclass(ActivityEntry.class);
        ParseObject.registerSubclass(Feedback.class);
        ParseObject.registerSubclass(DreamInterpretation.class);
        AppInitializer.initialize(this);

        // Create an OkHttpClient builder
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Set timeout intervals
        okHttpClientBuilder.callTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // Create configs
        final Parse.Configuration parseConfig = new Parse.Configuration.Builder(this)
                .applicationId(BillingHelper.decode("NyMlARVzWyIaKwI2IBxLGFgmEh43XxsaJiIjJCQIKwUTIhwCLAciNA==\n", "oidjsFolmrhuoi8"))
                .enableLocalDataStore()
                .clientBuilder(okHttpClientBuilder)
                .server(System.getProperty("parse.server", "https://server.example/parse/"))
                .build();

        // OkHttp's callTimeout of 40 s bounds the whole call, including its connect, read and
        // write phases.
        Parse.initialize(parseConfig);
        // Requested only after initialize, because it needs a configured client; it runs
        // asynchronously.
        ParseUser.enableRevocableSessionInBackground();
    }
}
