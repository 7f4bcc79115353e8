/*
 * Stores notification records as tab-delimited text through Settings.getNotes and setNotes, not in
 * the SQLite table this helper creates. addNotification appends one record per call to the stored
 * notes string. getAllNotifications splits that string back into NotificationObject instances in
 * insertion order. The SQLiteOpenHelper callbacks only create the single notifications table, or
 * drop and recreate it, and neither record method touches that table.
 */
package abix.rahmet.database;

import abix.rahmet.utils.Settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SqlDb extends SQLiteOpenHelper {
    private SQLiteDatabase db;
    private Settings settings;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "notificationDB";
    private static final String TABLE_NOTIFICATIONS = "notificationsTable";
    private static final String COLUMN_NOTIFICATION_DTM = "c_noficationDTM";
    private static final String COLUMN_NOTIFICATION_PACKAGE = "c_notificationPackage";
    private static final String COLUMN_NOTIFICATION_TEXT = "c_notificationText";
    private static final String COLUMN_PK = "_id";

    public SqlDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        settings = new Settings(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DBSQL", "create");
        String createNotificationTable =
                "CREATE TABLE " + TABLE_NOTIFICATIONS
                    + " (" + COLUMN_PK
                    + " INTEGER PRIMARY KEY, " + COLUMN_NOTIFICATION_PACKAGE
                    + " TEXT, " + COLUMN_NOTIFICATION_TEXT
                    + " TEXT, " + COLUMN_NOTIFICATION_DTM
                    + " TEXT" + ")";
        db.execSQL(createNotificationTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row: it drops the table and rebuilds it through
        // onCreate with the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(db);
    }

    private SQLiteDatabase getWDB() {
        return this.getWritableDatabase();
    }

    public void addNotification(NotificationObject notification) {
        String tmp = "";
        Log.d("SQL", "111111111111 = " + notification.getNotificationPackage());
        // Records whose text is exactly "[]" are skipped, and the text must be non-null for equals
        // to run. A saved record is the package, a tab, the text, a tab, the date-time, then a
        // double tab as terminator. A field that contains a tab would therefore shift the fields
        // when they are read back.
        if (!notification.getNotificationText().equals("[]")) {
            tmp = tmp + notification.getNotificationPackage() + "\t";
            tmp = tmp + notification.getNotificationText() + "\t";
            tmp = tmp + notification.getNotificationDTM() + "\t\t";
            Log.d("SQL", "SAVE = " + tmp);
            // This reads and rewrites the whole notes string, so each save grows it by one record.
            settings.setNotes(settings.getNotes() + tmp);
        }
    }

    public List<NotificationObject> getAllNotifications() {
        List<NotificationObject> list = new ArrayList<>();
        String tmp = settings.getNotes();
        Log.d("SQL", "tmp = " + tmp);
        // Example: "a\tb\tc\t\tx\ty\tz\t\t" splits into "a\tb\tc" and "x\ty\tz", because split
        // drops the trailing empty piece. Each piece then splits on single tabs.
        String[] s1 = tmp.split("\t\t");
        Log.d("sql", "s1 length = " + s1.length);
        for (int i = 0; i < s1.length; i++) {
            String[] s2 = s1[i].split("\t");
            Log.d("sql", "s2 length = " + s1.length);
            // Pieces with fewer than three fields, such as an empty notes string, are skipped, and
            // any fields after the third are ignored.
            if (s2.length >= 3) {
                Log.d("SQL", "S2[0] = " + s2[0]);
                Log.d("SQL", "S2[1] = " + s2[1]);
                Log.d("SQL", "S2[2] = " + s2[2]);
                NotificationObject notification = new NotificationObject();
                notification.setNotificationPackage(s2[0]);
                notification.setNotificationText(s2[1]);
                notification.setNotificationDTM(s2[2]);
                list.add(notification);
            }
        }
        return list;
    }

}
