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

public class CategoActivity extends ActivityADpps implements View.OnClickListener {

    //Creos las vistas que voy a utilizar
    private ImageView bt1_ima, bt2_vid, bt3_aud, bt4_gif, bt5_doc, bt6_otros;

    //Creo todos los campos Boolean
    private boolean home_pulsado = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catego);

        //---- INICIO ADPPS -----
        //Para establecer el banner no mover
        //-------------------------------------
        // [Añadir en el hueco de la imagen con el de la ID indicado
        setBanner(R.id.hueco_banner);
        //---- FIN ADPPS ------

        //-----Inicio código hand de ADPPS-----
        //----- NO MODIFICAR CÓDIGO HAND A PARTIR DE AQUÍ -----
        // [Hago que se inicie la variable a falso por si acaso]
        home_pulsado = false;

        // [Inicio el control de pulsar en el botón home del teléfono]
        HomeWatcher mHomeWatcher = new HomeWatcher(this);

        // [Establezco el objeto]
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                home_pulsado = true;
            }

            @Override
            public void onHomeLongPressed() {
            }
        });

        // [Empiezo a monitorizar la pulsación]
        mHomeWatcher.startWatch();
        //----- FIN CÓDIGO HAND. A PARTIR DE AQUÍ PUEDES HACER MODIFICACIONES -----


        //Le doy a las variables imagen el valor de las vistas resporrtivas del layout
        bt1_ima = (ImageView) findViewById(R.id.bt1_catego);
        bt2_vid = (ImageView) findViewById(R.id.bt2_catego);
        bt3_aud = (ImageView) findViewById(R.id.bt3_catego);
        bt4_gif = (ImageView) findViewById(R.id.bt4_catego);
        bt5_doc = (ImageView) findViewById(R.id.bt5_catego);
        bt6_otros = (ImageView) findViewById(R.id.bt6_catego);

        //Le asigno a la view el tipo de Listen click implemente y escuche a mas objetos
        bt1_ima.setOnClickListener(this);
        bt2_vid.setOnClickListener(this);
        bt3_aud.setOnClickListener(this);
        bt4_gif.setOnClickListener(this);
        bt5_doc.setOnClickListener(this);
        bt6_otros.setOnClickListener(this);

    }


    protected void onResume() {
        super.onResume();

        //-----Inicio código hand de ADPPS-----
        //----- NO MODIFICAR CÓDIGO HAND A PARTIR DE AQUÍ -----
        if (home_pulsado) {
            // [Si se ha pulsado en el botón home del teléfono]
            home_pulsado = false;
            // [Si tiene clave pass]
            if (!PreferenceManager.getDefaultSharedPreferences(this).getString("password", "").equals("")) {
                // [Establezco preferencia de unlock por causa de home pulsado]
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("tipo_pass", 1).apply();
                // [Lanzo La activity de bloqueo]
                startActivity(new Intent(this, ContraseActivity.class));
                finish();
            }
        }
        ////----- FIN CÓDIGO HAND. A PARTIR DE AQUÍ PUEDES HACER MODIFICACIONES -----
    }


    @Override
    public void onClick(View v) {

        //Mediante un switch selecciono las imagenes que estoy tocando
        switch (v.getId()) {

            case R.id.bt1_catego:
                //Le paso el numero de categoria que es en este caso 1
                lanza_lista_imagenes(1);

                break;
            case R.id.bt2_catego:
                //Le paso el numero de categoria que es en este caso 2
                lanza_lista_imagenes(2);

                break;
            case R.id.bt3_catego:
                //Le paso el numero de categoria que es en este caso 3
                lanza_lista_imagenes(3);

                break;
            case R.id.bt4_catego:
                //Le paso el numero de categoria que es en este caso 4
                lanza_lista_imagenes(4);

                break;
            case R.id.bt5_catego:
                //Le paso el numero de categoria que es en este caso 5
                lanza_lista_imagenes(5);

                break;
            case R.id.bt6_catego:
                //Le paso el numero de categoria que es en este caso 6
                lanza_lista_imagenes(6);

                break;
        }
    }


    public void lanza_lista_imagenes(int categoria) {
        //Guardo en las preferencias la categoria que se ha seleccionado
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("categoria", categoria).apply();
        //Lanzo la activity de ocultos
        startActivity(new Intent(this, OcultosActivity.class));
        finish();
    }


    @Override
    public void onBackPressed() {
        //---- INICIO ADPPS ----
        // [Vuelvo al menú principal mediante ADpps
        ADpps.onBackActivity(this, MainMenuActivity.class, null);
        //---- FIN ADPPS ------


    }
}
