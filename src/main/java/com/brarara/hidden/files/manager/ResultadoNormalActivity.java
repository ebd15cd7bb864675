/*
 * Result screen whose image and exits both depend on the accion_realizada preference, read once in
 * onCreate with a default of 1. Value 1 shows the first finish image and returns to
 * MainMenuActivity; value 2 shows the second image and returns to CategoActivity. The OK button
 * and Back follow the same mapping. Home presses are tracked as in the menu, so when a password is
 * stored the next resume writes tipo_pass 1 and replaces this screen with ContraseActivity.
 */
package com.brarara.hidden.files.manager;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class ResultadoNormalActivity extends ActivityADpps implements View.OnClickListener {

    /**
     * Only 1 and 2 are handled; any other stored value leaves the layout's own image and makes
     * both OK and Back do nothing.
     */
    private int accion_realizada = 0;
    private ImageView bt_ok, iv_logo_res;

    private boolean home_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_normal);
        setBanner(R.id.hueco_banner);

        accion_realizada = PreferenceManager.getDefaultSharedPreferences(this).getInt("accion_realizada", 1);

        home_pulsado = false;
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

        iv_logo_res = (ImageView) findViewById(R.id.iv_logo_res);
        bt_ok = (ImageView) findViewById(R.id.bt_ok_final);
        bt_ok.setOnClickListener(this);

        establece_logo_resultado();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before checking, so only the first resume after a Home press can redirect;
        // tipo_pass 1 is written before ContraseActivity starts.
        if (home_pulsado) {
            home_pulsado = false;
            String mPass = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");
            if (!mPass.equals("")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 1).apply();
                Intent i = new Intent(this, ContraseActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    public void establece_logo_resultado() {
        if (accion_realizada == 1) {
            iv_logo_res.setImageResource(R.mipmap.ima_finalizado1);
        } else if (accion_realizada == 2) {
            iv_logo_res.setImageResource(R.mipmap.ima_finalizado2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok_final:
                if (accion_realizada == 1) {
                    lanza_menu();
                } else if (accion_realizada == 2) {
                    lanza_categorias();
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

    public void lanza_categorias() {
        Intent i = new Intent(this, CategoActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Back does not call super, so with a value other than 1 or 2 the key has no effect.
     */
    @Override
    public void onBackPressed() {
        if (accion_realizada == 1) {
            ADpps.onBackActivity(this, MainMenuActivity.class, null);
        } else if (accion_realizada == 2) {
            ADpps.onBackActivity(this, CategoActivity.class, null);
        }
    }
}
