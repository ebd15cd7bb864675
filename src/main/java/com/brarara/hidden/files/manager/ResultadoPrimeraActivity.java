/*
 * Yes/no screen. The yes button writes tipo_pass 2 and opens ContraseActivity, and the no button
 * returns to MainMenuActivity. Either click then sets primeraVez to false, which makes the menu's
 * third button active the next time the menu is created. When a password is stored, a Home press
 * leads to ContraseActivity on the next resume, and Back goes to the main menu through
 * ADpps.onBackActivity.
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

public class ResultadoPrimeraActivity extends ActivityADpps implements View.OnClickListener {

    private int accion_realizada = 0;
    private ImageView bt_yes, bt_no;

    private boolean home_pulsado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_primera);
        setBanner(R.id.hueco_banner);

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

        bt_yes = (ImageView) findViewById(R.id.bt_sipe);
        bt_no = (ImageView) findViewById(R.id.bt_nope);

        bt_yes.setOnClickListener(this);
        bt_no.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // One-shot: cleared first, so later resumes without a Home press pass straight through.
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
            case R.id.bt_sipe:
                lanza_poner_pass();
                break;
            case R.id.bt_nope:
                lanza_menu();
                break;
            default:
                break;
        }

        // Runs after the switch for every click, because finish() inside the launch methods only
        // schedules teardown. Writing it here rather than in onCreate means that leaving with Back
        // or Home keeps primeraVez true.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("primeraVez", false).apply();
    }

    public void lanza_poner_pass() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 2).apply();
        Intent i = new Intent(this, ContraseActivity.class);
        startActivity(i);
        finish();
    }

    public void lanza_menu() {
        Intent i = new Intent(this, MainMenuActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        ADpps.onBackActivity(this, MainMenuActivity.class, null);
    }
}
