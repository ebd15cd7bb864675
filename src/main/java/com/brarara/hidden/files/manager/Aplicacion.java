package com.brarara.hidden.files.manager;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.orhanobut.logger.Logger;
import com.rxdroider.adpps.ADpps;
import com.rxdroider.adpps.event.Register;
import com.rxdroider.adpps.util.LogUtils;
import com.rxdroider.adpps.util.OnLogListener;

import io.fabric.sdk.android.Fabric;

@Register(appIcon = R.mipmap.icono4b_192, clazz = Claves.class, tags = "198", logging = false, customSplash = false)
public class Aplicacion extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        //Creo lo de fabric
        Fabric.with(this, new Crashlytics());


        //---- INICIO ADPPS ------
        // [Configura las librerías para poder sacar el callback error mediante un objeto]
        LogUtils.getInstance().setListener(new OnLogListener() {
            @Override
            public void onLog(Exception e) {
                Logger.e(e.getMessage());
            }
        });
        //------------------------------------
        // [Inicia ADpps]
        ADpps.init(this);
        //------------------------------------
        //---- FIN ADPPS -----
    }


    //Instalo MultiDex al adjuntar el contexto base
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
