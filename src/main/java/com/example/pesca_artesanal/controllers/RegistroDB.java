/*
 * Stores Registro objects in a local SQLite table named registro and implements IRegistroDB's
 * lookups, listing, insert, delete and update on it. SQLiteOpenHelper opens or creates the
 * database file on the first getReadableDatabase or getWritableDatabase call and runs onCreate
 * once to build the table. Reads map each row to a Registro by column positions 0 to 9, which
 * follow the column order of the CREATE TABLE statement, so that statement and the readers must
 * change together. lista fills and returns one list held in a field.
 */
package com.example.pesca_artesanal.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.example.pesca_artesanal.interfaces.IRegistroDB;
import com.example.pesca_artesanal.models.Registro;

import java.util.ArrayList;
import java.util.List;

public class RegistroDB extends SQLiteOpenHelper implements IRegistroDB  {

    private static final String DATABASE ="zppBD.db" ;
    private final Context contexto;
    /**
     * Shared across calls to lista, which clears and refills it; every caller of lista receives
     * this same list object, so a later call replaces the contents an earlier caller holds.
     */
    private List<Registro> registrosList = new ArrayList<>();

    public RegistroDB(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        // The database file is always zppBD.db; the name argument is not used.
        super(context, DATABASE, factory, version);
        contexto = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. _id is assigned by AUTOINCREMENT, and
        // the column order here fixes the indexes used by extraerRegistro and lista.
        db.execSQL(" CREATE TABLE registro (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "descripcion TEXT, type INTEGER, user INTEGER," +
                " date TEXT, especie INTEGER, cantidad REAL,lat REAL,lng REAL,geojson TEXT)");
    }





    @Override
    public Registro elemento(int rowId) {
         SQLiteDatabase db = getReadableDatabase();
        // rowId is an int, so concatenating it puts only a number into the SQL.
        String query = "SELECT * FROM registro WHERE _id = " + rowId;
        System.out.println("query "+query);
         Cursor cursor = db.rawQuery(query, null);
        try{
           // Reads only the first row; _id is the primary key, so at most one row matches. Returns
           // null when none does.
           if( cursor.moveToNext()){
               return extraerRegistro(cursor);
            }

        }catch (Exception e){
          Log.d("TAG", "Error elemento(id) registroBD"+e.getMessage());
           // Errors are logged and then rethrown to the caller; finally still closes the cursor.
           throw e;
        }finally{
            if( cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first.
     */
    private Registro extraerRegistro(Cursor cursor) {
        System.out.println("extraer ");
            Registro r = new Registro();
                      r.setId(cursor.getInt(0));
                      r.setDescripcion(cursor.getString(1));
                      r.setType(cursor.getInt(2));
                      r.setUser(cursor.getInt(3));
                      r.setDate(cursor.getString(4));
                      r.setEspecie(cursor.getInt(5));
                      r.setCantidad(cursor.getDouble(6));
                      r.setLat(cursor.getDouble(7));
                      r.setLng(cursor.getDouble(8));
                      r.setGeojson(cursor.getString(9));

                return r;
    }







    @Override
    public Registro elemento(String title) {
        System.out.println("query dos ");
        SQLiteDatabase db = getReadableDatabase();
        Registro registro = null;

        // descripcion is bound as an argument. Several rows can share a description; with no ORDER
        // BY, SQLite decides which comes first, and only that one is returned.
        Cursor cursor = db.rawQuery("SELECT * FROM registro WHERE  descripcion = ?  ", new String[]{title});
        System.out.println("çursor2 "+cursor.getCount());

        try{
            if( cursor.moveToNext()){
                registro = extraerRegistro(cursor);
            }
        }catch (Exception e){
            Log.d("TAG", "Error elemento(title) LibroBD"+e.getMessage());
            throw e;
        }finally{
            if( cursor != null){
                cursor.close();
            }
        }
        return registro;
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<Registro> lista() {
        SQLiteDatabase db = this.getReadableDatabase();

        // select all query
        String select_all_registro = "SELECT * FROM registro ORDER BY _id ASC";
        Cursor cursor = db.rawQuery(select_all_registro, null);
        System.out.println("çursor lista"+cursor.getCount());
        // looping through all rows and adding to list
        registrosList.clear();
        // moveToFirst is false on an empty table, which leaves the list empty; otherwise rows are
        // added in ascending _id order.
        if (cursor.moveToFirst()) {

            do {

                Registro reg = new Registro(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                                                cursor.getInt(3), cursor.getString(4), cursor.getInt(5),
                                                cursor.getDouble(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getString(9));

                        registrosList.add(reg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return registrosList;
    }

    /**
     * _id is not put, so SQLite assigns a new one and any id set on registro is not stored.
     */
    @Override
    public void agregar(Registro registro) {
        System.out.println("entro por aca");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("descripcion", registro.getDescripcion());
        values.put("type", registro.getType());
        values.put("user", registro.getUser());
        values.put("date", registro.getDate());
        values.put("especie", registro.getEspecie());
        values.put("cantidad", registro.getCantidad());
        values.put("lat", registro.getLat());
        values.put("lng", registro.getLng());
        values.put("geojson", registro.getGeojson());


        // Inserting Row
        db.insert("registro", null, values);
      }

    @Override
    public void borrar(int id) {
        System.out.println("eliminater");
        SQLiteDatabase db = this.getWritableDatabase();
        // An id with no row deletes nothing.
        db.delete("registro", "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Overwrites every column except _id on the row picked by the id argument, not by any id
     * inside registro.
     */
    @Override
    public void actualizar(int id, Registro registro) {
        System.out.println("upgradesss");
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put("descripcion", registro.getDescripcion());
        values.put("type", registro.getType());
        values.put("user", registro.getUser());
        values.put("date", registro.getDate());
        values.put("especie", registro.getEspecie());
        values.put("cantidad", registro.getCantidad());
        values.put("lat", registro.getLat());
        values.put("lng", registro.getLng());
        values.put("geojson", registro.getGeojson());

        db.update("registro",values, where, whereArgs);
    }
}
