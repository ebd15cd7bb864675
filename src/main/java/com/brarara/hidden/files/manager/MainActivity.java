/*
 * Launch screen that finishes itself at once when the launch only brought an existing task
 * forward. Otherwise it shows its layout, caches the saved password and makes sure seven storage
 * folders exist, each holding an empty .nomedia file. A tap on the start button routes by that
 * cached password: empty goes to MainMenuActivity, and anything else stores tipo_pass 1 and goes
 * to ContraseActivity. In both cases this screen finishes, and ha_pulsado lets only the first tap
 * through.
 */
package com.brarara.hidden.files.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.MainADpps;

import java.io.File;
import java.io.IOException;

public class MainActivity extends MainADpps implements View.OnClickListener {

    /**
     * Set on the first start tap and never cleared, so further taps before finish() takes effect
     * cannot launch a second screen.
     */
    private boolean ha_pulsado = false;
    private ImageView bt_start;
    /**
     * Copy of the stored password taken once in onCreate; onClick decides from this copy, not from
     * a fresh read.
     */
    private String myPass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //con esto se controla que se cierre y no se abra varias veces la app
        ha_pulsado = false;
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when this launch reused a running task
        // instead of starting fresh, so finishing here leaves the screen already on top in place
        // and skips the folder setup.
        int intentFlags = this.getIntent().getFlags();
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            setContentView(R.layout.activity_main);
            setBanner(R.id.hueco_banner);

            // An absent key yields the empty string, which every screen here treats as no password
            // set.
            myPass = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");

            bt_start = (ImageView) findViewById(R.id.bt_start);
            bt_start.setOnClickListener(this);


            inicia_carpetas();
        }
    }

    /**
     * Runs the same two steps for seven folder resources: make the directory if missing, then
     * create an empty .nomedia file inside it if missing. Each path is the external storage root
     * with the resource string appended directly and no separator added, so a root of /sdcard and
     * a resource of /X give /sdcard/X. The exists checks make repeat launches do nothing.
     */
    private void inicia_carpetas() {
        //CARPETAS
        //OCULTOS
        File fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_ocultos));
        if (!fOcultos.exists()) {
            // The mkdirs result is ignored; if the folder could not be made, createNewFile below
            // throws and the error is only logged.
            fOcultos.mkdirs();
        }
        // This two-argument File constructor inserts the separator itself. Android's media scanner
        // skips folders that hold a .nomedia file, so their contents stay out of gallery and music
        // apps.
        File fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_ocultos), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                // The error is only logged, and the remaining folders are still processed.
                e.printStackTrace();
            }
        }
        //imágenes
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_imagenes));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_imagenes), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //vídeos
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_videos));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_videos), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //audios
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_audios));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_audios), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //gifs
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_gifs));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_gifs), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //documentos
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_documentos));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_documentos), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //otros
        fOcultos = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_otros));
        if (!fOcultos.exists()) {
            fOcultos.mkdirs();
        }
        fNomedia = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getResources().getString(R.string.carpeta_otros), ".nomedia");
        if (!fNomedia.exists()) {
            try {
                fNomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //FIN CARPETAS
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // The guard is checked and set before launching, so only the first tap counts; the
                // activity finishes right after, so the flag never needs resetting.
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    if (myPass.equals("")) {
                        lanza_menu();
                    } else {
                        lanza_pass_lock();
                    }
                }
                break;

            default:
                break;
        }
    }

    public void lanza_menu() {
        Intent i = new Intent(this, MainMenuActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_pass_lock() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next activity already sees tipo_pass 1.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 1).apply();
        Intent i = new Intent(this, ContraseActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; it is passed to ADpps.exitApp with this activity.
        ADpps.exitApp(this);
    }
}
