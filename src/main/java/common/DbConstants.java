package common;

/** Name and schema version of the app's database (db.DataBaseHelper). */
public final class DbConstants {

    private DbConstants() {
    }

    public static final String DATABASE_NAME = "hjclass.db";
    public static final int DATABASE_VERSION = 45;
}
