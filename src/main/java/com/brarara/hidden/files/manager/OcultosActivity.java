/*
 * Shows the hidden files of one category, picked by the "categoria" preference, as a checkable
 * list, and lets the user open one file, clear the selection or restore the checked files.
 * HiloAsync lists the category folder off the UI thread and fills three parallel lists (thumbnail,
 * name, checked) for every name not starting with a dot. AdaptadorLista then binds those lists,
 * and its row clicks write into the shared check list and recount the selection through
 * comprueba_num_marcados. MyAsyn maps checked rows back to filesL_s, moves each file to the folder
 * kept in its database record, drives the percentage bar and then opens the result screen. The
 * pone_capa_* methods switch between the normal, pop-up and loading layers and set the flags that
 * onBackPressed reads; a Home press makes onResume send the user to the password screen when a
 * password is set.
 */
package com.brarara.hidden.files.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brarara.hidden.files.manager.DataBase.Gestion_db;
import com.brarara.hidden.files.manager.DataBase.helper;
import com.brarara.hidden.files.manager.DataBase.objeto_archivo;
import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the click listener for the open, cancel, restore and pop-up OK buttons, which onClick
 * tells apart by view id; the base class supplies setBanner, used once in onCreate.
 */
public class OcultosActivity extends ActivityADpps implements View.OnClickListener {
    private static final String TAG = "candi";

    private ImageView iv_bt_open, iv_bt_cancel, iv_bt_restore, bt_ok_emergente, iv_titulo_ocultos;
    private LinearLayout capa_emergente;
    private FrameLayout capa_bloqueo, capa_bloqueo2;
    private LinearLayout capa_loading;
    private TextView tv_porcent;
    private RoundCornerProgressBar progress;

    /**
     * Sleep per progress step in MyAsyn; the expression that sets it always yields 1 ms.
     */
    int milis = 0;
    /**
     * Running percentage published by MyAsyn; it is reset to 0 once a restore finishes with files.
     */
    private int int_porcentaje = 0;
    /**
     * Category 1 to 6 read from preferences; it selects the folder, the title image, the row icons
     * and the prefix of the record key.
     */
    private int categoria = 0;
    /**
     * Written by MyAsyn in the background and read in its onPostExecute to choose between the
     * toast and the result screen.
     */
    private boolean esta_vacia = true;

    /**
     * The list view is looked up only in HiloAsync.onPostExecute, so it is null until the first
     * scan ends.
     */
    private ListView listaca;
    /**
     * Index i of image, nombre and check describes the same row; all three grow together in
     * HiloAsync and are replaced together in desmarca_todos_checks.
     */
    private ArrayList<Bitmap> image;
    private ArrayList<String> nombre;
    private ArrayList<Boolean> check;
    private AdaptadorLista listAdapter;
    /**
     * Count of checked rows recomputed by comprueba_num_marcados; the open button needs exactly 1.
     */
    private int num_marcados = 0;
    /**
     * Checked files in folder order; abre_fichero reads only element 0.
     */
    private ArrayList<File> ListaSeleccAux;
    /**
     * Together with tiene_loading, records which overlay is up; at most one of the two is true
     * after any pone_capa_* call.
     */
    private boolean tiene_emergente;
    private boolean tiene_loading;
    /**
     * Raw folder listing, dot-files included, so row positions differ from indexes into this
     * array.
     */
    private File[] filesL_s;
    private ProgressDialog mProgressDialog;
    /**
     * Files chosen for restore, rebuilt at the start of every MyAsyn run.
     */
    private ArrayList<File> resultFileList;
    List<objeto_archivo> ficheros_db = null;
    /**
     * Used by MyAsyn to fetch the record of each hidden file and delete it after the move.
     */
    private Gestion_db gestion;
    helper mi_base_datos;

    /**
     * Filled in onCreate and used only to size the percentage font.
     */
    public DisplayMetrics metrics;
    //sizes
    public int sizeFont = 0;

    //HOME
    private boolean home_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocultos_images);
        setBanner(R.id.hueco_banner);
        mi_base_datos = new helper(this);//instancia a la base de datos
        gestion = new Gestion_db(this);

        //Categoria
        categoria = PreferenceManager.getDefaultSharedPreferences(this).getInt("categoria", 1);

        // Both flags start cleared on every creation.
        esta_vacia = true;
        home_pulsado = false;
        //HOME Listener
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        // The Home callback only sets a flag; the lock itself is applied in onResume when the
        // activity comes back.
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                home_pulsado = true;
            }
            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        //Metricas
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Font size is a fifth of the screen width in pixels, e.g. 1080 px wide gives 216 px text.
        sizeFont = metrics.widthPixels / 5;

        image = new ArrayList<Bitmap>();
        nombre = new ArrayList<String>();
        check = new ArrayList<Boolean>();

        //Botones
        this.iv_titulo_ocultos = (ImageView) findViewById(R.id.iv_titulo_ocultos);
        this.iv_bt_open = (ImageView) findViewById(R.id.iv_bt_open_oculto);
        this.iv_bt_cancel = (ImageView) findViewById(R.id.iv_bt_cancel_oculto);
        this.iv_bt_restore = (ImageView) findViewById(R.id.iv_bt_restore_oculto);
        // The three action buttons share the activity's onClick.
        this.iv_bt_cancel.setOnClickListener(this);
        this.iv_bt_restore.setOnClickListener(this);
        this.iv_bt_open.setOnClickListener(this);
        //Capas
        this.capa_emergente = (LinearLayout) findViewById(R.id.capa_emergente_oculto);
        this.capa_bloqueo = (FrameLayout) findViewById(R.id.capa_bloqueo_oculto);
        this.capa_bloqueo2 = (FrameLayout) findViewById(R.id.capa_bloqueo2_oculto);
        this.capa_loading = (LinearLayout) findViewById(R.id.capa_loading_oculto);
        this.bt_ok_emergente = (ImageView) findViewById(R.id.bt_ok_emergente_oculto);
        this.bt_ok_emergente.setOnClickListener(this);
        //Para que no pulse en las capas de fondo
        this.capa_bloqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Empty listeners make the blocking layers consume taps, so the list and buttons
        // underneath can't be used while the pop-up (capa_bloqueo) or the loading layer
        // (capa_bloqueo2) is showing.
        this.capa_bloqueo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.tv_porcent = (TextView) findViewById(R.id.tv_porcent_oculto);
        this.progress = (RoundCornerProgressBar) findViewById(R.id.progress_restore);
        // Runs after categoria is read, since the title image depends on it; pone_capa_normal then
        // hides every overlay and clears both flags.
        pone_titulo();
        pone_capa_normal();
        aplica_estilo_fuente(this, tv_porcent, sizeFont);
        progress.setProgress(int_porcentaje);
        progress.setProgressColor(getResources().getColor(R.color.rojo));

        // Fresh empty lists are set right before the scan fills them.
        image = new ArrayList<Bitmap>();
        nombre = new ArrayList<String>();
        check = new ArrayList<Boolean>();
        //empieza el hilo de leer todo
        new HiloAsync().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Comprueba si pulso el home, si es asi pide la contraseña
        if(home_pulsado){
            // The flag is cleared first so a later resume without a new Home press doesn't relock.
            home_pulsado = false;
            String pass = PreferenceManager.getDefaultSharedPreferences(OcultosActivity.this).getString("password", "");
            // An empty stored password means no lock, and the activity simply resumes.
            if(!pass.equals("")){
                // tipo_pass 1 is stored for the password screen, and this activity finishes so it
                // isn't left behind that screen.
                PreferenceManager.getDefaultSharedPreferences(OcultosActivity.this).edit().putInt("tipo_pass", 1).apply();
                startActivity(new Intent(OcultosActivity.this, ContraseActivity.class));
                OcultosActivity.this.finish();
            }
        }
    }

    /**
     * Integer share of 100 per file, e.g. 4 files give 25 each (total 100) and 3 files give 33
     * (total 99); above 100 files the result is 0. tam must be positive, and MyAsyn calls it only
     * with a non-empty list.
     */
    public int obtiene_incremento(int tam) {
        return 100 / tam;
    }

    /**
     * Categories outside 1 to 6 leave the title image from the layout unchanged.
     */
    public void pone_titulo() {
        switch (categoria) {
            case 1:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos1);
                break;
            case 2:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos2);
                break;
            case 3:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos3);
                break;
            case 4:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos4);
                break;
            case 5:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos5);
                break;
            case 6:
                iv_titulo_ocultos.setImageResource(R.mipmap.titulo_ocultos6);
                break;
        }
    }

    /**
     * Stores action code 2 under "accion_realizada" for the result screen, opens it and finishes
     * this activity.
     */
    public void lanza_resultado() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("accion_realizada", 2).apply();
        startActivity(new Intent(OcultosActivity.this, ResultadoNormalActivity.class));
        OcultosActivity.this.finish();
    }

    /**
     * Size is set in raw pixels (COMPLEX_UNIT_PX), so sizeFont is used as is, without density
     * scaling.
     */
    public void aplica_estilo_fuente(Context context, TextView tv, float tamano) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "porcentaje.otf");
        tv.setTypeface(typeFace);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamano);
        tv.setTextColor(Color.BLACK);
    }

    /**
     * Pop-up state: capa_bloqueo blocks the list behind the confirmation layer; the loading layers
     * are hidden.
     */
    public void pone_capa_emergente() {
        this.tiene_emergente = true;
        this.tiene_loading = false;

        this.capa_bloqueo.setVisibility(View.VISIBLE);
        this.capa_emergente.setVisibility(View.VISIBLE);

        this.capa_bloqueo2.setVisibility(View.GONE);
        this.capa_loading.setVisibility(View.GONE);
    }

    /**
     * Normal state: all four layers are hidden and both flags are cleared, so back navigation
     * works again.
     */
    public void pone_capa_normal() {
        this.tiene_emergente = false;
        this.tiene_loading = false;

        this.capa_bloqueo.setVisibility(View.GONE);
        this.capa_bloqueo2.setVisibility(View.GONE);
        this.capa_emergente.setVisibility(View.GONE);
        this.capa_loading.setVisibility(View.GONE);
    }

    /**
     * Loading state: capa_bloqueo2 blocks input behind the progress layer while MyAsyn runs.
     */
    public void pone_capa_loading() {
        this.tiene_emergente = false;
        this.tiene_loading = true;

        this.capa_emergente.setVisibility(View.GONE);
        this.capa_bloqueo.setVisibility(View.GONE);

        this.capa_bloqueo2.setVisibility(View.VISIBLE);
        this.capa_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming the pop-up clears the selection by rebuilding the list, then returns to
            // the normal state.
            case R.id.bt_ok_emergente_oculto:
                desmarca_todos_checks();
                pone_capa_normal();
                break;
            case R.id.iv_bt_cancel_oculto:
                // Cancel asks for confirmation only when at least one row is checked; otherwise a
                // centered toast explains.
                if (tiene_checks()) {
                    pone_capa_emergente();
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.archivos_no_seleccionados), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.iv_bt_open_oculto:
                // num_marcados is refreshed 100 ms after each row click, so opening with one file
                // checked works once that recount has run.
                if (num_marcados == 1) {
                    abre_fichero();
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.selecciona_un_archivo), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.iv_bt_restore_oculto:
                if (tiene_checks()) {
                    // Task start and overlay both happen inside this UI-thread click, so the
                    // loading layer is visible before any progress update arrives.
                    new MyAsyn().execute();
                    pone_capa_loading();
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.archivos_no_seleccionados), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match, e.g. "jpg" gives 1 but "JPG" gives 0; text and PDF extensions
     * reach their branches and still return 0.
     */
    public int get_tipo_fichero(String extension) {
        int ret = 0;
        //Imágenes
        if (extension.equals("jpg") || extension.equals("png")) {
            ret = 1;
        }
        //Videos
        else if (extension.equals("mp4") || extension.equals("avi")) {
            ret = 2;
        }
        //Audios
        else if (extension.equals("mp3") || extension.equals("ogg") || extension.equals("wav")) {
            ret = 3;
        }
        //Gifs
        else if (extension.equals("gif")) {
            ret = 4;
        }
        //Textos
        else if (extension.equals("txt") || extension.equals("doc") || extension.equals("docx")) {
        }
        //PDFs
        else if (extension.equals("pdf")) {
        }
        return ret;
    }

    /**
     * Called only when num_marcados is 1, so ListaSeleccAux holds one file; its path and media
     * type go to the viewer through the "ruta_selecc" and "media" preferences.
     */
    public void abre_fichero() {
        String ruta = ListaSeleccAux.get(0).toString();
        int tipo_fichero = get_tipo_fichero(FilenameUtils.getExtension(ruta));
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("ruta_selecc", ruta).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("media", tipo_fichero).apply();
        startActivity(new Intent(OcultosActivity.this, VerFicheroActivity.class));
    }

    /**
     * The loop resets only as many slots as there are row views on screen; the lists are then
     * replaced with empty ones and HiloAsync rescans the folder, building a new adapter with every
     * row unchecked. Any exception is ignored.
     */
    public void desmarca_todos_checks() {
        try {
            for (int i = 0; i < listaca.getChildCount(); i++) {
                check.set(i, false);
                num_marcados = 0;
            }
            image = new ArrayList<Bitmap>();
            nombre = new ArrayList<String>();
            check = new ArrayList<Boolean>();
            //Lanza el asyntask de pintar todo
            new HiloAsync().execute();
        } catch (Exception e) {

        }
    }

    /**
     * Stops at the first checked slot; an exception leaves the answer false.
     */
    public boolean tiene_checks() {
        boolean tiene = false;
        try {
            for (int i = 0; i < check.size(); i++) {
                if (check.get(i)) {
                    tiene = true;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return tiene;
    }

    /**
     * Folder is the external storage root followed by the category's folder string; categories
     * outside 1 to 6 give "".
     */
    public String obtiene_ruta_categoria() {
        String ruta = "";
        switch (categoria) {
            case 1:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_imagenes);
                break;
            case 2:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_videos);
                break;
            case 3:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_audios);
                break;
            case 4:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_gifs);
                break;
            case 5:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_documentos);
                break;
            case 6:
                ruta = Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_otros);
                break;
        }
        return ruta;
    }

    /**
     * "full" sets opacity 1 and "block" sets 0.5, applied instantly and kept through fillAfter.
     */
    private void opacidad(ImageView view, String cual) {
        AlphaAnimation alpha = null;
        if (cual.equals("full")) {
            alpha = new AlphaAnimation(1F, 1F);
        } else if (cual.equals("block")) {
            alpha = new AlphaAnimation(0.5F, 0.5F);
        }
        //Pone el alfa
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        //Lo ejecuta
        view.startAnimation(alpha);
    }

    public void comprueba_num_marcados() {
        // The count runs on the calling UI thread, where the open button reads ListaSeleccAux and
        // num_marcados, so the two always match. On any exception the count falls back to 0.
        ListaSeleccAux = new ArrayList<File>();
        try {
            //Posición en la lista de checks, que no incluye los ficheros ocultos
            int pos = 0;
            for (int i = 0; i < filesL_s.length; i++) {
                // Dot-files have no check slot, e.g. with files [".nomedia", "a.jpg", "b.jpg"]
                // check slot 1 maps to filesL_s[2].
                if (!filesL_s[i].getName().startsWith(".")) {
                    if (check.get(pos)) {
                        ListaSeleccAux.add(filesL_s[i]);
                    }
                    pos++;
                }
            }
            num_marcados = ListaSeleccAux.size();
        } catch (Exception e) {
            num_marcados = 0;
        }
    }

    //Obtiene Bitmap de la imagen
    public Bitmap obtiene_imagen_fichero(String ruta) {
        //definir el bitmap a null
        Bitmap bm = null;
        //configuracion del bitmap, valores por defecto
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the dimensions and returns no bitmap.
        options.inJustDecodeBounds = true;
        //Decodificamos archivo
        bm = BitmapFactory.decodeFile(ruta, options);
        //se decodifica de nuevo
        options.inSampleSize = 4;
        // The second decode keeps every fourth pixel per side, e.g. 4000x3000 becomes 1000x750; an
        // undecodable file yields null, which makes the caller's scaling throw so it falls back to
        // an icon.
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(ruta, options);
        return (bm);
    }

    //Obtiene la miniatura del video
    public Bitmap obtiene_thumb_video(String ruta) {
        //definir el bitmap a null
        Bitmap bm = null;
        //Lo obtiene
        bm = ThumbnailUtils.createVideoThumbnail(ruta, MediaStore.Video.Thumbnails.MICRO_KIND);
        //Se establece
        bm = ThumbnailUtils.extractThumbnail(bm, 50, 50);
        //Se retorna
        return (bm);
    }

    //AsynkTask
    private class HiloAsync extends AsyncTask<Void, Void, Void> {
        /**
         * A modal, non-cancelable dialog covers the screen from here until onPostExecute dismisses
         * it.
         */
        @Override
        //Hace los ajustes antes de empezar
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(OcultosActivity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread and writes the activity's lists directly; no adapter reads
            // them until onPostExecute.
            String secure_directory = obtiene_ruta_categoria();
            File secure_folder = new File(secure_directory);
            filesL_s = null;
            filesL_s = secure_folder.listFiles();
            // A folder that is missing or can't be listed lists as empty.
            if (filesL_s == null) {
                filesL_s = new File[0];
            }
            Bitmap bm = null;
            int cont = 0;
            //Empieza a recorrer toda la colección de ficheros que tiene que poner
            for (final File f1 : filesL_s) {
                // cont advances with every file, dot-files included, so filesL_s[cont] is always
                // f1.
                try {
                    //Comprueba que no sean ocultos de sistema
                    if (!filesL_s[cont].getName().startsWith(".")) {
                        // Categories 1 and 4 decode the file, 2 takes a video thumbnail, each with
                        // an icon fallback; 3, 5 and 6 use a fixed icon that is not rescaled;
                        // other values give a null image.
                        switch (categoria) {
                            case 1:
                                try {
                                    bm = obtiene_imagen_fichero(filesL_s[cont].getAbsolutePath());
                                    // Scaled to exactly 50x50 whatever the aspect ratio, with no
                                    // filtering.
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                } catch (Exception e) {
                                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file_image);
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                }
                                break;
                            case 2:
                                try {
                                    bm = obtiene_thumb_video(filesL_s[cont].getAbsolutePath());
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                } catch (Exception e) {
                                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file_video);
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                }
                                break;
                            case 3:
                                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file_audio);
                                break;
                            case 4:
                                try {
                                    bm = obtiene_imagen_fichero(filesL_s[cont].getAbsolutePath());
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                } catch (Exception e) {
                                    bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file_gif);
                                    bm = Bitmap.createScaledBitmap(bm, 50, 50, false);
                                }
                                break;
                            case 5:
                                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file);
                                break;
                            case 6:
                                bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ico_file);
                                break;
                            default:
                                bm = null;
                                break;
                        }
                        // The three adds run together per file, keeping image, nombre and check
                        // aligned by index.
                        image.add(bm);
                        String nombre_fichero = FilenameUtils.getName(filesL_s[cont].getName());
                        nombre.add(nombre_fichero);
                        check.add(false);
                    }
                    cont++;
                } catch (Exception e) {
                    // An exception outside the per-category fallbacks ends the scan; rows already
                    // added stay.
                    break;
                }
            }
            return (null);
        }

        @Override
        //Lo muestra en la activity
        protected void onPostExecute(Void args) {
            try {
                // Runs on the UI thread once the scan is done, so the list view can be touched
                // here.
                mProgressDialog.dismiss();
                //El adaptador para la lista
                listAdapter = new AdaptadorLista(OcultosActivity.this, image, nombre, check);
                listaca = (ListView) findViewById(R.id.milista);
                listaca.setAdapter(listAdapter);
            } catch (Exception e) {

            }
            // Recount after the list is built; with every slot false this gives 0.
            comprueba_num_marcados();
        }
    }

    //AsynkTask
    class MyAsyn extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... integers) {
            resultFileList = new ArrayList<>();
            //Posición en la lista de checks, que no incluye los ficheros ocultos
            int pos = 0;
            // Same position mapping as comprueba_num_marcados, read at the moment the task starts.
            for (int i = 0; i < filesL_s.length; i++) {
                if (!filesL_s[i].getName().startsWith(".")) {
                    if (check.get(pos)) {
                        resultFileList.add(filesL_s[i]);
                    }
                    pos++;
                }
            }
            if (resultFileList.isEmpty()) {
                esta_vacia = true;
            } else {
                esta_vacia = false;
                // Progress share per file, e.g. 2 files give 50 steps each.
                int inc = obtiene_incremento(resultFileList.size());
                if (resultFileList != null) {
                    String fichero = "";
                    String extension_fichero;
                    String nombre_fichero;
                    //Por cada uno de todos los ficheros
                    for (int i = 0; i < resultFileList.size(); i++) {
                        // Full path of the hidden file; extension and base name are split from it
                        // for the key and destination.
                        fichero = resultFileList.get(i).toString();
                        //saca extension y nombre
                        extension_fichero = FilenameUtils.getExtension(fichero);
                        nombre_fichero = FilenameUtils.getBaseName(fichero);
                        //Lo saca
                        String ruta_virtual = "";
                        // The key is the category folder string followed by base name and
                        // extension, e.g. "photo.jpg" in category 1 gives carpeta_imagenes +
                        // "photo.jpg".
                        switch (categoria) {
                            case 1:
                                ruta_virtual = getResources().getString(R.string.carpeta_imagenes) + nombre_fichero + "." + extension_fichero;
                                break;
                            case 2:
                                ruta_virtual = getResources().getString(R.string.carpeta_videos) + nombre_fichero + "." + extension_fichero;
                                break;
                            case 3:
                                ruta_virtual = getResources().getString(R.string.carpeta_audios) + nombre_fichero + "." + extension_fichero;
                                break;
                            case 4:
                                ruta_virtual = getResources().getString(R.string.carpeta_gifs) + nombre_fichero + "." + extension_fichero;
                                break;
                            case 5:
                                ruta_virtual = getResources().getString(R.string.carpeta_documentos) + nombre_fichero + "." + extension_fichero;
                                break;
                            case 6:
                                ruta_virtual = getResources().getString(R.string.carpeta_otros) + nombre_fichero + "." + extension_fichero;
                                break;
                        }
                        //recupera el objeto archivo
                        objeto_archivo oa = null;
                        try {
                            // The key is the category folder string plus base name and extension,
                            // the same relative path used as the record key. On success the file
                            // goes back to the folder stored in the record and the record is
                            // removed. With no record oa stays null, its use throws, and the catch
                            // deletes the hidden file; a file whose move fails stays hidden with
                            // its record.
                            oa = gestion.recuperar_Dato_Objeto(ruta_virtual);
                            // Destination is the folder kept in the record plus "/" and the
                            // original name and extension.
                            String ruta_final = oa.getRuta() + "/" + nombre_fichero + "." + extension_fichero;
                            //mueve los archivos
                            File source_file = new File(fichero);
                            File dest_file = new File(ruta_final);
                            // commons-io moveFile throws when the destination already exists,
                            // which takes the catch path with oa set.
                            FileUtils.moveFile(source_file, dest_file);
                            //borra el registro de la base de datos
                            gestion.borrar(oa.getId());
                        } catch (Exception e) {
                            //Si no tiene un entrada en la lista se borra.
                            if (oa == null) {
                                try {
                                    FileUtils.forceDelete(new File(fichero));
                                } catch (IOException e_result) {
                                    e_result.printStackTrace();
                                }
                            }
                        }
                        // Adds inc percent one step at a time with a short sleep, so the bar moves
                        // visibly even for fast moves.
                        for (int u = 0; u < inc; u++) {
                            // Math.random() is below 1, so the cast gives 0 and milis is always 1.
                            milis = (int) (Math.random() * 1) + 1;
                            try {
                                Thread.sleep(milis);
                            } catch (InterruptedException e) {
                            }
                            int_porcentaje++;
                            // Each call is delivered to onProgressUpdate on the UI thread.
                            publishProgress(int_porcentaje);
                        }
                    }
                }
            }
            // The result is always true; onPostExecute decides by esta_vacia instead.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // esta_vacia is true only when no row was checked when the task started.
            if (esta_vacia) {
                Toast.makeText(OcultosActivity.this, getResources().getString(R.string.archivos_no_seleccionados), Toast.LENGTH_SHORT).show();
            } else {
                // The label is forced to 100% because integer shares can stop short, e.g. 3 files
                // reach 99.
                tv_porcent.setText("100%");
                int_porcentaje = 0;
                // Waits 500 ms so the full bar is visible before the result screen opens.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        lanza_resultado();
                    }
                }, 500L);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Updates both the label and the bar with the same value.
            tv_porcent.setText(progress[0] + "%");
            OcultosActivity.this.progress.setProgress(progress[0]);
        }
    }

    //Clase del Adaptador de la lista
    public class AdaptadorLista extends BaseAdapter implements View.OnClickListener {
        //Datos de la lista
        private ArrayList<String> nom;
        /**
         * Holds the references it receives, so these lists are the same objects the activity fills
         * and updates.
         */
        private ArrayList<Bitmap> ima;
        private ArrayList<Boolean> che;
        //Contexto
        private Context context;

        //Constructor de la clase
        AdaptadorLista(Context context, ArrayList<Bitmap> images, ArrayList<String> names, ArrayList<Boolean> ches) {
            // No copies are made; the activity's later replacement of its lists is followed by
            // building a new adapter.
            this.context = context;
            this.ima = images;
            this.nom = names;
            this.che = ches;
        }

        //Contiene las vistas de cada fila
        private class ViewHolder {
            /**
             * Caches the row's child views so recycled rows skip findViewById.
             */
            private ImageView imag;
            private TextView nomb;
            private CheckBox chebo;
            private LinearLayout papi;

        }

        @Override
        //Coge cuantas filas va a pintar
        public int getCount() {
            // Row count follows the name list, which HiloAsync grows in step with the other two.
            return this.nom.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are used; rows are found through the position tags set in
            // getView.
            return null;
        }

        @Override
        //Coge un id
        public long getItemId(int position) {
            return 0;
        }

        //Donde se pinta cada una
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given; otherwise the cached holder is
            // reused.
            ViewHolder holder;
            // Para saber si esta cargado el inflador y solo tirarlo cuando compruebe que no esta activado.
            if (convertView == null) {
                //////// INICIO DEL INFLADO
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Cargo la vista y se la paso. Para luego recuperarla con los getTag.
                //Pass. Layout del item, viewgroup, valor
                convertView = mInflater.inflate(R.layout.elemento, parent, false);

                //Tirar el valor del findview, para utilizarlo luego con el getTag
                holder = new ViewHolder();
                //Aqui el findViewById es el de la View ya inflada. Rescata los campos
                holder.imag = (ImageView) convertView.findViewById(R.id.img_miniatura);
                holder.nomb = (TextView) convertView.findViewById(R.id.txt_titulo);
                holder.chebo = (CheckBox) convertView.findViewById(R.id.cb_chequi);
                holder.papi = (LinearLayout) convertView.findViewById(R.id.ll_papi_elem);
                convertView.setTag(holder);
                //////////// FIN DEL INFLADO
            } else {
                // En caso que esté cargado el inflador solamente lo recupero
                holder = (ViewHolder) convertView.getTag();
            }
            //Acciones
            //Meto la imagen
            holder.imag.setImageBitmap(ima.get(position));
            //Establezco el texto
            holder.nomb.setText(nom.get(position));
            // Truncating at the start keeps the end of long names, so the extension stays visible.
            holder.nomb.setEllipsize(TextUtils.TruncateAt.START);
            holder.nomb.setMaxLines(2);
            //Pongo el checkbox
            holder.chebo.setChecked(che.get(position));
            //Meto el id
            holder.imag.setTag("" + position);
            // Positions are stored as strings and parsed back in onClick to index the check list.
            holder.nomb.setTag("" + position);
            holder.chebo.setTag("" + position);
            holder.papi.setTag("" + position);
            //Pongo los listeners
            holder.chebo.setOnClickListener(this);
            // Both the checkbox and the whole row toggle selection, each with its own case in
            // onClick.
            holder.papi.setOnClickListener(this);
            //Retorno la convertView
            return convertView;
        }

        //Listener del los items
        @Override
        public void onClick(View v) {
            // Writes go to the activity's check list, the same object this adapter was built with.
            switch (v.getId()) {
                case R.id.cb_chequi:
                    // The recount is posted 100 ms ahead, so it runs after check.set below has
                    // finished.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            comprueba_num_marcados();
                        }
                    }, 100L);
                    int postion = Integer.parseInt(v.getTag().toString());
                    // The click has already toggled the box; the code restates that state and
                    // copies it into check.
                    if (((CheckBox) v).isChecked()) {
                        ((CheckBox) v).setChecked(true);
                        check.set(postion, true);
                    } else {
                        ((CheckBox) v).setChecked(false);
                        check.set(postion, false);
                    }
                    break;
                case R.id.ll_papi_elem:
                    // A tap on the row itself toggles its checkbox and recounts the same way.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            comprueba_num_marcados();
                        }
                    }, 100L);
                    int pos = Integer.parseInt(v.getTag().toString());
                    int count = ((ViewGroup) v).getChildCount();
                    for (int i = 0; i < count; i++) {
                        View nextChild = ((ViewGroup) v).getChildAt(i);
                        switch (i) {
                            // The child at index 5 of the row layout is taken to be the checkbox;
                            // other children are ignored.
                            case 5:
                                if (((CheckBox) nextChild).isChecked()) {
                                    ((CheckBox) nextChild).setChecked(false);
                                    check.set(pos, false);
                                } else {
                                    ((CheckBox) nextChild).setChecked(true);
                                    check.set(pos, true);
                                }
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Back does nothing while loading, so a restore can't be left midway; with the pop-up up it
     * only closes the pop-up; otherwise it calls ADpps.onBackActivity with CategoActivity. super
     * is never called, so the default back action never runs.
     */
    @Override
    public void onBackPressed()
    {
        if(!tiene_emergente && !tiene_loading) {
            ADpps.onBackActivity(this, CategoActivity.class, null);
        }
        if(tiene_emergente) {
            pone_capa_normal();
        }
    }
}
