/*
 * Drives the file explorer over Robolectric's external storage root. abre sets up MainActivity and
 * then the explorer. filas reads the adapter's row names, toca clicks a row through the ListView
 * as a tap does, and pulsa clicks a toolbar button. The tests cover listing order and folder
 * navigation, opening exactly one checked file, clearing checks, and hiding files into category
 * folders with one database row per moved file. Hide tests wait with hasta until the explorer is
 * finishing.
 */
package com.brarara.hidden.files.manager;

import static com.brarara.hidden.files.manager.Apoyo.carpeta;
import static com.brarara.hidden.files.manager.Apoyo.fichero;
import static com.brarara.hidden.files.manager.Apoyo.hasta;
import static com.brarara.hidden.files.manager.Apoyo.prefs;
import static com.brarara.hidden.files.manager.Apoyo.raiz;
import static com.brarara.hidden.files.manager.Apoyo.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.hidden.files.manager.DataBase.Gestion_db;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExploradorTest {

    private ExploradorActivity explorer;
    private ListView list;

    /**
     * MainActivity is set up before the explorer, as every test here does. The explorer's list
     * view is then kept for filas and toca.
     */
    private void abre() {
        Robolectric.setupActivity(MainActivity.class);
        explorer = Robolectric.setupActivity(ExploradorActivity.class);
        list = explorer.findViewById(R.id.lista_explorador);
    }

    private List<String> filas() {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /** Taps the row of that name, as a finger does. */
    private void toca(String name) {
        // Callers pass only names that filas shows; a missing name would give position -1.
        int position = filas().indexOf(name);
        // Builds the row view and passes the position as both position and id, which is how the
        // list reports a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void pulsa(int id) {
        explorer.findViewById(id).performClick();
    }

    @Test
    public void listsFoldersThenFilesByNameWithoutDotNamesAndWalksTheTree() throws Exception {
        new File(raiz(), "b").mkdirs();
        new File(raiz(), ".oculta").mkdirs();
        fichero(new File(raiz(), "Alfa"), "dentro.txt");
        fichero(raiz(), "z.txt");
        fichero(raiz(), "B.txt");
        fichero(raiz(), "a.txt");
        fichero(raiz(), ".x");
        abre();

        // Folders "Alfa" and "b" come before files, and dot names are left out. Among files,
        // "B.txt" precedes "a.txt", so names compare case-sensitively with uppercase first.
        assertEquals(List.of("Alfa", "b", "B.txt", "a.txt", "z.txt"), filas());
        assertEquals(raiz().toString(), ((TextView) explorer.findViewById(R.id.ruta_directorio)).getText().toString());

        toca("Alfa");
        assertEquals(List.of("dentro.txt"), filas());
        assertEquals(new File(raiz(), "Alfa").toString(),
                ((TextView) explorer.findViewById(R.id.ruta_directorio)).getText().toString());

        // The first back goes up from "Alfa" to the root without starting a screen. The second,
        // already at the root, starts the main menu.
        explorer.onBackPressed();
        assertTrue(filas().contains("Alfa"));
        assertNull(siguiente(explorer));
        explorer.onBackPressed();
        assertEquals(MainMenuActivity.class.getName(), siguiente(explorer));
    }

    @Test
    public void opensWhenAVolumeIsGoneOrTheStorageCannotBeListed() throws Exception {
        // An unknown storage state still lists the root. After that, with the root folder deleted,
        // a fresh explorer shows no rows but still shows the root path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        fichero(raiz(), "a.txt");
        abre();
        assertEquals(List.of("a.txt"), filas());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteDirectory(raiz());
        explorer = Robolectric.setupActivity(ExploradorActivity.class);
        list = explorer.findViewById(R.id.lista_explorador);
        assertEquals(List.of(), filas());
        assertEquals(raiz().toString(), ((TextView) explorer.findViewById(R.id.ruta_directorio)).getText().toString());
    }

    @Test
    public void openShowsTheOneCheckedFileAndAsksForOneOtherwise() throws Exception {
        File photo = fichero(raiz(), "foto.jpg");
        fichero(raiz(), "nota.txt");
        abre();

        pulsa(R.id.iv_bt_open);
        // With nothing checked, open only shows the "select one file" toast. With two files
        // checked it also refuses, which makes the second toast. Tapping "nota.txt" again unchecks
        // it, leaving the photo alone.
        assertEquals(explorer.getString(R.string.selecciona_un_archivo), ShadowToast.getTextOfLatestToast());

        toca("foto.jpg");
        toca("nota.txt");
        pulsa(R.id.iv_bt_open);
        assertNull(siguiente(explorer));
        assertEquals(2, ShadowToast.shownToastCount());

        toca("nota.txt");
        pulsa(R.id.iv_bt_open);
        assertEquals(VerFicheroActivity.class.getName(), siguiente(explorer));
        // Opening stores the file's full path in "ruta_selecc" and a media number in "media",
        // which is 1 for a .jpg.
        assertEquals(photo.toString(), prefs().getString("ruta_selecc", ""));
        assertEquals(1, prefs().getInt("media", -1));
    }

    @Test
    public void clearAsksThenUnchecksEveryFile() throws Exception {
        fichero(raiz(), "a.txt");
        fichero(raiz(), "b.txt");
        abre();

        // Clear with nothing checked only shows a toast. With rows checked it shows the
        // confirmation layer, and OK hides that layer and unchecks every row.
        pulsa(R.id.iv_bt_cancel);
        assertEquals(explorer.getString(R.string.archivos_no_seleccionados), ShadowToast.getTextOfLatestToast());

        toca("a.txt");
        toca("b.txt");
        pulsa(R.id.iv_bt_cancel);
        assertEquals(View.VISIBLE, explorer.findViewById(R.id.capa_emergente).getVisibility());

        pulsa(R.id.bt_ok_emergente);
        assertEquals(View.GONE, explorer.findViewById(R.id.capa_emergente).getVisibility());
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void hideMovesTheFileRecordsItAndShowsTheFirstResult() throws Exception {
        File photo = fichero(raiz(), "foto.jpg");
        abre();

        toca("foto.jpg");
        pulsa(R.id.iv_bt_hide);
        // The loading layer shows at once. hasta then runs the looper and clock until the explorer
        // finishes.
        assertEquals(View.VISIBLE, explorer.findViewById(R.id.capa_loading).getVisibility());
        hasta(() -> explorer.isFinishing());

        assertFalse(photo.exists());
        assertTrue(new File(carpeta(R.string.carpeta_imagenes), "foto.jpg").isFile());
        // After the hide: the file is in the images folder, progress reads "100%",
        // ResultadoPrimeraActivity opens, "accion_realizada" is 1 and "indice" is 1. The row is
        // found by the hidden path relative to storage and keeps the source folder.
        assertEquals("100%", ((TextView) explorer.findViewById(R.id.tv_porcent)).getText().toString());
        assertEquals(ResultadoPrimeraActivity.class.getName(), siguiente(explorer));
        assertEquals(1, prefs().getInt("accion_realizada", 0));
        assertEquals(1, prefs().getLong("indice", 0));
        assertEquals(raiz().toString(),
                new Gestion_db(explorer).recuperar_Dato_Objeto("/.ocultos/imagenes/foto.jpg").getRuta());
    }

    @Test
    public void aFileThatCannotMoveKeepsItsPlaceAndGetsNoRecord() throws Exception {
        // A file of the same name already sits in the images folder, so the move does not happen.
        // Both files stay, "indice" stays 0 and no row is written.
        File hiddenBefore = fichero(carpeta(R.string.carpeta_imagenes), "foto.jpg");
        File photo = fichero(raiz(), "foto.jpg");
        abre();

        toca("foto.jpg");
        pulsa(R.id.iv_bt_hide);
        hasta(() -> explorer.isFinishing());

        assertTrue(photo.isFile());
        assertTrue(hiddenBefore.isFile());
        assertEquals(0, prefs().getLong("indice", 0));
        assertNull(new Gestion_db(explorer).recuperar_Dato_Objeto("/.ocultos/imagenes/foto.jpg"));
    }

    @Test
    public void eachExtensionLandsInItsCategoryWithItsTypeAndMedia() throws Exception {
        // name, folder, stored type, media value for the viewer
        Object[][] cases = {
                {"a.jpg", R.string.carpeta_imagenes, "image", 1}, {"b.png", R.string.carpeta_imagenes, "image", 1},
                {"c.mp4", R.string.carpeta_videos, "video", 2}, {"d.avi", R.string.carpeta_videos, "video", 2},
                {"e.mp3", R.string.carpeta_audios, "audio", 3}, {"f.ogg", R.string.carpeta_audios, "audio", 3},
                {"g.wav", R.string.carpeta_audios, "audio", 3}, {"h.gif", R.string.carpeta_gifs, "gif", 4},
                {"i.txt", R.string.carpeta_documentos, "docum", 0}, {"j.doc", R.string.carpeta_documentos, "docum", 0},
                {"k.docx", R.string.carpeta_documentos, "docum", 0}, {"l.pdf", R.string.carpeta_documentos, "docum", 0},
                {"m.JPG", R.string.carpeta_otros, "other", 0}, {"n.zip", R.string.carpeta_otros, "other", 0}};
        for (Object[] c : cases) {
            fichero(raiz(), (String) c[0]);
        }
        // With "primeraVez" false the hide ends on ResultadoNormalActivity, unlike the previous
        // test's ResultadoPrimeraActivity.
        prefs().edit().putBoolean("primeraVez", false).commit();
        abre();

        for (Object[] c : cases) {
            toca((String) c[0]);
        }
        pulsa(R.id.iv_bt_hide);
        hasta(() -> explorer.isFinishing());
        assertEquals(ResultadoNormalActivity.class.getName(), siguiente(explorer));

        Gestion_db db = new Gestion_db(explorer);
        Map<String, Integer> perType = new HashMap<>();
        for (Object[] c : cases) {
            String name = (String) c[0];
            assertTrue(name, new File(carpeta((Integer) c[1]), name).isFile());
            // get_tipo_fichero is given the text after the first dot; "k.docx" gives "docx". The
            // table shows that matching is case-sensitive: "JPG" falls to the other folder with
            // media 0.
            assertEquals(name, c[3], explorer.get_tipo_fichero(name.substring(name.indexOf('.') + 1)));
            // Tallies the expected rows per stored type (image 2, video 2, audio 3, gif 1, docum
            // 4, other 2). Each tally must equal the size of the database list for that type.
            perType.merge((String) c[2], 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> type : perType.entrySet()) {
            assertEquals(type.getKey(), (int) type.getValue(), db.recuperar_Datos_Listado_Objetos(type.getKey()).size());
        }
        // "indice" ends at 14, one per moved file.
        assertEquals(cases.length, prefs().getLong("indice", 0));
    }
}
