/*
 * Tests the hidden-files list for each category. abre sets up MainActivity, stores the category
 * number in "categoria" (used here as 1 images, 2 videos, 3 audios, 4 gifs, 5 documents), opens
 * the list and waits for its adapter. fila builds a row view through the adapter. marca checks a
 * row and runs the looper 200 ms. pulsa presses a toolbar button. The tests cover the category
 * buttons, open and clear, check state while scrolling, and restoring files that were hidden
 * through the explorer.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarara.hidden.files.manager.DataBase.Gestion_db;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OcultosTest {

    private OcultosActivity hidden;

    private ListAdapter lista() {
        return ((ListView) hidden.findViewById(R.id.milista)).getAdapter();
    }

    private void abre(int categoria) throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class);
        prefs().edit().putInt("categoria", categoria).commit();
        hidden = Robolectric.setupActivity(OcultosActivity.class);
        // lista() is null until the screen sets an adapter after creation, so hasta polls for it
        // before any row is read.
        hasta(() -> lista() != null);
    }

    private View fila(int position) {
        return lista().getView(position, null, hidden.findViewById(R.id.milista));
    }

    /** Checks a row by its box or by tapping the row, then lets the posted recount run. */
    private void marca(int position, boolean porCaja) {
        View row = fila(position);
        // ll_papi_elem is the row's layout, and clicking it acts on the same box as cb_chequi.
        row.findViewById(porCaja ? R.id.cb_chequi : R.id.ll_papi_elem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void pulsa(int id) {
        hidden.findViewById(id).performClick();
    }

    @Test
    public void eachCategoryButtonOpensItsHiddenList() {
        CategoActivity categories = Robolectric.setupActivity(CategoActivity.class);
        // The six buttons write "categoria" 1 to 6 in order, and each opens OcultosActivity.
        int[] buttons = {R.id.bt1_catego, R.id.bt2_catego, R.id.bt3_catego, R.id.bt4_catego, R.id.bt5_catego, R.id.bt6_catego};
        for (int i = 0; i < buttons.length; i++) {
            categories.findViewById(buttons[i]).performClick();
            assertEquals(OcultosActivity.class.getName(), siguiente(categories));
            assertEquals(i + 1, prefs().getInt("categoria", 0));
        }
    }

    @Test
    public void listsTheCategoryFilesAndChecksRowsByBoxOrTap() throws Exception {
        fichero(carpeta(R.string.carpeta_audios), "cancion.mp3");
        abre(3);

        assertEquals(1, lista().getCount());
        View row = fila(0);
        assertEquals("cancion.mp3", ((TextView) row.findViewById(R.id.txt_titulo)).getText().toString());
        // A thumbnail drawable is expected even for an audio file.
        assertNotNull(((ImageView) row.findViewById(R.id.img_miniatura)).getDrawable());

        CheckBox box = row.findViewById(R.id.cb_chequi);
        // Tapping the row checks the box, and clicking the box unchecks it again, so both paths
        // share one checked state.
        row.findViewById(R.id.ll_papi_elem).performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());
    }

    @Test
    public void openShowsTheOneCheckedFileAndAsksForOneOtherwise() throws Exception {
        File video = fichero(carpeta(R.string.carpeta_videos), "peli.mp4");
        fichero(carpeta(R.string.carpeta_videos), "otra.avi");
        abre(2);
        // The test does not fix the folder's row order, so it finds which row holds peli.mp4.
        int videoRow = "peli.mp4".equals(((TextView) fila(0).findViewById(R.id.txt_titulo)).getText().toString()) ? 0 : 1;

        pulsa(R.id.iv_bt_open_oculto);
        assertEquals(hidden.getString(R.string.selecciona_un_archivo), ShadowToast.getTextOfLatestToast());

        marca(0, true);
        marca(1, false);
        pulsa(R.id.iv_bt_open_oculto);
        assertNull(siguiente(hidden));
        assertEquals(2, ShadowToast.shownToastCount());

        // Both rows are checked at this point; unchecking the other file's row leaves only the
        // video. Open then stores the video's path and media 2.
        marca(1 - videoRow, true);
        pulsa(R.id.iv_bt_open_oculto);
        assertEquals(VerFicheroActivity.class.getName(), siguiente(hidden));
        assertEquals(video.toString(), prefs().getString("ruta_selecc", ""));
        assertEquals(2, prefs().getInt("media", -1));
    }

    @Test
    public void clearAsksThenUnchecksAllAndReadsTheListAgain() throws Exception {
        fichero(carpeta(R.string.carpeta_gifs), "baile.gif");
        abre(4);

        pulsa(R.id.iv_bt_cancel_oculto);
        assertEquals(hidden.getString(R.string.archivos_no_seleccionados), ShadowToast.getTextOfLatestToast());

        marca(0, true);
        pulsa(R.id.iv_bt_cancel_oculto);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.capa_emergente_oculto).getVisibility());

        // Keeps the old adapter, because OK on the confirmation replaces it with one read again
        // from the folder, and hasta waits for that swap. Afterwards no row is checked, so restore
        // only shows a toast.
        ListAdapter before = lista();
        pulsa(R.id.bt_ok_emergente_oculto);
        assertEquals(View.GONE, hidden.findViewById(R.id.capa_emergente_oculto).getVisibility());
        hasta(() -> lista() != before);
        assertFalse(((CheckBox) fila(0).findViewById(R.id.cb_chequi)).isChecked());
        pulsa(R.id.iv_bt_restore_oculto);
        assertEquals(hidden.getString(R.string.archivos_no_seleccionados), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongListKeepsItsCheckedRowWhenScrolledDownAndBack() throws Exception {
        // 41 rows are more than fit on screen, as getChildCount below 41 confirms, so scrolling
        // reuses row views. The check must follow the position, not the reused view.
        for (int i = 0; i < 41; i++) {
            fichero(carpeta(R.string.carpeta_documentos), "nota" + i + ".txt");
        }
        abre(5);
        ListView list = hidden.findViewById(R.id.milista);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() < 41);

        list.getChildAt(0).findViewById(R.id.ll_papi_elem).performClick();
        for (int i = 0; i < 20; i++) {
            // Scrolls half a list height per step, 20 times down and then 20 times up. Back at the
            // top, only the first row may be checked.
            list.scrollListBy(list.getHeight() / 2);
        }
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }

        assertEquals(0, list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == 0, ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_chequi)).isChecked());
        }
    }

    /** Hides the one file at the storage root through the explorer. */
    private void ocultaLaRaiz() throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class);
        ExploradorActivity explorer = Robolectric.setupActivity(ExploradorActivity.class);
        ListView files = explorer.findViewById(R.id.lista_explorador);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        explorer.findViewById(R.id.iv_bt_hide).performClick();
        hasta(() -> explorer.isFinishing());
    }

    @Test
    public void restoreBringsHiddenFilesBackAndDeletesThoseWithoutARow() throws Exception {
        File photo = fichero(raiz(), "foto.jpg");
        ocultaLaRaiz();
        // A file put straight into the images folder has no database row.
        File orphan = fichero(carpeta(R.string.carpeta_imagenes), "suelta.png");

        abre(1);
        assertEquals(2, lista().getCount());
        marca(0, true);
        marca(1, true);
        pulsa(R.id.iv_bt_restore_oculto);
        hasta(() -> hidden.isFinishing());

        // Restore puts the photo back in its recorded folder and deletes the orphan, which has no
        // row naming a source. The image rows end empty, progress reads "100%",
        // ResultadoNormalActivity opens and "accion_realizada" is 2.
        assertTrue(photo.isFile());
        assertFalse(new File(carpeta(R.string.carpeta_imagenes), "foto.jpg").exists());
        assertFalse(orphan.exists());
        assertTrue(new Gestion_db(hidden).recuperar_Datos_Listado_Objetos("image").isEmpty());
        assertEquals("100%", ((TextView) hidden.findViewById(R.id.tv_porcent_oculto)).getText().toString());
        assertEquals(ResultadoNormalActivity.class.getName(), siguiente(hidden));
        assertEquals(2, prefs().getInt("accion_realizada", 0));
    }

    @Test
    public void aFileThatCannotGoBackStaysHiddenWithItsRow() throws Exception {
        fichero(raiz(), "foto.jpg");
        ocultaLaRaiz();
        // A new file of the same name at the root blocks the return, so the hidden copy and its
        // row keep the root as their source.
        File sameName = fichero(raiz(), "foto.jpg");

        abre(1);
        marca(0, true);
        pulsa(R.id.iv_bt_restore_oculto);
        hasta(() -> hidden.isFinishing());

        assertTrue(new File(carpeta(R.string.carpeta_imagenes), "foto.jpg").isFile());
        assertTrue(sameName.isFile());
        assertEquals(raiz().toString(),
                new Gestion_db(hidden).recuperar_Dato_Objeto("/.ocultos/imagenes/foto.jpg").getRuta());
    }

    @Test
    public void aMissingCategoryFolderGivesAnEmptyList() throws Exception {
        // MainActivity is not set up first and no file is placed in the images folder. The list
        // still gets an adapter, with no rows.
        prefs().edit().putInt("categoria", 1).commit();
        hidden = Robolectric.setupActivity(OcultosActivity.class);
        hasta(() -> lista() != null);
        assertEquals(0, lista().getCount());
    }
}
