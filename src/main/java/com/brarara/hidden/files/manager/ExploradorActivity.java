/*
 * Lets the user browse external storage, check files in a list and move the checked ones into the
 * app's category folders, recording each move in a database. loadLists fills directoryList and
 * fileList from mainPath, and iconload shows them through one merged adapter with directories
 * first, so a list position minus directoryList.size() is an index into fileList. Clicks on
 * directory rows and the back key change mainPath and reload the list. The hide button starts
 * MyAsyn, which moves files in the background while the loading layer blocks input, then opens a
 * result screen. The three overlay states (normal, confirmation, loading) are switched only
 * through the pone_capa_* methods, which keep tiene_emergente and tiene_loading in step with what
 * is visible.
 */
package com.brarara.hidden.files.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.commonsware.cwac.merge.MergeAdapter;
import com.brarara.hidden.files.manager.DataBase.Gestion_db;
import com.brarara.hidden.files.manager.DataBase.helper;
import com.brarara.hidden.files.manager.tools.CustomList;
import com.brarara.hidden.files.manager.tools.CustomListSingleOnly;
import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Extends ActivityADpps, which supplies the setBanner call used in onCreate, and is itself the
 * click listener for the four action buttons handled in onClick.
 */
public class ExploradorActivity extends ActivityADpps implements View.OnClickListener {

    /**
     * Used by getStorageDirectories to split the external storage path into folders, so it can
     * test whether the last folder is a numeric user id.
     */
    private static final Pattern DIR_SEPORATOR = Pattern.compile("/");
    private ListView directoryView;
    /**
     * Folder currently listed. It starts at the external storage root, which is also where
     * onBackPressed stops climbing and leaves the screen.
     */
    File mainPath = new File(""+Environment.getExternalStorageDirectory());
    private TextView path;
    /**
     * directoryList and fileList hold only the entries shown in the list, in display order, so
     * their sizes are what map list positions to files.
     */
    private ArrayList<File> directoryList = new ArrayList<File>();
    private ArrayList<String> directoryNames = new ArrayList<String>(),
            fileNames = new ArrayList<String>();
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Filled by ExtStorageSearch. primary_sd falls back to the external storage directory, and
     * secondary_sd stays null when no other existing storage directory is found.
     */
    private String primary_sd,secondary_sd;

    /**
     * Scroll state (first visible row and its top offset in pixels), saved on each list click and
     * restored by onBackPressed after going up a folder.
     */
    private int index = 0;
    private int top = 0;

    private ImageView iv_bt_open; //Boton funcionalidad abrir fichero
    private ImageView iv_bt_cancel; //Boton funcionalidad desmarcar ficheros seleccionados
    private ImageView iv_bt_hide; //Boton funcionanlidad Ocultar ficheros seleccionados
    private ImageView bt_done_emergente; //Boton de confirmar de la capa emergente

    private FrameLayout capa_bloqueo; //Capa de bloqueo que aparecera al aparecer las capas emergentes
    private FrameLayout capa_bloqueo2; //Capa de bloqueo que aparecera al aparecer las capas emergentes

    private LinearLayout capa_emergente; //Capa emergente de confirmacion
    private LinearLayout capa_loading; //Capa que aparecera al haber una operacion que tenga tiempo de proceso, al comienzo de esa accion

    private TextView tv_porcent; //TextView que muestra el valor del porcentaje de progress (Es el que usa la fuente)
    private RoundCornerProgressBar progress; //Progress

    helper mi_base_datos; //Base de datos
    private Gestion_db gestion;

    /**
     * Both flags are read by onBackPressed to decide whether back navigates, closes the overlay or
     * does nothing.
     */
    private boolean tiene_emergente; //BOOLEAN para indicar que capa emergente está en pantalla
    private boolean tiene_loading; //BBOLEAN para indicar que el loading esta en pantalla

    /**
     * Rebuilt by comprueba_num_marcados after every list click. abre_fichero reads its first
     * element.
     */
    private ArrayList<File> ListaSeleccAux; //Lista donde se guardar actualmente los ficheros seleccionados
    private boolean tiene_pass = false; //BOOLEAN para indicar si tiene el usuario un pass activado
    private boolean es_primera_vez=true; // BOVOLEAN para indicar si es la primera vez que se usa la app

    public DisplayMetrics metrics; //Metrica usada para la funcionalidad de poder adaptar el tamaño de pantalla del telefono a la app
    public int sizeFont = 0;

    //VARIABLES PARA EL PROGRESS///////////////////
    int milis = 0;
    /**
     * Running percent published by MyAsyn. It accumulates over the whole task and is reset to 0
     * only after a run that had files.
     */
    private int int_porcentaje = 0;
    private ArrayList<File> resultFileList;
    //--------------------------------------------

    private boolean esta_vacia = true;
    private int num_marcados = 0;

    /**
     * Set by the HomeWatcher callback and consumed once in onResume.
     */
    private boolean home_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorador);
        setBanner(R.id.hueco_banner);
        mi_base_datos = new helper(this);
        gestion = new Gestion_db(this);
        // Both preference checks run only here, so a password or first-use change made later while
        // this screen is open is not seen by onPostExecute.
        comprueba_pass();
        comprueba_primera_vez();
        esta_vacia = true;
        home_pulsado = false;


        // Only a short home press is recorded; onResume acts on it when the user comes back.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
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


        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Percent text size in pixels, a fifth of the screen width. For example, a 1080 px wide
        // screen gives 216 px.
        sizeFont = metrics.widthPixels / 5;

        iv_bt_open = (ImageView) findViewById(R.id.iv_bt_open);
        iv_bt_cancel = (ImageView) findViewById(R.id.iv_bt_cancel);
        iv_bt_hide = (ImageView) findViewById(R.id.iv_bt_hide);

        iv_bt_cancel.setOnClickListener(this);
        iv_bt_hide.setOnClickListener(this);
        iv_bt_open.setOnClickListener(this);

        capa_emergente = (LinearLayout) findViewById(R.id.capa_emergente);
        capa_bloqueo = (FrameLayout) findViewById(R.id.capa_bloqueo);
        capa_bloqueo2 = (FrameLayout) findViewById(R.id.capa_bloqueo2);
        capa_loading = (LinearLayout) findViewById(R.id.capa_loading);
        bt_done_emergente = (ImageView) findViewById(R.id.bt_ok_emergente);
        bt_done_emergente.setOnClickListener(this);
        // The two blocking layers get empty click listeners so that taps on them are consumed
        // instead of reaching the list and buttons underneath.
        capa_bloqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        capa_bloqueo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tv_porcent = (TextView) findViewById(R.id.tv_porcent);
        progress = (RoundCornerProgressBar) findViewById(R.id.progress_hide);


        // Starts with every overlay hidden and both state flags false.
        pone_capa_normal();

        directoryView = (ListView) findViewById(R.id.lista_explorador);
        path = (TextView) findViewById(R.id.ruta_directorio);

        aplica_estilo_fuente(ExploradorActivity.this,tv_porcent,sizeFont);
        progress.setProgress(int_porcentaje);
        progress.setProgressColor(getResources().getColor(R.color.amarillo));

        // Must run after directoryView and path are looked up, since it sets the path text and the
        // list adapter.
        loadLists();

        ExtStorageSearch();

        directoryView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The scroll position is captured before the list is rebuilt, for onBackPressed to
                // restore when coming back up.
                index = directoryView.getFirstVisiblePosition();
                View v2 = directoryView.getChildAt(0);
                top = (v2 == null) ? 0 : v2.getTop();
                File tmp = mainPath;
                try
                {
                    // Only directory rows navigate. Rows at or beyond directoryList.size() are
                    // files: clicking them leaves mainPath as it is and only leads to the recount
                    // below.
                    if(position<directoryList.size())
                    {
                        mainPath = directoryList.get(position);
                        loadLists();
                    }
                }
                catch (Throwable e) {
                    // If the new folder fails to load, the previous folder is reloaded so the path
                    // text and list stay consistent.
                    mainPath = tmp;
                    loadLists();
                }
                comprueba_num_marcados();
            }
        });


        comprueba_num_marcados();

    }


    @Override
    protected void onResume() {

        super.onResume();

        // After a home press, if a password is set, this writes tipo_pass 1, opens
        // ContraseActivity and closes this screen. Without a password nothing happens, and the
        // flag is cleared either way.
        if(home_pulsado)
        {
            home_pulsado= false;
            String pass = PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).getString("password","");
            if(!pass.equals(""))
            {
                PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putInt("tipo_pass",1).apply();
                startActivity(new Intent(ExploradorActivity.this,ContraseActivity.class));
                finish();
            }
        }

    }

    public void comprueba_num_marcados()
    {
        // Counts on the calling UI thread, where the open button reads ListaSeleccAux and
        // num_marcados, so the two always match.

        ListaSeleccAux = new ArrayList<>();

        try
        {
            for (int i = 0; i < directoryView.getCount(); i++) {
                if (directoryView.isItemChecked(i)) {
                    // Positions below directoryList.size() are directory rows. A checked one would
                    // give a negative fileList index, throw, and leave num_marcados at 0 through
                    // the catch.
                    ListaSeleccAux.add(fileList.get(i - directoryList.size()));
                }
            }

            // num_marcados is 1 only when exactly one file row is checked, which is the open
            // button's condition.
            num_marcados = ListaSeleccAux.size();

        }
        catch(Exception e)
        {
            num_marcados= 0;
        }
    }

    private void opacidad(ImageView iv,String tipo)
    {
        AlphaAnimation alphaAnim = null;
        // "full" fixes opacity at 1 and "block" at 0.5. A zero duration with fill-after applies
        // the level at once and keeps it.
        if(tipo.equals("full"))
        {
            alphaAnim = new AlphaAnimation(1.0f, 1.0f);
        }
        else if(tipo.equals("block"))
        {
            alphaAnim = new AlphaAnimation(0.5f, 0.5f);
        }
        alphaAnim.setDuration(0);
        alphaAnim.setFillAfter(true);
        iv.startAnimation(alphaAnim);
    }

    /**
     * Number of percent steps each file adds to the progress, computed by integer division. For
     * example, 3 files give 33 each (99 in total), and 150 files give 0. tam must be at least 1;
     * MyAsyn only calls this for a non-empty list.
     */
    public int obtiene_incremento(int tam)
    {
        int total = 100;
        int v_final = total/tam;
        return v_final;
    }

    public void comprueba_primera_vez()
    {
        // A missing primeraVez key counts as first use.
        boolean estado = PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).getBoolean("primeraVez",true);

        if(estado)
        {
            es_primera_vez = true;
        }
        else
        {
            es_primera_vez = false;
        }
    }

    public void comprueba_pass()
    {
        // A missing password key reads as empty, which counts as no password.
        String pass = PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).getString("password", "");
        if(pass.equals(""))
        {
            tiene_pass = false;
        }
        else
        {
            tiene_pass = true;
        }
    }

    public void aplica_estilo_fuente(Context context, TextView textView, float size) {
        // The percent font is loaded from assets on every call. The size is applied in raw pixels,
        // not scaled units.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "porcentaje.otf");
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(Color.BLACK);
    }

    public void pone_capa_emergente()
    {
        tiene_emergente = true;
        tiene_loading =false;

        // The confirmation state uses capa_bloqueo and the loading state uses capa_bloqueo2; each
        // state hides the other pair.
        capa_bloqueo.setVisibility(View.VISIBLE);
        capa_emergente.setVisibility(View.VISIBLE);
        capa_bloqueo2.setVisibility(View.GONE);
        capa_loading.setVisibility(View.GONE);
    }

    public void pone_capa_normal()
    {
        tiene_emergente = false;
        tiene_loading =false;

        capa_bloqueo.setVisibility(View.GONE);
        capa_bloqueo2.setVisibility(View.GONE);
        capa_emergente.setVisibility(View.GONE);
        capa_loading.setVisibility(View.GONE);

    }

    public void pone_capa_loading()
    {
        tiene_emergente = false;
        tiene_loading =true;

        capa_emergente.setVisibility(View.GONE);
        capa_bloqueo.setVisibility(View.GONE);
        capa_bloqueo2.setVisibility(View.VISIBLE);
        capa_loading.setVisibility(View.VISIBLE);
    }

    public void ExtStorageSearch()
    {
        // Environment variables come first. When SECONDARY_STORAGE is unset, the first returned
        // directory that exists and differs from primary_sd is taken in HashSet iteration order,
        // so which one wins is not fixed when several qualify.
        primary_sd=System.getenv("EXTERNAL_STORAGE");
        secondary_sd=System.getenv("SECONDARY_STORAGE");
        if(primary_sd==null){
            primary_sd = ""+Environment.getExternalStorageDirectory();
        }
        if(secondary_sd==null)
        {
            final String [] mExternalStorage=getStorageDirectories(this);
            for(String string:mExternalStorage)
            {
                if(new File(string).exists() && new File(string).isDirectory()&& !string.equals(primary_sd))
                {
                    secondary_sd = string;
                    return;
                }
            }

        }


    }

    private static String [] getPhysicalPaths()
    {
        // Fixed candidate mount points, used only before M when neither EMULATED_STORAGE_TARGET
        // nor EXTERNAL_STORAGE is set. They are added without checking that they exist;
        // ExtStorageSearch does that check.
        return new String[] { "/storage/sdcard0", "/storage/sdcard1",
                "/storage/extsdcard", "/storage/sdcard0/external_sdcard",
                "/mnt/extsdcard", "/mnt/sdcard/external_sd",
                "/mnt/external_sd", "/mnt/media_rw/sdcard1", "/removable/microsd",
                "/mnt/emmc", "/storage/external_SD", "/storage/ext_sd",
                "/storage/removable/sdcard1", "/data/sdext", "/data/sdext2",
                "/data/sdext3", "/data/sdext4","/sdcard1","/sdcard2","/storage/microsd"

        };
    }


    public static String [] getStorageDirectories(Context context)
    {
        String [] dirs = null;
        // Candidate roots go into a set, so duplicates from the different sources collapse. The
        // returned array follows the set's order, not any priority.
        Set<String> rv = new HashSet<String>();
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        if (TextUtils.isEmpty(rawEmulatedStorageTarget))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // From Marshmallow on, with no emulated target set, the roots come from the app's
                // per-volume external files directories.
                File[] files = context.getExternalFilesDirs(null);
                for (File file : files) {
                    // A volume that is not mounted gives a null entry, with no path to add.
                    if (file == null) {
                        continue;
                    }
                    String applicationSpecificAbsolutePath = file.getAbsolutePath();
                    // Each app-specific directory is cut back to its volume root, keeping the
                    // trailing slash. For example, /storage/emulated/0/Android/data/x/files
                    // becomes /storage/emulated/0/.
                    String rootPath = applicationSpecificAbsolutePath.substring(0, applicationSpecificAbsolutePath.indexOf("Android/data"));
                    rv.add(rootPath);
                }
            }
            else
            {
                // Before M, EXTERNAL_STORAGE is used when it is set; otherwise the whole fixed
                // list from getPhysicalPaths is taken.
                if (TextUtils.isEmpty(rawExternalStorage))
                {
                    rv.addAll(Arrays.asList(getPhysicalPaths()));
                }
                else
                {
                    rv.add(rawExternalStorage);
                }
            }
        }
        else
        {
            final String rawUserId;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                // A numeric last folder counts as the user id. For example, /storage/emulated/0
                // gives the last folder 0, so /0 is appended to the emulated target.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPORATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException e) {
                    isDigit = false;
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // Without a numeric id, or before JELLY_BEAN_MR1, the emulated target is used as it
            // is.
            if (TextUtils.isEmpty(rawUserId))
            {
                rv.add(rawEmulatedStorageTarget);
            }
            else
            {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        if (!TextUtils.isEmpty(rawSecondaryStorage))
        {
            // SECONDARY_STORAGE may hold several paths joined by File.pathSeparator (':' on
            // Android); each is added separately.
            Collections.addAll(rv,rawSecondaryStorage.split(File.pathSeparator));
        }
        dirs = new String[rv.size()];
        rv.toArray(dirs);
        return dirs;
    }


    private void loadLists() {
        FileFilter fileFilter, directoryFilter;
        fileFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                return file.isFile();
            }
        };
        directoryFilter = new FileFilter()
        {
            @Override
            public boolean accept(File file)
            {
                return file.isDirectory();
            }
        };

        File[] dirs = mainPath.listFiles(directoryFilter);
        // A folder that can't be listed (no storage permission, unreadable) lists as empty.
        if (dirs == null)
        {
            dirs = new File[0];
        }
        if (dirs != null && dirs.length > 1)
        {
            // Sorting uses String.compareTo, so it is case-sensitive and uppercase names come
            // before lowercase ones. For example, Zeta sorts before alpha.
            Arrays.sort(dirs, new Comparator<File>()
            {
                @Override
                public int compare(final File object1, final File object2)
                {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        directoryList = new ArrayList<File>();
        directoryNames = new ArrayList<String>();

        for (File directory : dirs)
        {
            // Names starting with a dot are left out of both directoryNames and directoryList
            // together, which keeps positions aligned.
            if (!directory.getName().startsWith("."))
            {
                directoryList.add(directory);
                directoryNames.add(directory.getName());
            }
        }
        ArrayAdapter<String> directoryAdapter = new ArrayAdapter<>(ExploradorActivity.this, android.R.layout.simple_list_item_1, directoryNames);
        File[] files = mainPath.listFiles(fileFilter);
        if (files == null)
        {
            files = new File[0];
        }
        if (files != null && files.length > 1)
        {
            Arrays.sort(files, new Comparator<File>()
            {
                @Override
                public int compare(final File object1, final File object2)
                {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }
        fileList = new ArrayList<File>();
        fileNames = new ArrayList<String>();
        // fileList is built in the same order as fileNames, which is what the file adapter shows.
        // This is why fileList.get(position - directoryList.size()) returns that row's file.
        for (File file : files) {
            if (!file.getName().startsWith(".")) {
                fileList.add(file);
                fileNames.add(file.getName());
            }
        }
        path.setText(mainPath.toString());
        // Must follow the rebuild above, since iconload reads directoryNames and fileNames.
        iconload();
        setTitle(mainPath.getName());
    }


    public void iconload()
    {
        String [] directoryNamesIcon = new String [directoryNames.size()];
        directoryNamesIcon = directoryNames.toArray(directoryNamesIcon);
        String [] fileNamesIcon = new String [fileNames.size()];
        fileNamesIcon = fileNames.toArray(fileNamesIcon);
        CustomListSingleOnly directoryadapter = new CustomListSingleOnly(ExploradorActivity.this,directoryNames.toArray(directoryNamesIcon),mainPath.getPath());
        CustomList fileadapter = new CustomList(ExploradorActivity.this,fileNames.toArray(fileNamesIcon),mainPath.getPath());

        // Directory rows come first and file rows after them. Every position-to-file calculation
        // in this class depends on this order.
        MergeAdapter adapter = new MergeAdapter();
        adapter.addAdapter(directoryadapter);
        adapter.addAdapter(fileadapter);
        directoryView.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch(id)
        {
            // Confirmation from the cancel overlay: it unchecks all file rows and returns to the
            // normal state.
            case R.id.bt_ok_emergente:
                desmarca_todos_checks();
                pone_capa_normal();
                break;

            case R.id.iv_bt_cancel:
                // The cancel button only opens the confirmation overlay; the unchecking happens
                // when bt_ok_emergente is pressed.
                if(tiene_checks())
                {
                    pone_capa_emergente();
                }
                else
                {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.archivos_no_seleccionados), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.iv_bt_hide:
                if(tiene_checks())
                {
                    // Both calls run in this one UI-thread handler, so the loading layer is
                    // visible before any progress update from the task can run.
                    new MyAsyn().execute();
                    pone_capa_loading();
                }
                else
                {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.archivos_no_seleccionados), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.iv_bt_open:
                // num_marcados is set by comprueba_num_marcados, and abre_fichero reads
                // ListaSeleccAux from the same run.
                if(num_marcados==1)
                {
                    abre_fichero();
                }
                else
                {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.selecciona_un_archivo), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

        }

    }

    public String obtiene_ruta_sin_archivo(String ruta)
    {
        // Returns the containing folder. For example, /storage/emulated/0/DCIM/a.jpg gives
        // /storage/emulated/0/DCIM.
        File file = new File(ruta);
        return file.getParent();
    }

    /**
     * The returned label is what is stored in the database for the hidden file.
     */
    public String get_tipo(String extension)
    {
        String tipo;

        // Matching is exact and case-sensitive, so JPG or Jpg falls through to "other".
        if(extension.equals("jpg") || extension.equals("png"))
        {
            tipo = "image";
        }
        else if(extension.equals("mp4") || extension.equals("avi"))
        {
            tipo = "video";
        }
        else if(extension.equals("mp3") || extension.equals("ogg") || extension.equals("wav"))
        {
            tipo = "audio";
        }
        else if(extension.equals("gif"))
        {
            tipo = "gif";
        }
        else if(extension.equals("txt") || extension.equals("doc") || extension.equals("docx") || extension.equals("pdf"))
        {
            tipo="docum";
        }
        else
        {
            tipo ="other";
        }


        return tipo;
    }

    public void desmarca_todos_checks()
    {
        try{
            // Only file rows are unchecked, starting at directoryList.size(). num_marcados is set
            // to 0 inside the loop, so it changes only when at least one file row exists.
            for (int i = directoryList.size(); i < directoryView.getCount(); i++) {
                directoryView.setItemChecked(i, false);
                num_marcados=0;
            }
        }
        catch(Exception e)
        {

        }
    }

    public boolean tiene_checks()
    {
        try{
            boolean tiene_check = false;
            // Looks only at file rows and stops at the first checked one. Any exception counts as
            // no selection.
            for (int i = directoryList.size(); i < directoryView.getCount(); i++) {
                if (directoryView.isItemChecked(i)) {
                    tiene_check = true;
                    break;
                }
            }
            return tiene_check;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    public int get_tipo_fichero(String extension)
    {
        // Uses the same extension table as get_tipo, but as codes 1 to 4 for image, video, audio
        // and gif. Documents and all other extensions both give 0.
        int tipo = 0;

        if(extension.equals("jpg") || extension.equals("png"))
        {
            tipo =1;
        }
        else if(extension.equals("mp4") || extension.equals("avi"))
        {
            tipo =2;
        }
        else if(extension.equals("mp3") || extension.equals("ogg") || extension.equals("wav"))
        {
            tipo = 3;
        }
        else if(extension.equals("gif"))
        {
            tipo = 4;
        }
        else if(extension.equals("txt") || extension.equals("doc") || extension.equals("docx") || extension.equals("pdf"))
        {
        }
        else
        {
        }



        return tipo;
    }

    public void abre_fichero()
    {
        // Only called when num_marcados is 1, so ListaSeleccAux holds exactly that one file. The
        // path and its type code are passed through shared preferences under ruta_selecc and
        // media, not through the intent.
        String ruta_fichero = ListaSeleccAux.get(0).toString();
        int tipo_fichero = get_tipo_fichero(FilenameUtils.getExtension(ruta_fichero));
        PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putString("ruta_selecc",ruta_fichero).apply();
        PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putInt("media",tipo_fichero).apply();

        Intent i = new Intent(ExploradorActivity.this,VerFicheroActivity.class);
        startActivity(i);

    }



    public void lanza_resultado_normal()
    {
        // accion_realizada 1 is written before either result screen starts. This screen then
        // finishes, so back does not return to it.
        PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putInt("accion_realizada", 1).apply();
        startActivity(new Intent(ExploradorActivity.this, ResultadoNormalActivity.class));
        finish();
    }

    public void lanza_resultado_primera()
    {
        PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putInt("accion_realizada", 1).apply();
        startActivity(new Intent(ExploradorActivity.this, ResultadoPrimeraActivity.class));
        finish();
    }


    public void onBackPressed()
    {
        if(!tiene_emergente && !tiene_loading)
        {
            try
            {
                // At the storage root, back leaves through ADpps.onBackActivity to
                // MainMenuActivity; elsewhere it climbs one folder. index and top hold a single
                // position from the most recent directory click, so climbing several levels reuses
                // that same position.
                if(mainPath.equals(Environment.getExternalStorageDirectory()))
                    ADpps.onBackActivity(ExploradorActivity.this, MainMenuActivity.class,null);
                else
                {
                    mainPath = mainPath.getParentFile();
                    loadLists();
                    directoryView.setSelectionFromTop(index, top);
                }
            } catch (Exception e)
            {}
        }

        // While the confirmation overlay is up, back only closes it. While loading, back does
        // nothing at all.
        if(tiene_emergente)
        {
            pone_capa_normal();
        }

    }

    /**
     * Moves the checked files into category folders and records each one, publishing progress as
     * it goes. onPostExecute then leaves for a result screen.
     */
    class MyAsyn extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {

            resultFileList = new ArrayList<>();

            // The checked list is rebuilt here from the ListView, not taken from ListaSeleccAux,
            // using the same position-to-file mapping as comprueba_num_marcados.
            for (int i = 0; i < directoryView.getCount(); i++) {
                if (directoryView.isItemChecked(i)) {
                    resultFileList.add(fileList.get(i - directoryList.size()));
                }
            }

            if(resultFileList.isEmpty())
            {
                esta_vacia = true;
            }
            else
            {
                esta_vacia = false;
                int incremento = obtiene_incremento(resultFileList.size());

                if(resultFileList!=null)
                {

                    for(int i=0; i < resultFileList.size(); i++)
                    {
                        String ruta_archivo = resultFileList.get(i).toString();
                        String extension = FilenameUtils.getExtension(ruta_archivo);
                        String nombre_archivo = FilenameUtils.getBaseName(ruta_archivo);

                        String destino;

                        // destino is relative to the external storage root: the category folder
                        // string plus the base name, a dot and the extension. A file with no
                        // extension takes the last branch and keeps a trailing dot; for example,
                        // README is saved as "README." under carpeta_otros.
                        if(extension.equals("jpg") || extension.equals("png"))
                        {
                            destino = getResources().getString(R.string.carpeta_imagenes) + nombre_archivo + "." + extension;

                        }
                        else if(extension.equals("mp4") || extension.equals("avi"))
                        {
                            destino = getResources().getString(R.string.carpeta_videos) + nombre_archivo + "." + extension;

                        }
                        else if(extension.equals("mp3") || extension.equals("ogg") || extension.equals("wav"))
                        {
                            destino = getResources().getString(R.string.carpeta_audios) + nombre_archivo + "." + extension;

                        }
                        else if(extension.equals("gif"))
                        {
                            destino = getResources().getString(R.string.carpeta_gifs) + nombre_archivo + "." + extension;

                        }
                        else if(extension.equals("txt") || extension.equals("doc") || extension.equals("docx") || extension.equals("pdf"))
                        {
                            destino = getResources().getString(R.string.carpeta_documentos) + nombre_archivo + "." + extension;

                        }
                        else
                        {
                            destino = getResources().getString(R.string.carpeta_otros) + nombre_archivo + "." + extension;

                        }

                        String tipo = get_tipo(extension);
                        String origen = obtiene_ruta_sin_archivo(ruta_archivo);
                        // indice is re-read from preferences for each file, so each successful
                        // move gets the next number.
                        long indice = PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).getLong("indice",0);

                        // The move comes first, so a file that can't be moved gets no database row
                        // and no "indice" bump. Its IOException is swallowed and the loop still
                        // goes on to the next file and advances the progress.
                        try
                        {
                            // FileUtils.moveFile throws an IOException when the destination
                            // already exists, so a second file with the same name and extension
                            // ends up in the catch.
                            FileUtils.moveFile(new File(ruta_archivo),new File(Environment.getExternalStorageDirectory().getAbsolutePath()+destino));
                            gestion.insertar_archivo(indice,nombre_archivo,tipo,origen,destino);
                            PreferenceManager.getDefaultSharedPreferences(ExploradorActivity.this).edit().putLong("indice",indice+1).apply();
                        }
                        catch (IOException x)
                        {

                        }

                        // Each file advances the percent by incremento steps, with a sleep between
                        // them. milis is always 1, because Math.random() is below 1 and 1 plus it
                        // truncates to 1. With three files, each takes 33 steps and the values
                        // published run from 1 to 99.
                        for (int j = 0; j < incremento; j++) {

                            milis = (int) (Math.random() * 1 + 1);
                            try {
                                Thread.sleep(milis);
                            } catch (InterruptedException e) {
                            }

                            int_porcentaje = int_porcentaje + 1;
                            publishProgress(int_porcentaje);
                        }
                    }
                }
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, once for each publishProgress call.
            tv_porcent.setText(values[0]+"%");
            progress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // esta_vacia is true when no file row was checked when the task ran; in that case only
            // a toast is shown.
            if(esta_vacia)
            {
                Toast.makeText(ExploradorActivity.this,getResources().getString(R.string.archivos_no_seleccionados),Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The label is forced to 100% even when the steps added up to less, such as 99 for
                // three files. The progress bar keeps the last value that was published.
                tv_porcent.setText("100%");
                int_porcentaje = 0;

                // After half a second, first use without a password opens
                // ResultadoPrimeraActivity; any other case opens ResultadoNormalActivity. Both
                // finish this screen.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        if(!tiene_pass && es_primera_vez)
                        {
                            lanza_resultado_primera();
                        }
                        else
                        {
                            lanza_resultado_normal();

                        }
                    }
                }, 500);
            }



        }
    }

}
