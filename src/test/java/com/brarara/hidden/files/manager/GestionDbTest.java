/*
 * Exercises Gestion_db on the test application's database. Rows go in with an explicit id, name,
 * type, source folder and hidden path. They are read back one at a time by hidden path, or as a
 * list by type, and removed by id. The second test calls helper.onUpgrade directly and expects an
 * empty but usable table afterwards.
 */
package com.brarara.hidden.files.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarara.hidden.files.manager.DataBase.Gestion_db;
import com.brarara.hidden.files.manager.DataBase.helper;
import com.brarara.hidden.files.manager.DataBase.objeto_archivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestionDbTest {

    private final Gestion_db db = new Gestion_db(RuntimeEnvironment.getApplication());

    @Test
    public void insertFindListAndDelete() {
        db.insertar_archivo(0, "foto", "image", "/sd/Fotos", "/.ocultos/imagenes/foto.jpg");
        db.insertar_archivo(1, "peli", "video", "/sd/Cine", "/.ocultos/videos/peli.mp4");
        db.insertar_archivo(2, "otra", "image", "/sd/Otras", "/.ocultos/imagenes/otra.png");

        objeto_archivo found = db.recuperar_Dato_Objeto("/.ocultos/videos/peli.mp4");
        assertEquals(1, found.getId());
        assertEquals("/sd/Cine", found.getRuta());
        // An unknown hidden path gives null, and a type with no rows gives an empty list.
        assertNull(db.recuperar_Dato_Objeto("/.ocultos/videos/ninguna.mp4"));

        List<objeto_archivo> images = db.recuperar_Datos_Listado_Objetos("image");
        assertEquals(2, images.size());
        assertTrue(db.recuperar_Datos_Listado_Objetos("audio").isEmpty());

        // borrar takes the id given at insert, so deleting 0 leaves only the image with id 2.
        db.borrar(0);
        images = db.recuperar_Datos_Listado_Objetos("image");
        assertEquals(1, images.size());
        assertEquals(2, images.get(0).getId());
    }

    @Test
    public void anUpgradeMakesTheTableAnew() {
        db.insertar_archivo(0, "foto", "image", "/sd/Fotos", "/.ocultos/imagenes/foto.jpg");
        helper open = new helper(RuntimeEnvironment.getApplication());
        open.onUpgrade(open.getWritableDatabase(), 1, 2);
        open.close();

        // The earlier row is gone after the upgrade. Inserting again with the same id 0 and
        // reading it back shows the table was made anew, not left holding the old row.
        assertTrue(db.recuperar_Datos_Listado_Objetos("image").isEmpty());
        db.insertar_archivo(0, "foto", "image", "/sd/Fotos", "/.ocultos/imagenes/foto.jpg");
        assertEquals("/sd/Fotos", db.recuperar_Dato_Objeto("/.ocultos/imagenes/foto.jpg").getRuta());
    }
}
