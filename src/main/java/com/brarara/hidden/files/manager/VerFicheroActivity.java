/*
 * Full-screen viewer for one stored file. onCreate reads the file path stored under ruta_selecc
 * and a media code stored under media in the default shared preferences; establece_resultado then
 * shows the one matching frame and loads the file into it. Codes 0 to 4 select the default, image,
 * video, audio and gif frames. A HomeWatcher sets home_pulsado when Home is pressed; the next
 * onResume consumes that flag and, when a password is stored, hands over to ContraseActivity.
 * onPause and onResume pause and restart the two VideoViews so playback follows the activity's
 * visibility.
 */
package com.brarara.hidden.files.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.brarara.hidden.files.manager.tools.HomeWatcher;
import com.brarara.hidden.files.manager.tools.OnHomePressedListener;
import com.rxdroider.adpps.ActivityADpps;

import java.io.IOException;

public class VerFicheroActivity extends ActivityADpps {


    private VideoView video_general;
    private VideoView audio_general;
    /**
     * Path of the file to show; it is empty if the preference was never written.
     */
    private String ruta_seleccionado = "";


    private ImageView foto_general, gif_general, default_general;

    /**
     * Set by the Home callback and cleared in onResume, so each Home press triggers at most one
     * password check.
     */
    private boolean home_pulsado=false;

    private HomeWatcher mHomeWatcher;



    private FrameLayout fr_image;
    private FrameLayout fr_video;
    private FrameLayout fr_default;
    private FrameLayout fr_gif;
    private FrameLayout fr_audio;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_fichero);


        setBanner(R.id.hueco_banner);

        home_pulsado=false;

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                home_pulsado=true;
            }
            @Override
            public void onHomeLongPressed() { }
        });
        mHomeWatcher.startWatch();


        foto_general= (ImageView)findViewById(R.id.iv_foto_result);
        video_general= (VideoView)findViewById(R.id.iv_video_result);
        default_general= (ImageView)findViewById(R.id.iv_default_result);
        gif_general= (ImageView)findViewById(R.id.iv_gif_result);
        audio_general= (VideoView)findViewById(R.id.iv_audio_result);



        fr_audio= (FrameLayout)findViewById(R.id.fr_audio);
        fr_image= (FrameLayout)findViewById(R.id.fr_image);
        fr_video= (FrameLayout)findViewById(R.id.fr_video);
        fr_default= (FrameLayout)findViewById(R.id.fr_default);
        fr_gif= (FrameLayout)findViewById(R.id.fr_gif);




        SharedPreferences mis_preferencias= PreferenceManager.getDefaultSharedPreferences(VerFicheroActivity.this);
        // Read before establece_resultado runs, because that method passes this path to every
        // loader.
        ruta_seleccionado=mis_preferencias.getString("ruta_selecc", "");





        /**********************************************************************************
         *                       Establecer contenido de la imagen
         */
        try {

            // If this throws IOException, only the default frame is left visible.
            establece_resultado();

        } catch (IOException e) {


            fr_image.setVisibility(View.GONE);
            fr_video.setVisibility(View.GONE);
            fr_default.setVisibility(View.VISIBLE);
            fr_gif.setVisibility(View.GONE);
            fr_audio.setVisibility(View.GONE);

        }





    }



    /**********************************************************************************************
     *                                          METODOS
     */




    /**
     * Establece el contenido elegido en el imageview
     */
    private void establece_resultado() throws IOException {



        // The media code is read again for each check, and a missing key counts as 0, the default
        // frame. The first test stands alone and the rest form one else-if chain, so a code of 5
        // or more, or below 0, changes no frame.
        SharedPreferences mis_preferencias= PreferenceManager.getDefaultSharedPreferences(VerFicheroActivity.this);



        /******************   TIPO DEFAULT     ********************/
        if(mis_preferencias.getInt("media",0) == 0){

            fr_image.setVisibility(View.GONE);
            fr_video.setVisibility(View.GONE);
            fr_default.setVisibility(View.VISIBLE);
            fr_gif.setVisibility(View.GONE);
            fr_audio.setVisibility(View.GONE);
        }



        /******************   TIPO IMAGE     ********************/
        if(mis_preferencias.getInt("media",0)==1 ){

            fr_image.setVisibility(View.VISIBLE);
            fr_video.setVisibility(View.GONE);
            fr_default.setVisibility(View.GONE);
            fr_gif.setVisibility(View.GONE);
            fr_audio.setVisibility(View.GONE);

            // decodeFile returns null for a missing or undecodable file, which leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(ruta_seleccionado);
            foto_general.setImageBitmap(bitmap);

        }

        /******************   TIPO VIDEO     ********************/
        else if(mis_preferencias.getInt("media",0)==2){



            fr_image.setVisibility(View.GONE);
            fr_video.setVisibility(View.VISIBLE);
            fr_default.setVisibility(View.GONE);
            fr_gif.setVisibility(View.GONE);
            fr_audio.setVisibility(View.GONE);

            video_general.setVideoPath(ruta_seleccionado);

            // Playback controls are attached only on phones; on large and extra-large screens the
            // video plays without them.
            if(!esTablet(VerFicheroActivity.this)){
                MediaController mediaController = new MediaController(VerFicheroActivity.this);
                mediaController.setAnchorView(video_general);
                video_general.setMediaController(mediaController);
            }

            // Looping is switched on once the player is prepared, so the video restarts when it
            // reaches the end. The audio branch sets no such listener, so audio stops at its end.
            video_general.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);

                }
            });

            video_general.start();
        }




        /******************   TIPO AUDIO     ********************/
        else if(mis_preferencias.getInt("media",0)==3 ){


            fr_image.setVisibility(View.GONE);
            fr_video.setVisibility(View.GONE);
            fr_default.setVisibility(View.GONE);
            fr_gif.setVisibility(View.GONE);
            fr_audio.setVisibility(View.VISIBLE);



            // Audio also plays through a VideoView, which gives it the same MediaController and
            // the same pause and resume handling as video.
            audio_general.setVideoPath(ruta_seleccionado);


            if(!esTablet(VerFicheroActivity.this)){
                MediaController mediaController = new MediaController(VerFicheroActivity.this);
                mediaController.setAnchorView(audio_general);
                audio_general.setMediaController(mediaController);
            }

            audio_general.start();


        }




        /******************   TIPO GIF     ********************/
        else if(mis_preferencias.getInt("media",0) ==4 ){


            fr_image.setVisibility(View.GONE);
            fr_video.setVisibility(View.GONE);
            fr_default.setVisibility(View.GONE);
            fr_gif.setVisibility(View.VISIBLE);
            fr_audio.setVisibility(View.GONE);


            // Glide loads the path asynchronously and, for an animated GIF, plays the animation in
            // the view.
            Glide
                    .with(VerFicheroActivity.this)
                    .load(ruta_seleccionado)
                    .into(gif_general);



        }





    }




    /**************************************************************************************************
     *                                TABLET O TELEFONO
     */
    public boolean esTablet(Context context){
        // Masks the size bits of screenLayout and compares them with LARGE. A normal-size screen
        // gives 2 and returns false; a large or extra-large screen gives 3 or 4 and returns true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }







    @Override
    protected void onResume() {
        super.onResume();

        // Only a return after a Home press is checked; coming back from any other activity skips
        // the password step.
        if(home_pulsado){

            home_pulsado=false;



            // An empty or missing password means no lock is set, so the viewer simply resumes.
            if(!PreferenceManager.getDefaultSharedPreferences(VerFicheroActivity.this).getString("password","").equals("")){

                // tipo_pass is written before ContraseActivity starts, and finish removes this
                // viewer so it is not left behind the password screen.
                PreferenceManager.getDefaultSharedPreferences(VerFicheroActivity.this).edit().putInt("tipo_pass",1).apply();


                startActivity(new Intent(VerFicheroActivity.this,ContraseActivity.class));
                finish();

            }


        }


        // Both views are started whenever they are not playing, whatever media type is shown; this
        // resumes playback that onPause stopped.
        if (video_general != null) {
            if (!video_general.isPlaying()) {
                video_general.start();
            }
        }

        if (audio_general != null) {
            if (!audio_general.isPlaying()) {
                audio_general.start();
            }
        }


    }




    @Override
    protected void onPause() {
        super.onPause();

        // Pausing keeps the playback position, so the start calls in onResume continue from where
        // playback stopped.
        if (video_general != null) {
            if (video_general.isPlaying()) {
                video_general.pause();
            }
        }

        if (audio_general != null) {
            if (audio_general.isPlaying()) {
                audio_general.pause();
            }
        }

    }



    // The watcher stays on while the viewer is away after Home, and goes with the viewer.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }



    @Override
    public void onBackPressed() {

        // Back just closes the viewer, without the password check that follows a Home press.
        finish();



    }



}
