/*
 * Password settings with three image buttons whose state follows whether a password is stored.
 * With none, only the first button is opaque and clickable; with one, the first is dimmed and
 * inert while the second and third are active. Each active button writes its own tipo_pass value
 * (2, 3 or 4), opens ContraseActivity and finishes. The state is computed once in onCreate, and
 * Back returns to MainMenuActivity.
 */
package com.brarara.hidden.files.manager;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

public class SettingsPassActivity extends ActivityADpps implements View.OnClickListener {

    /**
     * Shared guard for all three buttons: the first accepted tap blocks the rest until the
     * activity finishes.
     */
    private boolean ha_pulsado = false;
    private boolean tiene_pass = false;
    private ImageView iv_bt1, iv_bt2, iv_bt3;

    private boolean home_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pass);
        setBanner(R.id.hueco_banner);

        ha_pulsado = false;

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

        iv_bt1 = (ImageView) findViewById(R.id.iv_bt_ajustes1);
        iv_bt2 = (ImageView) findViewById(R.id.iv_bt_ajustes2);
        iv_bt3 = (ImageView) findViewById(R.id.iv_bt_ajustes3);

        // Listeners are attached only here, so a button that should be disabled never gets one.
        comprueba_primera_vez();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One-shot flag cleared before the check, so only the resume right after a Home press can
        // redirect to ContraseActivity.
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

    public void comprueba_primera_vez() {
        // An absent key gives the empty string, the same value that counts as no password on the
        // other screens.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("password", "").equals("")) {
            tiene_pass = false;
        } else {
            tiene_pass = true;
        }
        if (tiene_pass) {
            opacidad(iv_bt1, "block");
            // Clearing the listener is what disables the button; the half alpha is only visual.
            iv_bt1.setOnClickListener(null);
            opacidad(iv_bt2, "full");
            iv_bt2.setOnClickListener(this);
            opacidad(iv_bt3, "full");
            iv_bt3.setOnClickListener(this);
        } else {
            opacidad(iv_bt1, "full");
            iv_bt1.setOnClickListener(this);
            opacidad(iv_bt2, "block");
            iv_bt2.setOnClickListener(null);
            opacidad(iv_bt3, "block");
            iv_bt3.setOnClickListener(null);
        }
    }

    /**
     * Same zero-duration, fill-after alpha step as in MainMenuActivity: 1.0 for full, 0.5 for
     * block.
     */
    private void opacidad(ImageView imagen, String modo) {
        AlphaAnimation alpha;
        alpha = null;
        if (modo.equals("full")) {
            alpha = new AlphaAnimation(1F, 1F);
        } else if (modo.equals("block")) {
            alpha = new AlphaAnimation(0.5F, 0.5F);
        }
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        imagen.startAnimation(alpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bt_ajustes1:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_new_pass();
                }
                break;
            case R.id.iv_bt_ajustes2:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_update_pass();
                }
                break;
            case R.id.iv_bt_ajustes3:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_delete_pass();
                }
                break;

            default:
                break;
        }
    }

    public void lanza_new_pass() {
        // The first button stores 2 here; the second and third buttons store 3 and 4 below, before
        // the same ContraseActivity launch.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 2).apply();
        Intent i = new Intent(this, ContraseActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_update_pass() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 3).apply();
        Intent i = new Intent(this, ContraseActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_delete_pass() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 4).apply();
        Intent i = new Intent(this, ContraseActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, MainMenuActivity.class, null);
    }
}
