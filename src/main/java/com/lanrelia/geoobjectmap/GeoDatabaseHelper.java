/*
 * Stores the app's local records in one SQLite database with four tables: stamps tied to a
 * coordinate id, liked coordinates, liked comments and blocked comments. Each table has a private
 * nested class. That class holds the table and column names and builds the CREATE TABLE and CREATE
 * INDEX statements, and a private create method runs them from onCreate or onUpgrade. Public
 * methods insert, update, delete, count and query through the writable or readable database of the
 * one helper that getInstance returns. Inserts bind positional VALUES parameters in the column
 * order of each CREATE TABLE, so the two must change together.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class GeoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file; changing it makes the helper open or create a different file,
     * leaving existing data behind.
     */
    private static final String DATABASE_NAME = "my_database";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it triggers
     * onUpgrade, which needs a matching branch for the new step.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * The one helper the process uses, created on first demand by getInstance.
     */
    private static GeoDatabaseHelper instance = null;

    /**
     * Private, so helpers only come from getInstance; the null factory means default cursors are
     * used.
     */
    private GeoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // ==================================================================
    // スタンプ (バージョン初期)
    // ==================================================================

    // 「スタンプ」テーブル
    private static class Stamp {

        public static final String TABLE_NAME = "stamp";

        // 列名
        private static final String ID_COLUMN_NAME = BaseColumns._ID;

        /**
         * Declared TEXT, while the insert methods bind a long. SQLite's TEXT affinity stores the
         * number as text, so the String arguments used in lookups and deletes still match it.
         */
        private static final String COORDINATE_ID_COLUMN_NAME = "coordinate_id";

        private static final String NAME_COLUMN_NAME = "name";

        private static final String TOP_PICTURE_THUMBNAIL_FILE_NAME = "top_picture_thumbnail_file_name";

        /**
         * Milliseconds from System.currentTimeMillis at insert, or the caller's value on update;
         * getAllStamps sorts on it.
         */
        private static final String STAMP_TIME_COLUMN_NAME = "stamp_time";

        // SQL生成
        public static String getCreateTableSql() {
            // Five columns in this exact order; insertStamp binds its VALUES by position. _id is
            // INTEGER PRIMARY KEY, so it aliases the rowid, and binding NULL lets SQLite assign
            // the next id.
            return "CREATE TABLE " + Stamp.TABLE_NAME
                    + " ("
                    + Stamp.ID_COLUMN_NAME + " INTEGER PRIMARY KEY NOT NULL"
                    + ", " + Stamp.COORDINATE_ID_COLUMN_NAME + " TEXT NOT NULL"
                    + ", " + Stamp.NAME_COLUMN_NAME + " TEXT"
                    + ", " + Stamp.TOP_PICTURE_THUMBNAIL_FILE_NAME + " TEXT"
                    + ", " + Stamp.STAMP_TIME_COLUMN_NAME + " INTEGER NOT NULL"
                    + " ) ;";
        }

        /**
         * Builds the index named stamp_table_coordinate_id_index, which serves the coordinate_id
         * lookups in getStampsByCoordinateId, hasStamp and deleteStampsByCoordinateId.
         */
        public static String getCreateIndexCoordinateIdSql() {
            return "CREATE INDEX " + Stamp.TABLE_NAME + "_table_"
                    +     Stamp.COORDINATE_ID_COLUMN_NAME + "_index"
                    +  " ON " + Stamp.TABLE_NAME
                    +  " (" + Stamp.COORDINATE_ID_COLUMN_NAME + ") ;";
        }

        /**
         * Index on stamp_time, which serves the ORDER BY in getAllStamps.
         */
        public static String getCreateIndexStampTimeSql() {
            return "CREATE INDEX " + Stamp.TABLE_NAME + "_table_"
                        +     Stamp.STAMP_TIME_COLUMN_NAME + "_index"
                        +  " ON " + Stamp.TABLE_NAME
                        +  " (" + Stamp.STAMP_TIME_COLUMN_NAME + ") ;";
        }

        /**
         * Index names must be unique across the whole database, so each builder puts its table
         * name first; this one yields stamp_table_point_name_index.
         */
        public static String getCreateIndexPointNameSql() {
            return "CREATE INDEX " + Stamp.TABLE_NAME + "_table_point_"
                        +     Stamp.NAME_COLUMN_NAME + "_index"
                        +  " ON " + Stamp.TABLE_NAME
                        +  " (" + Stamp.NAME_COLUMN_NAME + ") ;";
        }

    }

    // スタンプをインサートする
    public long insertStamp(String coordinateId, String pointTitle, String pointImageFile) {
        // SQLStatement 作成
        SQLiteDatabase db = getWritableDatabase();
        // The five placeholders map to _id, coordinate_id, name, thumbnail file name and
        // stamp_time, in that order.
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + Stamp.TABLE_NAME + " VALUES(?, ?, ?, ?, ?)");

        // value設定
        // ID(主キー)
        statement.bindNull(1);

        // 地点のID
        if (coordinateId == null) {
            statement.bindNull(2);
        } else {
            // Long.valueOf throws NumberFormatException for a non-numeric id, before any row is
            // written. For example, "123" is bound as 123 and stored as the text 123.
            statement.bindLong(2, Long.valueOf(coordinateId));
        }

        // 地点名
        if (pointTitle == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, pointTitle);
        }

        // トップ画像のサムネイルファイル名
        if (pointImageFile == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, pointImageFile);
        }

        // スタンプの日付
        statement.bindLong(5, System.currentTimeMillis());

        // The finally block closes the compiled statement even when executeInsert throws.
        long newId;
        try {
            newId = statement.executeInsert();
        } finally {
            statement.close();
        }
        // executeInsert reports failure as -1; turning that into an exception means callers only
        // ever receive a real row id.
        if (newId == -1) {
            throw new SQLiteException("Failed to INSERT INTO " + Stamp.TABLE_NAME);
        }
        return newId;
    }

    // スタンプの更新
    public long updateStamp(long id, String coordinateId, String title, String imageFile, long stampTime) {
        SQLiteDatabase db = getWritableDatabase();
        // Overwrites all four data columns of the row whose _id matches. The caller supplies
        // stampTime, so an update does not refresh it to the current time.
        String sql = "UPDATE " + Stamp.TABLE_NAME
                + " SET " + Stamp.COORDINATE_ID_COLUMN_NAME + "=?"
                + ", " + Stamp.NAME_COLUMN_NAME + "=?"
                + ", " + Stamp.TOP_PICTURE_THUMBNAIL_FILE_NAME + "=?"
                + ", " + Stamp.STAMP_TIME_COLUMN_NAME + "=? "
                + " WHERE " + Stamp.ID_COLUMN_NAME + "=?";

        SQLiteStatement statement = db.compileStatement(sql);
        if (coordinateId == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, Long.valueOf(coordinateId));
        }
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }

        if (imageFile == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, imageFile);
        }
        statement.bindLong(4, stampTime);
        statement.bindLong(5, id);

        // Number of rows changed: 1 when the id exists, 0 when it does not, since _id is the
        // primary key.
        long updateCount = statement.executeUpdateDelete();
        statement.close();
        return updateCount;

    }

    // 全スタンプを日付降順で取得
    public Cursor getAllStamps() {
        // The cursor is returned open, newest stamp first; the caller must close it and can turn
        // each row into a SearchCriteria with readStamp.
        SQLiteDatabase db = getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + Stamp.TABLE_NAME
                + " ORDER BY " + Stamp.STAMP_TIME_COLUMN_NAME + " DESC", null);
    }

    // スタンプの数を取得
    public long getStampCount() {
        // Stays -1 only if no cursor or no row comes back; COUNT(*) always yields one row, so the
        // usual result is 0 or more.
        long stampCount = -1;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor =
                db.rawQuery("SELECT COUNT(*) FROM " + Stamp.TABLE_NAME, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                stampCount = cursor.getLong(0);
            }
            cursor.close();
        }
        return stampCount;
    }

    // 地点のIDでスタンプを検索する
    public List<SearchCriteria> getStampsByCoordinateId(String coordinateId) {
        SQLiteDatabase db = getReadableDatabase();
        List<SearchCriteria> stamps = new ArrayList<>();
        String sql = "SELECT * FROM " + Stamp.TABLE_NAME
                + " WHERE " + Stamp.COORDINATE_ID_COLUMN_NAME + "=?";
        // The id goes in as a selection argument rather than being joined into the SQL; it matches
        // coordinate ids stored as text.
        Cursor cursor = db.rawQuery(sql,
                new String[] { coordinateId });
         if (cursor != null) {
            // moveToFirst is false on an empty result, which leaves the list empty. The do-while
            // reads the first row before advancing.
            if (cursor.moveToFirst()) {
                do {
                    SearchCriteria searchCriteria = readStamp(cursor);
                    stamps.add(searchCriteria);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return stamps;
    }

    // スタンプの有無を確認する
    public boolean hasStamp(String coordinateId) {

        boolean hasStamp = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor =
                db.rawQuery("SELECT COUNT(*) FROM " + Stamp.TABLE_NAME
                + " WHERE " + Stamp.COORDINATE_ID_COLUMN_NAME + "=?",
                new String[] { coordinateId });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Any count above zero means at least one stamp exists for the coordinate.
                hasStamp = cursor.getLong(0) > 0;
            }
            cursor.close();
        }
        return hasStamp;
    }

    // スタンプを削除する
    public boolean deleteStampById(long stampId) {
        SQLiteDatabase db = getWritableDatabase();
        // delete returns how many rows it removed. The long id is passed as a string argument, and
        // true means exactly one row was removed.
        return db.delete(Stamp.TABLE_NAME,
                Stamp.ID_COLUMN_NAME + "=?",
                new String[] { String.valueOf(stampId) })
                > 0;
    }

    // 地点IDでスタンプを削除する
    public boolean deleteStampsByCoordinateId(String coordinateId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every stamp for the coordinate at once; true if at least one existed.
        return db.delete(Stamp.TABLE_NAME,
                Stamp.COORDINATE_ID_COLUMN_NAME + "=?",
                new String[] { coordinateId })
                > 0;
    }

    // カーソルの現在行からスタンプを読み込む
    public static SearchCriteria readStamp(Cursor cursor) {
        // Columns are looked up by name, so any cursor that contains these five columns works,
        // whatever its column order. The method reads only the current row and does not move the
        // cursor.
        long id = cursor.getLong(cursor.getColumnIndex(Stamp.ID_COLUMN_NAME));
        String coordinateId = cursor.getString(cursor.getColumnIndex(Stamp.COORDINATE_ID_COLUMN_NAME));
        String name = cursor.getString(cursor.getColumnIndex(Stamp.NAME_COLUMN_NAME));
        String topPictureThumbnail = cursor.getString(cursor.getColumnIndex(Stamp.TOP_PICTURE_THUMBNAIL_FILE_NAME));
        long stampTime = cursor.getLong(cursor.getColumnIndex(Stamp.STAMP_TIME_COLUMN_NAME));
        return new SearchCriteria(id, coordinateId, name, topPictureThumbnail, stampTime);
    }

    // スタンプテーブルの生成
    private void createStampTable(SQLiteDatabase db) {
        // The table has to exist before its indexes are created, so the CREATE TABLE runs first.
        db.execSQL(Stamp.getCreateTableSql());
        db.execSQL(Stamp.getCreateIndexCoordinateIdSql());
        db.execSQL(Stamp.getCreateIndexStampTimeSql());
        db.execSQL(Stamp.getCreateIndexPointNameSql());

    }

    // ==================================================================
    // 地点お気に入り (バージョン2)
    // ==================================================================

    // 「お気に入り」テーブル
    private static class LikesOfGeoObject {
        public static final String TABLE_NAME = "likes_of_geo_object";

        // 列名
        private static final String ID_COLUMN_NAME = BaseColumns._ID;
        private static final String COORDINATE_ID_COLUMN_NAME = "coordinate_id";
        private static final String TIME_COLUMN_NAME = "time";

        // sql文を作成する
        public static String getCreateTableSql() {
            // Three columns in this order, which insertLikeOfGeoObject binds by position.
            return "CREATE TABLE " + LikesOfGeoObject.TABLE_NAME
                    + " ("
                    + LikesOfGeoObject.ID_COLUMN_NAME + " INTEGER PRIMARY KEY NOT NULL"
                    + ", " + LikesOfGeoObject.COORDINATE_ID_COLUMN_NAME + " TEXT NOT NULL"
                    + ", " + LikesOfGeoObject.TIME_COLUMN_NAME + " INTEGER NOT NULL"
                    + " ) ;";
        }

        public static String getCreateIndexCoordinateIdSql() {
            return "CREATE INDEX " + LikesOfGeoObject.TABLE_NAME + "_table_"
                    +     LikesOfGeoObject.COORDINATE_ID_COLUMN_NAME + "_index"
                    +  " ON " + LikesOfGeoObject.TABLE_NAME
                    +  " (" + LikesOfGeoObject.COORDINATE_ID_COLUMN_NAME + ") ;";
        }

        public static String getCreateIndexTimeIdSql() {
            return "CREATE INDEX " + LikesOfGeoObject.TABLE_NAME + "_table_"
                    +     LikesOfGeoObject.TIME_COLUMN_NAME + "_index"
                    +  " ON " + LikesOfGeoObject.TABLE_NAME
                    +  " (" + LikesOfGeoObject.TIME_COLUMN_NAME + ") ;";
        }
    }

    // 地点のお気に入りを追加する
    public long insertLikeOfGeoObject(String coordinateId) {
        // No unique constraint exists on coordinate_id, so liking the same coordinate twice stores
        // two rows. hasLikeOfGeoObject still answers true, and deleteLikesOfGeoObject removes both
        // rows.
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + LikesOfGeoObject.TABLE_NAME
                + " VALUES(?, ?, ?)");

        // ID(主キー)
        statement.bindNull(1);

        // 地点ID
        statement.bindLong(2, Long.valueOf(coordinateId));

        // 登録日時
        statement.bindLong(3, System.currentTimeMillis());

        long newId = statement.executeInsert();
        statement.close();
        // Same as the other inserts: -1 from executeInsert becomes an SQLiteException, so the
        // returned id is always a real row.
        if (newId == -1) {
            throw new SQLiteException("Failed to INSERT INTO " + LikesOfGeoObject.TABLE_NAME);
        }
        return newId;
    }

    // あるお気に入りを削除
    public boolean deleteLikesOfGeoObject(String coordinateId) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every like row for the coordinate; true when at least one was removed.
        return db.delete(LikesOfGeoObject.TABLE_NAME,
                LikesOfGeoObject.COORDINATE_ID_COLUMN_NAME + "=?",
                new String[] { coordinateId })
                > 0;
    }

    // 地点のお気に入りの有無を確認する
    public boolean hasLikeOfGeoObject(String coordinateId) {
        boolean hasLike = false;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + LikesOfGeoObject.TABLE_NAME
                        + " WHERE " + LikesOfGeoObject.COORDINATE_ID_COLUMN_NAME + "=?",
                new String[]{coordinateId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The like exists when any row for the coordinate is counted.
                hasLike = cursor.getLong(0) > 0;
            }
            cursor.close();
        }
        return hasLike;
    }

    /**
     * Creates the table and then its two indexes; onCreate calls it on a fresh install and
     * onUpgrade calls it when moving up from version 1.
     */
    private void createLikesOfGeoObjectTable(SQLiteDatabase db) {
        db.execSQL(LikesOfGeoObject.getCreateTableSql());
        db.execSQL(LikesOfGeoObject.getCreateIndexCoordinateIdSql());
        db.execSQL(LikesOfGeoObject.getCreateIndexTimeIdSql());
    }

    // ==================================================================
    // コメントお気に入り (バージョン2)
    // ==================================================================

    // 「コメントお気に入り」テーブル
    private static class LikesOfComment {
        public static final String TABLE_NAME = "likes_of_comment";

        // 列名
        private static final String ID_COLUMN_NAME = BaseColumns._ID;
        private static final String COMMENT_ID_COLUMN_NAME = "comment_id";
        private static final String TIME_COLUMN_NAME = "time";

        // sql文を作成する
        public static String getCreateTableSql() {
            // Same three-column layout as the coordinate likes, with comment_id in place of
            // coordinate_id.
            return "CREATE TABLE " + LikesOfComment.TABLE_NAME
                    + " ("
                    + LikesOfComment.ID_COLUMN_NAME + " INTEGER PRIMARY KEY NOT NULL"
                    + ", " + LikesOfComment.COMMENT_ID_COLUMN_NAME + " TEXT NOT NULL"
                    + ", " + LikesOfComment.TIME_COLUMN_NAME + " INTEGER NOT NULL"
                    + " ) ;";
        }

        /**
         * Builds the index on comment_id, under the name
         * likes_of_comment_table_coordinate_id_index.
         */
        public static String getCreateIndexCoordinateIdSql() {
            return "CREATE INDEX " + LikesOfComment.TABLE_NAME + "_table_coordinate_id_index"
                    +  " ON " + LikesOfComment.TABLE_NAME
                    +  " (" + LikesOfComment.COMMENT_ID_COLUMN_NAME+ ") ;";
        }

        public static String getCreateIndexTimeIdSql() {
            return "CREATE INDEX " + LikesOfComment.TABLE_NAME + "_table_"
                    +     LikesOfComment.TIME_COLUMN_NAME + "_index"
                    +  " ON " + LikesOfComment.TABLE_NAME
                    +  " (" + LikesOfComment.TIME_COLUMN_NAME + ") ;";
        }
    }

    // コメントのお気に入り
    public long insertLikeOfComment(String commentId){
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + LikesOfComment.TABLE_NAME
                        +" VALUES(?, ?, ?)");

        statement.bindNull(1);
        // The comment id must parse as a long, or NumberFormatException is thrown; it is stored as
        // text through the column's affinity.
        statement.bindLong(2, Long.valueOf(commentId));
        statement.bindLong(3, System.currentTimeMillis());

        long newId = statement.executeInsert();
        statement.close();
        if (newId == -1){
            throw new SQLiteException("Failed to INSERT INTO "+LikesOfComment.TABLE_NAME);
        }
        return newId;
    }

    // あるコメントのお気に入りを削除
    public boolean deleteLikesOfComment(String commentId){
        SQLiteDatabase db = getWritableDatabase();
        // Removes every like row for the comment, including duplicates stored by repeated inserts.
        return db.delete(LikesOfComment.TABLE_NAME,
                LikesOfComment.COMMENT_ID_COLUMN_NAME + "=?",
                new String[]{commentId})
                >0;
    }

    // コメントお気に入りの有無を確認する
    public boolean hasLikeOfComment(String commentId){
        boolean hasLike = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+LikesOfComment.TABLE_NAME
                    + " WHERE " + LikesOfComment.COMMENT_ID_COLUMN_NAME + "=?",
                new String[]{commentId});
        if (cursor != null){
        if (cursor.moveToFirst()){
            hasLike = cursor.getLong(0) > 0;
        }
        cursor.close();
        }
            return hasLike;
    }

    /**
     * Creates the comment-like table and its two indexes; it is called from both onCreate and
     * onUpgrade.
     */
    private void createLikesOfCommentTable( SQLiteDatabase db) {
        db.execSQL(LikesOfComment.getCreateTableSql());
        db.execSQL(LikesOfComment.getCreateIndexCoordinateIdSql());
        db.execSQL(LikesOfComment.getCreateIndexTimeIdSql());
    }

    // ==================================================================
    // ブロックコメント (バージョン3)
    // ==================================================================

    // ブロックしたコメント
    private static class BlockedComment {
        public static final String TABLE_NAME = "blocked_comment";

        // 列名
        private static final String ID_COLUMN_NAME = BaseColumns._ID;
        private static final String COMMENT_ID_COLUMN_NAME = "comment_id";
        private static final String TIME_COLUMN_NAME = "time";

        // sql文を作成する
        public static String getCreateTableSql() {
            // Columns are _id, comment_id and time; insertBlockedComment binds them by position.
            return "CREATE TABLE " + BlockedComment.TABLE_NAME
                    + " ("
                    + BlockedComment.ID_COLUMN_NAME + " INTEGER PRIMARY KEY NOT NULL"
                    + ", " + BlockedComment.COMMENT_ID_COLUMN_NAME + " TEXT NOT NULL"
                    + ", " + BlockedComment.TIME_COLUMN_NAME + " INTEGER NOT NULL"
                    + " ) ;";
        }

        public static String getCreateIndexCommentIdSql() {
            return "CREATE INDEX " + BlockedComment.TABLE_NAME + "_table_"
                    +     BlockedComment.COMMENT_ID_COLUMN_NAME + "_index"
                    +  " ON " + BlockedComment.TABLE_NAME
                    +  " (" + BlockedComment.COMMENT_ID_COLUMN_NAME + ") ;";
        }

        public static String getCreateIndexTimeSql() {
            return "CREATE INDEX " + BlockedComment.TABLE_NAME + "_table_"
                    +     BlockedComment.TIME_COLUMN_NAME + "_index"
                    +  " ON " + BlockedComment.TABLE_NAME
                    +  " (" + BlockedComment.TIME_COLUMN_NAME + ") ;";
        }
    }

    // ブロックしたコメントをインサートする
    public long insertBlockedComment(String commentId) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + BlockedComment.TABLE_NAME
                +" VALUES(?, ?, ?)");

        statement.bindNull(1);
        // A non-numeric comment id throws NumberFormatException here, so nothing is inserted.
        statement.bindLong(2, Long.valueOf(commentId));
        statement.bindLong(3, System.currentTimeMillis());

        long newId = statement.executeInsert();
        statement.close();
        if (newId == -1){
            throw new SQLiteException("Failed to INSERT INTO "+BlockedComment.TABLE_NAME);
        }
        return newId;
    }

    // ブロックしたコメントか判定してフラグ
    public boolean isCommentBlocked(String commentId){
        boolean isBlocked = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + BlockedComment.TABLE_NAME
                + " WHERE " + BlockedComment.COMMENT_ID_COLUMN_NAME + "=?",
                new String[]{commentId});
        if (cursor != null) {
            if (cursor.moveToFirst()){
                // A comment counts as blocked when at least one row holds its id.
                isBlocked = cursor.getLong(0) > 0;
            }
            cursor.close();
        }
        return isBlocked;
    }

    /**
     * Added by the version 3 step; onCreate and onUpgrade both reach it.
     */
    private void createBlockedCommentTable(SQLiteDatabase db) {
        db.execSQL(BlockedComment.getCreateTableSql());
        db.execSQL(BlockedComment.getCreateIndexCommentIdSql());
        db.execSQL(BlockedComment.getCreateIndexTimeSql());
    }

    // ==================================================================

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, and builds all four tables at the current
        // layout; onUpgrade is not called on that path.
        createStampTable(db);
        createLikesOfGeoObjectTable(db);
        createLikesOfCommentTable(db);
        createBlockedCommentTable(db);
    }

    /**
     * Each branch adds the tables of one version step, so a jump covers every step in between. For
     * example, 1→3 runs both branches, while 2→3 runs only the blocked-comment one. Existing stamp
     * rows are kept because no table is dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2 && newVersion >= 2) {
            createLikesOfGeoObjectTable(db);
            createLikesOfCommentTable(db);
        }

        if(oldVersion < 3 && newVersion >= 3){
            createBlockedCommentTable(db);
        }
    }

    /**
     * synchronized stops two threads from each creating a helper. The application context is kept
     * so that the shared helper does not hold on to an Activity.
     */
    public static synchronized GeoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GeoDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}
