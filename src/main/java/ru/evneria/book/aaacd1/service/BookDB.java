/*
 * Stores the book's layout in SQLite as two tables: one holds page records, each a text range or
 * an image link inside a chapter file, and the other holds chapter titles with the page each
 * chapter starts on. A schema change drops and rebuilds both tables. The same rebuild is also
 * available on its own, so a caller can empty stored pagination without changing the version.
 */
package ru.evneria.book.aaacd1.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookDB extends SQLiteOpenHelper {
    public static final String PAGES_TABLE = "pages_table";
    public static final String CONTENTS_TABLE = "contents_table";
    public static final String NUMBER_PART = "number_part";
    public static final String FILENAME_PART = "filename_part";
    public static final String FIRST_CHAR_PAGE = "first_char_page";
    public static final String LEN_PAGE = "len_page";
    public static final String LINK_IMG = "link_img";
    public static final String TYPE_PAGE = "type_page";
    public static final String NAME_CHAPTER = "name_chapter";
    public static final String START_PAGE = "start_page";
    /**
     * Both names refer to the "_id" column, the autoincrement key of pages_table and of
     * contents_table respectively.
     */
    public static final String NUMBER_PAGE = "_id";
    public static final String NUMBER_CHAPTER = "_id";

    public static final String DATABASE_NAME = "book_db.db";
    /**
     * Raising this number makes onUpgrade run, which discards every stored page and chapter.
     */
    public static final int DATABASE_VERSION = 1;

    //просто sql-запрос для создания базы
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE pages_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "number_part INTEGER,"
            + "filename_part TEXT,"
            + "first_char_page INTEGER,"
            + "len_page INTEGER,"
            + "link_img TEXT,"
            + "type_page INTEGER"
            + ");";
    private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
            + "pages_table";

    private static final String SQL_CREATE_ENTRIES1 = "CREATE TABLE contents_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "name_chapter TEXT,"
            + "start_page INTEGER"
            + ");";
    private static final String SQL_DELETE_ENTRIES1 = "DROP TABLE IF EXISTS "
            + "contents_table";


    public BookDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop succeed even when a table is absent, and dropping first keeps
        // CREATE TABLE from failing on an existing table; all stored rows are lost.
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_DELETE_ENTRIES1);
        onCreate(db);
    }

    /**
     * Empties both tables on an already open database without a version change, so a fresh
     * pagination run never mixes with rows from an earlier layout.
     */
    public void onTruncate(SQLiteDatabase db) {
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_DELETE_ENTRIES1);
        db.execSQL(SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES1);
    }

 }
