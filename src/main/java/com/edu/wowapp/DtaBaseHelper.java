/*
 * Wraps a SQLite database named DataProtect that holds one DataFlow table of name and contact
 * text, keyed by an autoincrement _id. Each method opens the writable database itself; insertData
 * and updateData close it after the write.
 */
package com.edu.wowapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DtaBaseHelper extends SQLiteOpenHelper {

    static final String DB_Nam="DataProtect";
    static final String TB_Nam="DataFlow";
    static final  int DATABASE_VERSION=1;
    static final String _IDInd="_id";
    private static final String Cont_Nam="name";
    private static final String Cont_Numb="contact";
    /**
     * Produces CREATE TABLE DataFlow (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, contact
     * TEXT), run once when the database file is first created.
     */
    static final String CREATE_DB_TABLE=" CREATE TABLE "+TB_Nam+" ("+_IDInd+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ " " + Cont_Nam+" TEXT, "+Cont_Numb+" TEXT)";
    private SQLiteDatabase db;
    DtaBaseHelper(Context context){
        super(context, DB_Nam, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DB_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Any version change drops the table and rebuilds it, discarding every stored row.
        db.execSQL("DROP TABLE IF EXISTS "+TB_Nam);
        onCreate(db);
    }
    public boolean insertData(String name, String contact){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(Cont_Nam, name);
        contentValues.put(Cont_Numb,contact);
        long result= db.insert(TB_Nam,null,contentValues);
        db.close();
        // SQLiteDatabase.insert returns -1 on failure, otherwise the new row id.
        return result != -1;
    }
    public Cursor getAllData(){
        SQLiteDatabase db=this.getWritableDatabase();
        // The database is left open because the returned cursor reads from it; the caller closes
        // the cursor.
        return db.rawQuery("Select * from "+TB_Nam,null);

    }
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    public boolean updateData(String id,String name,String  contact){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put(Cont_Nam, name);
        contentValues.put(Cont_Numb,contact);
        int resault= db.update(TB_Nam,contentValues, _IDInd+" =?",new String[]{id});
        db.close();
        // True when at least one row had the given _id.
        return resault > 0;
    }
    public Integer deleteData(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        Integer rows=db.delete(TB_Nam,_IDInd+" =?", new String[]{id});
        // Number of rows removed: 0 when no row has that id, otherwise 1, since _id is unique.
        return rows;
    }
}
