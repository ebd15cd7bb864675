/*
 * Main menu with three image buttons that open the explorer, the categories screen and the
 * password settings, finishing this screen each time. The third button is drawn half transparent
 * and has no click listener while the primeraVez preference is true, which is its default. It
 * becomes normal once that preference is false. A HomeWatcher, started in onCreate and stopped in
 * onDestroy, marks Home presses; on the next onResume, if a password is stored, tipo_pass 1 is
 * written and this screen is replaced with ContraseActivity.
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

public class MainMenuActivity extends ActivityADpps implements View.OnClickListener {

    private boolean ha_pulsado = false;
    private boolean es_primera_vez = true;
    private ImageView iv_bt1, iv_bt2, iv_bt3;

    private boolean home_pulsado = false;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        setBanner(R.id.hueco_banner);

        home_pulsado = false;
        mHomeWatcher = new HomeWatcher(this);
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

        ha_pulsado = false;
        iv_bt1 = (ImageView) findViewById(R.id.iv_bt_menu1);
        iv_bt2 = (ImageView) findViewById(R.id.iv_bt_menu2);
        iv_bt3 = (ImageView) findViewById(R.id.iv_bt_menu3);

        // The third button gets its listener only from comprueba_primera_vez, depending on the
        // first-use preference.
        iv_bt1.setOnClickListener(this);
        iv_bt2.setOnClickListener(this);

        comprueba_primera_vez();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is one-shot: it is cleared before the password check, so an ordinary resume
        // without a Home press never redirects, and with no password stored the menu simply stays.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bt_menu1:
                // One guard covers all three buttons, so after the first tap no button reacts
                // before the activity finishes.
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_explorador();
                }
                break;

            case R.id.iv_bt_menu2:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_categorias();
                }
                break;

            case R.id.iv_bt_menu3:
                if (!ha_pulsado) {
                    ha_pulsado = true;
                    lanza_pass();
                }
                break;
            default:
                break;
        }
    }

    public void comprueba_primera_vez() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("primeraVez", true)) {
            opacidad(iv_bt3, "block");
            iv_bt3.setOnClickListener(null);
        } else {
            opacidad(iv_bt3, "full");
            iv_bt3.setOnClickListener(this);
        }
    }

    /**
     * A zero-length AlphaAnimation from and to the same value, kept with setFillAfter, leaves the
     * view drawn at 1.0 for full or 0.5 for block. It changes only how the view looks, so
     * clickability is controlled by the listener calls beside it.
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

    public void lanza_explorador() {
        Intent i = new Intent(this, ExploradorActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_categorias() {
        Intent i = new Intent(this, CategoActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_pass() {
        Intent i = new Intent(this, SettingsPassActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, MainActivity.class, null);
    }
}
