/*
 * Checks what launching MainActivity does: it must leave a zero-length .nomedia file in each of
 * the seven folders named by the carpeta_* string resources. Its start button must lead to the
 * menu when no password is stored, and to the lock screen with tipo_pass 1 when one is.
 */
package com.brarara.hidden.files.manager;

import static com.brarara.hidden.files.manager.Apoyo.carpeta;
import static com.brarara.hidden.files.manager.Apoyo.prefs;
import static com.brarara.hidden.files.manager.Apoyo.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchMakesTheSevenFoldersEachWithAnEmptyNomedia() {
        Robolectric.setupActivity(MainActivity.class);

        int[] folders = {R.string.carpeta_ocultos, R.string.carpeta_imagenes, R.string.carpeta_videos,
                R.string.carpeta_audios, R.string.carpeta_gifs, R.string.carpeta_documentos, R.string.carpeta_otros};
        // Each folder comes from carpeta with its string resource; a directory named .nomedia, a
        // missing file or one with content fails the check.
        for (int folder : folders) {
            File nomedia = new File(carpeta(folder), ".nomedia");
            assertTrue(nomedia.getPath(), nomedia.isFile());
            assertEquals(0, nomedia.length());
        }
    }

    @Test
    public void startOpensTheMenuWithoutPasswordAndTheLockWithOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_start).performClick();
        assertEquals(MainMenuActivity.class.getName(), siguiente(main));
        // Handing over to the menu also finishes the launcher.
        assertTrue(main.isFinishing());

        // Any stored password turns the same tap into a lock: the lock screen opens instead of the
        // menu.
        prefs().edit().putString("password", "1234").commit();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_start).performClick();
        assertEquals(ContraseActivity.class.getName(), siguiente(main));
        assertEquals(1, prefs().getInt("tipo_pass", 0));
    }
}
