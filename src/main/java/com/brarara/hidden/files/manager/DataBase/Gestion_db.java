/*
 * Wraps the archivos table of the SQLite database that helper opens. One method inserts a file
 * row, one deletes a row by _id, one finds a row by its ruta_ocul value, and one lists every row
 * of a given tipo. Each call opens its own database handle through the shared helper and closes it
 * before returning, so no connection is held between calls and the methods can be called in any
 * order. Rows come back as objeto_archivo values built from the five columns in table order.
 */
package com.brarara.hidden.files.manager.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Gestion_db {

    /**
     * A single helper per instance; it creates the table the first time the database is opened.
     */
    helper mi_base_datos;

    //Instanciar objeto
    public Gestion_db(Context context) {

        mi_base_datos= new helper(context);
    }



    /***************************************************************************************************************
     *
     *                                         ANADIR DATOS
     */
    public void insertar_archivo(long _ID, String nombre, String tipo,String ruta, String ruta_ocul) {

        // insert reports a failure, such as a duplicate _id on the primary key, by returning -1
        // instead of throwing. That result is dropped here, so a duplicate leaves the existing row
        // unchanged and the caller is not told.
        SQLiteDatabase db= mi_base_datos.getWritableDatabase();

        if(db!=null){

            ContentValues nuevaApp = new ContentValues();

            nuevaApp.put("_id", _ID);
            nuevaApp.put("nombre", nombre);
            nuevaApp.put("tipo", tipo);
            nuevaApp.put("ruta", ruta);
            nuevaApp.put("ruta_ocul", ruta_ocul);

            db.insert("archivos", null, nuevaApp);


            db.close();


        }



    }


    /***************************************************************************************************************
     *
     *                                          BORRAR DATOS
     */

    //Borrar archivo por id
    public void borrar(long id_item){

        SQLiteDatabase database_matches=mi_base_datos.getWritableDatabase();

        // The id is written straight into the where clause; an unknown id matches zero rows and
        // nothing is removed.
        database_matches.delete("archivos", "_id" + "=" + id_item, null);

        database_matches.close();

    }



    /**************************************************************************************************
     *
     *                                        RECUPERAR DATOS
     */

    public objeto_archivo recuperar_Dato_Objeto(String ruta_ocul) {


        SQLiteDatabase db = mi_base_datos.getReadableDatabase();

        // Stays null unless a matching row is read below.
        objeto_archivo datos_recuperados_objeto = null;

        String[] CAMPOS_TODOS = new String[]{"_id", "nombre",
                "tipo",  "ruta","ruta_ocul"};

        // Looks up a row by "ruta_ocul"; only the first matching row is read, and with none the
        // answer is null.
        Cursor cursor =db.query("archivos",CAMPOS_TODOS,
                "ruta_ocul" +"=?",new String[]{String.valueOf(ruta_ocul)},
                null,null,null,null);

        if(cursor!=null && cursor.moveToFirst()){

            // Column indexes 0 to 4 follow the CAMPOS_TODOS order, so reordering that array
            // changes which value reaches each constructor argument.
            datos_recuperados_objeto = new objeto_archivo(cursor.getLong(0), cursor.getString(1),
                    cursor.getString(2),cursor.getString(3),cursor.getString(4));
        }

        //Cerramos bd
        db.close();
        cursor.close();

        return datos_recuperados_objeto;

    }
    /***************************************************************************************************************
     *
     *                                         RECUPERAR DATOS TIPO ARRAY
     */

    //Recuperar archivos por tipo
    public List<objeto_archivo> recuperar_Datos_Listado_Objetos(String tipo) {

        SQLiteDatabase db = mi_base_datos.getReadableDatabase();


        // Returned even when no row matches, so callers get an empty list, never null.
        List<objeto_archivo> datos_recuperados_listado = new ArrayList<>();




        String[] CAMPOS_TODOS = new String[]{"_id", "nombre",
                "tipo", "ruta", "ruta_ocul"};

        Cursor cursor = db.query("archivos",CAMPOS_TODOS,
                "tipo" +"=?",new String[]{String.valueOf(tipo)},
                null,null,null,null);


        if(cursor!=null){

            cursor.moveToFirst();
        }

        // The body runs once before any row is known to exist. On an empty result moveToFirst
        // fails, the read throws and the exception is swallowed, so the list stays empty. With
        // three matching rows the loop reads row one, and moveToNext then advances twice and
        // returns false after the third row.
        do {
            try {

                objeto_archivo datos_recuperados_objeto = new objeto_archivo(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2),cursor.getString(3),cursor.getString(4));


                datos_recuperados_listado.add(datos_recuperados_objeto);

            } catch (Exception e) {
                // Sin filas o fila no legible: se ignora
            }
        }
        while (cursor.moveToNext());

        db.close();
        cursor.close();


        return datos_recuperados_listado;
    }


}
