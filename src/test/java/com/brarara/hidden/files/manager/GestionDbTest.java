package com.brarara.hidden.files.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarara.hidden.files.manager.DataBase.Gestion_db;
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

        List<objeto_archivo> images = db.recuperar_Datos_Listado_Objetos("image");
        assertEquals(2, images.size());
        assertTrue(db.recuperar_Datos_Listado_Objetos("audio").isEmpty());

        db.borrar(0);
        images = db.recuperar_Datos_Listado_Objetos("image");
        assertEquals(1, images.size());
        assertEquals(2, images.get(0).getId());
    }
}
