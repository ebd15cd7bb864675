package com.brarara.hidden.files.manager.DataBase;

/**
 * One row of the "archivos" table, in the order Gestion_db reads its columns.
 */
public class objeto_archivo {

    private long _id;
    private String nombre;
    private String tipo;
    private String ruta;
    private String ruta_ocul;

    public objeto_archivo(long _id, String nombre, String tipo, String ruta, String ruta_ocul) {
        this._id = _id;
        this.nombre = nombre;
        this.tipo = tipo;
        this.ruta = ruta;
        this.ruta_ocul = ruta_ocul;
    }

    public long getId() {
        return _id;
    }

    //Carpeta de la que salio el archivo
    public String getRuta() {
        return ruta;
    }
}
