package com.brarara.hidden.files.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarara.hidden.files.manager.tools.AsteriskPasswordTransformationMethod;
import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.ActivityADpps;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ContraseActivity extends ActivityADpps implements View.OnClickListener {

    //---Creo todo lo de vibración----
    private Vibrator vib;

    //--Todos los botones---
    private ImageView bt_ok_pass;

    //---Todos las ID de la tabla-----
    private ImageView pass_titulote;

    //--Todos los linear---
    private LinearLayout capa_lock_pass, capa_new_pass, capa_update_pass, capa_delete_pass;

    //---Creo todo lo de la capa lock pass---
    private ImageView iv_mensaje_lock;
    private EditText et_lock_pass0;

    //---Creo todo lo de la capa new pass---
    private ImageView iv_mensaje;
    private EditText et_new_pass1, et_new_pass2;

    //---Creo todo lo de la capa update pass---
    private ImageView iv_mensaje_update;
    private EditText et_update_pass3, et_update_pass4, et_update_pass5;

    //---Creo todo lo de la capa delete pass---
    private ImageView iv_mensaje_delete;
    private EditText et_delete_pass6;

    //Creo todos los Boolean
    private boolean habilitado = true;
    private boolean home_pulsado = false;

    //Creo todos los int las variables son int 1 = lock, 2 = new, 3 = update, 4 = delete
    private int estado_pantalla = 0;

    //La pass se guarda como "pbkdf2:sal:resumen" (en Base64); una guardada sin el prefijo es antigua, en claro
    private static final String PREFIJO_RESUMEN = "pbkdf2:";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrase);

        //---- INICIO ADPPS -----
        //Para establecer el banner no mover
        //-------------------------------------
        // [Añadir en el hueco de la imagen con el de la ID indicado
        setBanner(R.id.hueco_banner);
        //---- FIN ADPPS ------

        //Cojo las preferencias de tipo pass para ver mediante el int si es lock, new, update o delete
        estado_pantalla = PreferenceManager.getDefaultSharedPreferences(this).getInt("tipo_pass", 2);

        //Habilito el botón de aceptar
        habilitado = true;

        //Dejo uno falso para luego ver si se pulso o no
        home_pulsado = false;

        //Controlo si se pulsa el botón home del teléfono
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

        //----Iniciacion del titulo-----
        pass_titulote = (ImageView) findViewById(R.id.pass_titulote);

        //---Inicio los botones----
        bt_ok_pass = (ImageView) findViewById(R.id.bt_ok_pass);
        bt_ok_pass.setOnClickListener(this);

        //---Defino cada uno de los LinearLayout principales----
        capa_lock_pass = (LinearLayout) findViewById(R.id.capa_lock_pass);
        capa_new_pass = (LinearLayout) findViewById(R.id.capa_new_pass);
        capa_update_pass = (LinearLayout) findViewById(R.id.capa_update_pass);
        capa_delete_pass = (LinearLayout) findViewById(R.id.capa_delete_pass);

        //---Inicio todas las ID de la capa LOCK-------
        iv_mensaje_lock = (ImageView) findViewById(R.id.iv_mensaje_lock);
        et_lock_pass0 = (EditText) findViewById(R.id.et_lock_pass0);

        //---Inicio todas las ID de la capa NEW-------
        iv_mensaje = (ImageView) findViewById(R.id.iv_mensaje);
        et_new_pass1 = (EditText) findViewById(R.id.et_new_pass1);
        et_new_pass2 = (EditText) findViewById(R.id.et_new_pass2);

        //---Inicio todas las ID de la capa UPDATE-------
        iv_mensaje_update = (ImageView) findViewById(R.id.iv_mensaje_update);
        et_update_pass3 = (EditText) findViewById(R.id.et_update_pass3);
        et_update_pass4 = (EditText) findViewById(R.id.et_update_pass4);
        et_update_pass5 = (EditText) findViewById(R.id.et_update_pass5);

        //---Inicio todas las ID de la capa DELETE-------
        iv_mensaje_delete = (ImageView) findViewById(R.id.iv_mensaje_delete);
        et_delete_pass6 = (EditText) findViewById(R.id.et_delete_pass6);

        //-----Pongo el poner pass de manera de asteriscos----
        et_lock_pass0.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_new_pass1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_new_pass2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_update_pass3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_update_pass4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_update_pass5.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        et_delete_pass6.setTransformationMethod(new AsteriskPasswordTransformationMethod());

        //Establezco el titulo de la pantalla que quiero mostrar y la capa que es mediante un int que es estado_pantalla
        establece_titulo(estado_pantalla);
        establece_capa_pass(estado_pantalla);
        inicia_imagenes_mensaje();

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

    //Metodo que inicia las imagenes de mensaje confirmacion a invisible
    public void inicia_imagenes_mensaje() {
        iv_mensaje_lock.setVisibility(View.INVISIBLE);
        iv_mensaje.setVisibility(View.INVISIBLE);
        iv_mensaje_update.setVisibility(View.INVISIBLE);
        iv_mensaje_delete.setVisibility(View.INVISIBLE);

    }

    //Metodo que oculta todas las capas
    public void oculta_todas_capas() {
        capa_lock_pass.setVisibility(View.GONE);
        capa_new_pass.setVisibility(View.GONE);
        capa_update_pass.setVisibility(View.GONE);
        capa_delete_pass.setVisibility(View.GONE);

    }

    //Metodo para mostrar la capa que quiero
    public void establece_capa_pass(int estado_pantalla) {

        oculta_todas_capas();

        switch (estado_pantalla) {
            case 1:
                capa_lock_pass.setVisibility(View.VISIBLE);
                break;
            case 2:
                capa_new_pass.setVisibility(View.VISIBLE);
                break;
            case 3:
                capa_update_pass.setVisibility(View.VISIBLE);
                break;
            case 4:
                capa_delete_pass.setVisibility(View.VISIBLE);
                break;
        }
    }

    //Metodo para mostrar el titulo de pass que quiero
    public void establece_titulo(int estado_pantalla) {

        switch (estado_pantalla) {
            case 1:
                pass_titulote.setImageResource(R.mipmap.titulo_password);

                break;
            case 2:
                pass_titulote.setImageResource(R.mipmap.titulo_new_pass);

                break;
            case 3:
                pass_titulote.setImageResource(R.mipmap.titulo_update_pass);


                break;
            case 4:
                pass_titulote.setImageResource(R.mipmap.titulo_remove_pass);


                break;
        }
    }

    @Override
    public void onClick(View v) {

        //Mediante un switch selecciono las imagenes que estoy tocando
        switch (v.getId()) {

            case R.id.bt_ok_pass:
                //Mirao si tengo el boolean a true
                if (habilitado) {
                    //Le pongo a false el boolean para que no se puede pulsar mas
                    habilitado = false;
                    //Compruebo mediante el estado pantalla el metodo que hay que leer. Si estoy en locked entrara por aquí
                    if (estado_pantalla == 1) {
                        comprueba_pass_unlock();
                    }
                    //Si estoy en new entro aqui
                    else if (estado_pantalla == 2) {
                        comprueba_pass_new();
                    }
                    //Si estoy en Update entro aqui
                    else if (estado_pantalla == 3) {
                        comprueba_pass_update();
                    }
                    //Si estoy en delete entro aqui
                    else if (estado_pantalla == 4) {
                        comprueba_pass_delete();
                    }
                }
                break;
        }
    }


    //-------Metodo para solicitar pass en modo unlock-----
    public void comprueba_pass_unlock() {

        //Establezco el valor que he metido en las preferencias
        String pass_guardada = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");
        //Peso en mensaje el valor del edittext
        String pass_metida = et_lock_pass0.getText().toString();

        //Compruebo si el valor que he leido es vacio
        if (pass_guardada.equals("") && pass_metida.equals("")) {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_lock, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_lock();

        }
        //Si no es vacio entrara por aqui
        else if (!pass_guardada.equals("") && !pass_metida.equals("")) {

            //Compruebo el valor que he metido en las preferencias con lo que he metido ahora
            if (pass_coincide(pass_guardada, pass_metida)) {
                //Mando el mensaje comprobado
                establece_imagen_mensaje(iv_mensaje_lock, 2);

                //Espero 1 segundo antes de lanzar el menu
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        lanza_menu();
                    }
                }, 1000);
            } else {
                //Mando el mensaje de error
                establece_imagen_mensaje(iv_mensaje_lock, 1);
                //Reinicio el mensaje
                reinicia_mensaje_error_lock();
            }
        } else {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_lock, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_lock();
        }

    }

    //-------Metodo para solicitar pass en modo new-----
    public void comprueba_pass_new() {

        //Peso en mensaje el valor del edittext
        String pass_metida = et_new_pass1.getText().toString();
        String pass_repetida = et_new_pass2.getText().toString();

        //Compruebo si el valor que he leido es vacio
        if (pass_metida.equals("") && pass_repetida.equals("")) {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_new();

        }
        //Si no es vacio entrara por aqui
        else if (!pass_metida.equals("") && !pass_repetida.equals("")) {

            //Compruebo que la pass metida y la repetida coinciden
            if (pass_metida.equals(pass_repetida)) {
                //Mando el mensaje comprobado
                establece_imagen_mensaje(iv_mensaje, 3);
                //Establezco el valor que he metido para que lo cree de nuevo las preferencias
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password", resume_pass(pass_metida)).apply();

                //Espero 1 segundo antes de lanzar el menu
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        lanza_menu();
                    }
                }, 1000);
            } else {
                //Mando el mensaje de error
                establece_imagen_mensaje(iv_mensaje, 1);
                //Reinicio el mensaje
                reinicia_mensaje_error_new();
            }
        } else {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_new();
        }

    }


    //-------Metodo para solicitar pass en modo update-----
    public void comprueba_pass_update() {

        //Establezco el valor que he metido en las preferencias
        String pass_guardada = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");
        //Peso en mensaje el valor del edittext
        String pass_metida = et_update_pass3.getText().toString();
        String pass_nueva = et_update_pass4.getText().toString();
        String pass_confir_nueva = et_update_pass5.getText().toString();

        //Compruebo si el valor que he leido es vacio
        if (pass_metida.equals("") && pass_metida.equals("") && pass_metida.equals("")) {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_update, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_update();

        }
        //Si no es vacio entrara por aqui
        else if (!pass_metida.equals("") && !pass_nueva.equals("") && !pass_confir_nueva.equals("")) {
            boolean pass_correcta = pass_coincide(pass_guardada, pass_metida);
            //Compruebo el valor que he metido en las preferencias con lo que he metido ahora
            if (!pass_correcta) {
                //Mando el mensaje de error
                establece_imagen_mensaje(iv_mensaje_update, 1);
                //Reinicio el mensaje
                reinicia_mensaje_error_update();

            } else if (pass_correcta) {
                //Compruebo que la pass nueva y su confirmacion coinciden
                if (!pass_nueva.equals(pass_confir_nueva)) {
                    //Mando el mensaje de error
                    establece_imagen_mensaje(iv_mensaje_update, 1);
                    //Reinicio el mensaje
                    reinicia_mensaje_error_update();

                } else if (pass_nueva.equals(pass_confir_nueva)) {
                    //Mando el mensaje de establecido correctamente
                    establece_imagen_mensaje(iv_mensaje_update, 3);
                    //Establezco el valor que he metido para que lo cree de nuevo las preferencias
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password", resume_pass(pass_nueva)).apply();

                    //Espero 1 segundo antes de lanzar el menu
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            lanza_menu();
                        }
                    }, 1000);
                }
            }

        } else {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_update, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_update();
        }
    }

    //-------Metodo para solicitar pass en modo delete-----
    public void comprueba_pass_delete() {

        //Establezco el valor que he metido en las preferencias
        String pass_guardada = PreferenceManager.getDefaultSharedPreferences(this).getString("password", "");
        //Peso en mensaje el valor del edittext
        String pass_metida = et_delete_pass6.getText().toString();

        //Compruebo si el valor que he leido es vacio
        if (pass_metida.equals("")) {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_delete, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_delete();

        }
        //Si no es vacio entrara por aqui
        else if (pass_coincide(pass_guardada, pass_metida)) {
            //Mando el mensaje de eliminado correctamente
            establece_imagen_mensaje(iv_mensaje_delete, 4);
            //Dejo la pass de las preferencias vacia
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password", "").apply();

            //Espero 1 segundo antes de lanzar el menu
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    lanza_menu();
                }
            }, 1000);

        } else {
            //Mando el mensaje de error
            establece_imagen_mensaje(iv_mensaje_delete, 1);
            //Reinicio el mensaje
            reinicia_mensaje_error_delete();
        }
    }


    //----Metodo para reiniciar el mensaje de error en new pass-----
    public void reinicia_mensaje_error_new() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                //Oculto el mensaje de informacion
                establece_imagen_mensaje(iv_mensaje, 0);
                //Pongo el editText a vacio
                et_new_pass1.setText("");
                //Pongo el edittext a editable y le doy el foco
                et_new_pass1.setFocusableInTouchMode(true);
                et_new_pass1.requestFocus();
                //Pongo el editText a vacio
                et_new_pass2.setText("");

                //Vuelvo a habilitar el botón
                habilitado = true;
            }
        }, 1000);
    }

    //----Metodo para reiniciar el mensaje de error en update pass-----
    public void reinicia_mensaje_error_update() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                //Oculto el mensaje de informacion
                establece_imagen_mensaje(iv_mensaje_update, 0);
                //Pongo el editText a vacio
                et_update_pass3.setText("");
                //Pongo el edittext a editable y le doy el foco
                et_update_pass3.setFocusableInTouchMode(true);
                et_update_pass3.requestFocus();
                //Pongo los demas editText  a vacio
                et_update_pass4.setText("");
                et_update_pass5.setText("");

                //Vuelvo a habilitar el botón
                habilitado = true;
            }
        }, 1000);
    }

    //----Metodo para reiniciar el mensaje de error en lock pass-----
    public void reinicia_mensaje_error_lock() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                //Oculto el mensaje de informacion
                establece_imagen_mensaje(iv_mensaje_lock, 0);
                //Pongo el editText a vacio
                et_lock_pass0.setText("");
                //Pongo el edittext a editable y le doy el foco
                et_lock_pass0.setFocusableInTouchMode(true);
                et_lock_pass0.requestFocus();

                //Vuelvo a habilitar el botón
                habilitado = true;
            }
        }, 1000);
    }

    //----Metodo para reiniciar el mensaje de error en delete pass-----
    public void reinicia_mensaje_error_delete() {
        new Handler().postDelayed(new Runnable() {
            public void run() {

                //Oculto el mensaje de informacion
                establece_imagen_mensaje(iv_mensaje_delete, 0);
                //Pongo el editText a vacio
                et_delete_pass6.setText("");
                //Pongo el edittext a editable y le doy el foco
                et_delete_pass6.setFocusableInTouchMode(true);
                et_delete_pass6.requestFocus();

                //Vuelvo a habilitar el botón
                habilitado = true;
            }
        }, 1000);
    }


    //Metodo que obtiene lo que se guarda de la pass: su resumen PBKDF2 con una sal nueva
    private String resume_pass(String pass) {
        byte[] sal = new byte[16];
        new SecureRandom().nextBytes(sal);
        return resume_pass(pass, sal);
    }

    private String resume_pass(String pass, byte[] sal) {
        try {
            PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), sal, 10000, 160);
            byte[] resumen = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return PREFIJO_RESUMEN + Base64.encodeToString(sal, Base64.NO_WRAP) + ":" + Base64.encodeToString(resumen, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    //Metodo que compara la pass metida con la guardada, sea resumen o antigua en claro
    private boolean pass_coincide(String pass_guardada, String pass_metida) {
        if (!pass_guardada.startsWith(PREFIJO_RESUMEN)) {
            return pass_guardada.equals(pass_metida);
        }
        String sal = pass_guardada.substring(PREFIJO_RESUMEN.length(), pass_guardada.lastIndexOf(':'));
        return MessageDigest.isEqual(pass_guardada.getBytes(), resume_pass(pass_metida, Base64.decode(sal, Base64.NO_WRAP)).getBytes());
    }

    //Metodo para vibrar el movil segun el imput
    private void vibracion(int duracion) {
        vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(duracion);
    }

    //Son los mensajes que se muestran cuando algo se ha removido correctamente o incorrectamente con un swith para elegir lo que quieras hacer
    public void establece_imagen_mensaje(ImageView imageView, int estado) {
        switch (estado) {
            case 0:
                imageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //Que se muestre
                imageView.setVisibility(View.VISIBLE);
                //Que muestre como imagen 1
                imageView.setImageResource(R.mipmap.mensaje_error);
                //Que vibre el movil
                vibracion(500);
                break;
            case 2:
                //Que se muestre
                imageView.setVisibility(View.VISIBLE);
                //Que muestre como imagen 2
                imageView.setImageResource(R.mipmap.mensaje_pass_correcto);
                break;
            case 3:
                //Que se muestre
                imageView.setVisibility(View.VISIBLE);
                //Que muestre como imagen 3
                imageView.setImageResource(R.mipmap.mensaje_establecido_correcto);
                break;
            case 4:
                //Que se muestre
                imageView.setVisibility(View.VISIBLE);
                //Que muestre como imagen 4
                imageView.setImageResource(R.mipmap.mensaje_eliminado);
                break;
        }
    }

    //Metodo que lanza el menu cuando todo ist bien
    public void lanza_menu() {
        startActivity(new Intent(this, MainMenuActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        //---- INICIO ADPPS ----
        // [Si estoy en lock vuelvo a la actividad principal, si no a los ajustes de pass
        if (estado_pantalla != 1) {
            ADpps.onBackActivity(this, SettingsPassActivity.class, null);
        } else if (estado_pantalla == 1) {
            ADpps.onBackActivity(this, MainActivity.class, null);
        }
        //---- FIN ADPPS ------

    }
}
