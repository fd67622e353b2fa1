/*
 * Keeps rows of a name plus four answer strings in one SQLite table, "students", inside a database
 * file whose name the caller chooses. The helper creates the table on first open. When the stored
 * schema version is below 3, it drops and recreates the table, so the stored rows are lost. The
 * insert, update and clear methods each open the writable database and close it again, while
 * delete by id leaves it open. Reading returns a live cursor over every row.
 */
package com.edu.wowapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;

public class DynamicDatbase extends SQLiteOpenHelper{

    private SQLiteDatabase db;
    /**
     * Holds the file name given to the constructor; the parent class keeps its own copy for
     * getDatabaseName.
     */
    public String databaseName;

    public DynamicDatbase(Context context, String name) {
        super(context, name, null, 3);
        databaseName = name;
    }

    static final String _ID= "_id";
    static final String Cont_Nam = "name";
    static final String Cont_sol1 = "an1";
    static final String Cont_sol2 = "an2";
    static final String Cont_sol3 = "an3";
    static final String Cont_sol4 = "an4";
    static final String Cont_Numb = "contact";
    static final int STUDENTS = 1;
    static final int STUDENT_ID = 2;
    static final String STUDENTS_TABLE_NAME = "students";

    private static HashMap<String, String> STUDENTS_PROJECTION_MAP;

    /**
     * Every column except the key is NOT NULL, so an insert with a null value returns -1 and an
     * update with one throws.
     */
    static final String CREATE_DB_TABLE =
            " CREATE TABLE " + STUDENTS_TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    " name TEXT NOT NULL, " +
                    " an1 TEXT NOT NULL, " +
                    " an2 TEXT NOT NULL, " +
                    " an3 TEXT NOT NULL, " +
                    " an4 TEXT NOT NULL);";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+STUDENTS_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public String getDatabaseName() {
        return super.getDatabaseName();
    }

    public boolean insertData(String name,String answer1,String answer2,String answer3,String answer4 ){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Cont_Nam, name);
        cv.put(Cont_sol1, answer1);
        cv.put(Cont_sol2, answer2);
        cv.put(Cont_sol3, answer3);
        cv.put(Cont_sol4, answer4);
        // insert yields the new row id, or -1 when the row could not be stored, and the method
        // maps that to false or true.
        long result=db.insert(STUDENTS_TABLE_NAME, null, cv);

        db.close();
        if(result==-1){
            return false;
        }else{

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(STUDENTS_TABLE_NAME);
            return true;
        }
    }
    /**
     * The caller owns the returned cursor and must close it; the database stays open so the cursor
     * remains readable.
     */
    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("Select * from " + STUDENTS_TABLE_NAME, null);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public boolean updateData(String id,String name,String answer1,String answer2,String answer3,String answer4){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Cont_Nam, name);
        cv.put(Cont_sol1, answer1);
        cv.put(Cont_sol2, answer2);
        cv.put(Cont_sol3, answer3);
        cv.put(Cont_sol4, answer4);

        // Matches the row whose _id equals the given string; res counts the changed rows, so an
        // unknown id gives false.
        int res=db.update(STUDENTS_TABLE_NAME,cv,_ID + " =?",new String[]{id});
        db.close();
        return res > 0;
    }

    public Integer deleteData(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        // Returns how many rows were removed, or 0 when no row has that id.
        return db.delete(STUDENTS_TABLE_NAME,_ID + " =?",new String[]{id});

    }
    public void reset() throws SQLException {
        SQLiteDatabase db=this.getWritableDatabase();
        // Requires the table to exist: a plain DROP without IF EXISTS makes execSQL throw
        // otherwise, and then the table is not recreated.
        db.execSQL("drop table "+STUDENTS_TABLE_NAME);
        onCreate(db);
        db.close();
    }
    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes all rows but keeps the table; because of AUTOINCREMENT, later rows still get ids
        // above the largest id ever used.
        db.execSQL("delete from "+ STUDENTS_TABLE_NAME);
        db.close();
    }
}
