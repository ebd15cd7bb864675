/*
 * Creates and opens my_files.db, which holds the single archivos table; its _id values are
 * supplied by callers such as Gestion_db.insertar_archivo. Raising VERSION_BASEDATOS makes
 * onUpgrade drop the table with all its rows and build it again empty.
 */
package com.brarara.hidden.files.manager.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class helper extends SQLiteOpenHelper{

    private static final String NOMBRE_BASEDATOS="my_files.db";
    private static final int VERSION_BASEDATOS= 1;



    /* TABLA ARCHIVOS */
    private static final String TABLA_ARCHIVOS= "CREATE TABLE archivos(_id INT PRIMARY KEY, nombre VARCHAR(55), "
            + "tipo VARCHAR(20), ruta VARCHAR(800), "
            + "ruta_ocul VARCHAR(800))";






    public helper(Context context) {
        super(context, NOMBRE_BASEDATOS, null, VERSION_BASEDATOS);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLA_ARCHIVOS);
    }





    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS archivos");
        onCreate(db);
    }
}
