/*
 * Exports the signed-in user's dreams that are not marked deleted into a chosen document, as plain
 * text or CSV, off the main thread. doInBackground pages through the cloud query a thousand rows
 * at a time and switches to the local datastore if the cloud returns nothing. It then hands the
 * full list to exportText or exportCsv, which write through the ContentResolver to outputUri.
 * exportSucceeded is the result flag set along this path, and onPostExecute passes it to the
 * export fragment if that fragment still exists.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.model.Dream;

import csv.CSVWriter;

import util.DateFormatter;

public class DreamExportTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Used only for its ContentResolver when writing.
     */
    private Context context;
    /**
     * Weak, so the running task does not keep a closed fragment alive; onPostExecute drops the
     * result if the fragment was collected.
     */
    WeakReference<SettingsActivity.DreamExportFragment> fragmentRef;
    /**
     * True selects the text export, false the CSV export.
     */
    private Boolean textFormat;
    /**
     * Must be non-null by the time of writing; a null Uri throws inside the write's try block and
     * is reported as a failed export.
     */
    private final Uri outputUri;
    /**
     * Set to true before a write, which sets it to false when it fails; false also when the local
     * datastore has no dreams.
     */
    private Boolean exportSucceeded;

    public DreamExportTask(Context context, SettingsActivity.DreamExportFragment fragment, Boolean textFormat, Uri outputUri) {
        this.context = context;
        this.fragmentRef = new WeakReference<>(fragment);
        this.textFormat = textFormat;
        this.outputUri = outputUri;
    }

    //Downloads all cloud dreams in increments of 1000 until it reaches the end of the list. Then it calls the export function.
    //Falls back to the local datastore when the cloud query returns nothing
    private void queryCloudDreams(Boolean isText, int skip_interval, final ArrayList<Dream> dream_list) {
        // Each call fetches one page, newest dream date first with ties by latest update, after
        // skipping skip_interval thousand rows. With 2500 dreams the pages hold 1000, 1000 and
        // 500; the short third page ends the recursion and all 2500 are exported. With exactly
        // 2000, the third page is empty but dream_list is not, so the 2000 are exported.
        List<Dream> query_list = new ArrayList<>();
        ParseQuery<Dream> query = new ParseQuery<>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.setSkip(skip_interval * 1000);

        try {
            // A failed query is printed and treated as an empty page. On a later page this ends
            // the paging, and the export goes ahead with the dreams already gathered.
            query_list = query.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty page after full ones ends the paging with the dreams already collected.
        if (query_list.size() > 0 || dream_list.size() > 0) {
            dream_list.addAll(query_list);

            if (query_list.size() == 1000) {
                queryCloudDreams(isText, skip_interval + 1, dream_list);
            } else {
                exportSucceeded = true;
                if (isText) {
                    exportText(dream_list);
                } else {
                    exportCsv(dream_list);
                }
            }
        } else {
            // An empty first page, including one from a failed query, switches to the local datastore.
            // It starts again at page 0 with a fresh list.
            queryLocalDreams(isText, 0, new ArrayList<Dream>());
        }
    }

    /**
     * Uses the same paging and ordering as queryCloudDreams but reads from the local datastore,
     * and has no further fallback.
     */
    private void queryLocalDreams(Boolean isText, int skip_interval, final ArrayList<Dream> dream_list) {
        List<Dream> query_list = new ArrayList<>();
        ParseQuery<Dream> query = new ParseQuery<>("Dream");
        query.whereEqualTo("owner", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isDeleted", true);
        query.orderByDescending("date");
        query.addDescendingOrder("updatedAt");
        query.setLimit(1000);
        query.setSkip(skip_interval * 1000);
        query.fromLocalDatastore();
        try {
            query_list = query.find();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An empty page after full ones ends the paging with the dreams already collected.
        if (query_list.size() > 0 || dream_list.size() > 0) {
            dream_list.addAll(query_list);
            if (query_list.size() == 1000) {
                queryLocalDreams(isText, skip_interval + 1, dream_list);
            } else {
                exportSucceeded = true;
                if (isText) {
                    exportText(dream_list);
                } else {
                    exportCsv(dream_list);
                }
            }
        } else {
            // When the local datastore is empty too, no output stream is opened and nothing is
            // written.
            exportSucceeded = false;
        }
    }

    /**
     * Writes a six-column header, then one row per dream in list order. The fifth column, titled
     * Notes, holds the mood text, and the untitled sixth holds "Lucid Dream" when
     * getWasLucidDreamValue is 1. For example, tags [sleep, sea] with a lucid value of 1 give the
     * row date, "(sleep, sea)", title, body, mood, "Lucid Dream". Missing tags, body or mood
     * become empty cells.
     */
    private void writeCsvRows(List<Dream> dream_list, CSVWriter csvWriter) {
        List<String> dream_details_list = new ArrayList<>();
        // add column names
        dream_details_list.add("Date");
        dream_details_list.add("Tags");
        dream_details_list.add("Title");
        dream_details_list.add("Body");
        dream_details_list.add("Notes");
        dream_details_list.add("");
        String array[] = dream_details_list.toArray(new String[0]);
        csvWriter.writeNext(array);
        dream_details_list.clear();
        //add dream details
        for (final Dream dream : dream_list) {
            //date
            dream_details_list.add(DateFormatter.formatDate(dream.getDreamDate()));
            //tags
            String tags = joinTags(dream.getTags());
            if (tags != null) dream_details_list.add("("+ tags + ")");
            else dream_details_list.add("");
            //title
            dream_details_list.add(dream.getTitle());

            //body
            if (dream.getBody() != null && dream.getBody().length() > 0) {
                dream_details_list.add(dream.getBody());
            } else {
                dream_details_list.add("");
            }

            //mood
            if (dream.getMood() != null && dream.getMood().length() > 0) {
                dream_details_list.add(dream.getMood());
            } else {
                dream_details_list.add("");
            }

            //lucid attr
            if (dream.getWasLucidDreamValue() != null && dream.getWasLucidDreamValue().intValue() == 1) {
                dream_details_list.add("Lucid Dream");
            } else {
                dream_details_list.add("");
            }

            String array2[] = dream_details_list.toArray(new String[0]);
            csvWriter.writeNext(array2);
            dream_details_list.clear();
        }
    }

    //Writes the dream strings as CSV to the output Uri
    private void exportCsv(List<Dream> dream_list) {
        ContentResolver contentResolver = context.getContentResolver();
        OutputStream outputStream;
        try {
            // requireNonNull throws for a null Uri. Like any failure while opening or writing,
            // this is recorded to Crashlytics and sets exportSucceeded to false.
            outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            CSVWriter csvWriter = new CSVWriter(new OutputStreamWriter(outputStream));
            writeCsvRows(dream_list, csvWriter);
            // Closing the writer flushes its buffer into the stream, then closes the stream.
            csvWriter.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            exportSucceeded = false;
        }
    }

    /**
     * Returns null for a null or empty list so callers can skip the tag parts. Otherwise it joins
     * the tags with ", " and adds no trailing separator, so [a, b, c] gives "a, b, c".
     */
    private String joinTags(List<String> tags_list) {
        if (tags_list == null || tags_list.size() == 0) return null;
        else {

            StringBuilder sb = new StringBuilder();
            for (int i =0; i < tags_list.size(); i++) {
                if (i != (tags_list.size() - 1)) {
                    sb.append(tags_list.get(i) + ", ");
                } else {
                    sb.append(tags_list.get(i));
                }
            }
            return sb.toString();

        }
    }

    //Writes the dream strings as formatted text to the output Uri
    private void exportText(List<Dream> dream_list) {
        // The whole document is built in memory first and then written in one call.
        final StringBuilder sb = new StringBuilder();
        Date today = DateFormatter.now();
        String date_header = DateFormatter.monthName(today) + " " + DateFormatter.dayOfMonth(today) + ", " + DateFormatter.year(today);
        sb.append("** Dream Journal Ultimate Export **\n");
        sb.append(date_header).append("\n\n");

        // For each dream it writes a dashed date line, an optional parenthesized tag line, an
        // optional "Lucid Dream" line and a dashed title line, then the body and mood only when
        // they are non-empty.
        for (final Dream dream : dream_list) {
            sb.append("\n-------").append("  ").append(DateFormatter.formatDate(dream.getDreamDate())).append(" -------\n"); //date

            //tags
            String tags = joinTags(dream.getTags());
            if (tags != null) sb.append("(").append(tags).append(")\n\n");

            //lucid attr
            if (dream.getWasLucidDreamValue() != null && dream.getWasLucidDreamValue().intValue() == 1) {
                sb.append("Lucid Dream" + "\n");
            }

            sb.append("---").append("  ").append(dream.getTitle()).append(" ---\n"); //title

            //body
            if (dream.getBody() != null && dream.getBody().length() > 0) {
                sb.append(dream.getBody()).append("\n\n");
            }

            //mood
            if (dream.getMood() != null && dream.getMood().length() > 0) {
                sb.append(dream.getMood()).append("\n\n\n");
            }

        }
        ContentResolver contentResolver = context.getContentResolver();
        OutputStream outputStream;
        try {
            outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            outputStream.write(sb.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            exportSucceeded = false;
        }
    }


    @Override
    protected Void doInBackground(Void... params) {
        if (this.textFormat) {
            // Both branches start the same cloud query from page 0 with a fresh list, and only the
            // format flag differs. All querying and writing happens on this background thread, and
            // the outcome travels only in exportSucceeded.
            queryCloudDreams(true, 0, new ArrayList<Dream>());
        } else {
            queryCloudDreams(false, 0, new ArrayList<Dream>());
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns.
        SettingsActivity.DreamExportFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.onExportFinished(exportSucceeded);
        }
    }
}
