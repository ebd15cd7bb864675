/*
 * Checks the file viewer: ruta_selecc gives the file and media chooses which of the five frames
 * shows, and each kind must load into its own view. muestra writes both preferences before it sets
 * up the viewer, and then checks that only the chosen frame is visible. GraphicsMode NATIVE makes
 * Robolectric decode real bitmaps, so the image check can compare the decoded size. The last test
 * checks that the viewer registers one receiver when set up and unregisters it when destroyed.
 */
package com.brarara.hidden.files.manager;

import static com.brarara.hidden.files.manager.Apoyo.fichero;
import static com.brarara.hidden.files.manager.Apoyo.prefs;
import static com.brarara.hidden.files.manager.Apoyo.raiz;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerFicheroTest {

    /**
     * The index in this array is the media value whose frame should show: 0 default, 1 image, 2
     * video, 3 audio, 4 gif.
     */
    private static final int[] FRAMES = {R.id.fr_default, R.id.fr_image, R.id.fr_video, R.id.fr_audio, R.id.fr_gif};

    /** Opens the viewer on the file with that media value and checks that only its frame shows. */
    private VerFicheroActivity muestra(File file, int media) {
        prefs().edit().putString("ruta_selecc", file.toString()).putInt("media", media).commit();
        VerFicheroActivity viewer = Robolectric.setupActivity(VerFicheroActivity.class);
        // Only one frame may be VISIBLE and all others GONE: media 2 expects fr_video visible and
        // the other four gone, so INVISIBLE fails as well.
        for (int i = 0; i < FRAMES.length; i++) {
            assertEquals("media " + media + " frame " + i, i == media ? View.VISIBLE : View.GONE,
                    viewer.findViewById(FRAMES[i]).getVisibility());
        }
        return viewer;
    }

    @Test
    public void eachKindShowsInItsOwnFrame() throws Exception {
        File image = new File(raiz(), "foto.png");
        // FileOutputStream does not create missing parent folders, so the folder is made first.
        raiz().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 6 PNG, so a shown bitmap of that size proves the viewer decoded this very
            // file.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) muestra(image, 1).findViewById(R.id.iv_foto_result)).getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(6, shown.getHeight());

        File video = fichero(raiz(), "peli.mp4");
        // For video and audio only the path handed to the VideoView and its START state are
        // checked, so the files' content does not matter.
        ShadowVideoView player = shadowOf((VideoView) muestra(video, 2).findViewById(R.id.iv_video_result));
        assertEquals(video.toString(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        MediaPlayer media = new MediaPlayer();
        // Fires the viewer's prepared listener by hand with a fresh MediaPlayer; the viewer must
        // set that player to loop.
        player.getOnPreparedListener().onPrepared(media);
        assertTrue(media.isLooping());

        File song = fichero(raiz(), "cancion.mp3");
        // Audio also plays through a VideoView, held in its own frame.
        player = shadowOf((VideoView) muestra(song, 3).findViewById(R.id.iv_audio_result));
        assertEquals(song.toString(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        File gif = fichero(raiz(), "baile.gif");
        // Glide keeps its request as the target view's tag, so a Request there shows the gif was
        // handed to Glide.
        assertTrue(muestra(gif, 4).findViewById(R.id.iv_gif_result).getTag() instanceof Request);

        // For media 0 only the frame check inside muestra runs: the default frame must show for a
        // plain file.
        muestra(fichero(raiz(), "nota.txt"), 0);
    }

    @Test
    public void closingTheViewerReleasesItsHomeWatcher() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Counts the receivers already registered, so registrations made elsewhere don't affect
        // the comparison.
        int before = application.getRegisteredReceivers().size();
        ActivityController<VerFicheroActivity> viewer = Robolectric.buildActivity(VerFicheroActivity.class).setup();
        assertEquals(before + 1, application.getRegisteredReceivers().size());
        // After destroy the count must be back where it started, so the receiver registered at
        // setup is gone.
        viewer.pause().stop().destroy();
        assertEquals(before, application.getRegisteredReceivers().size());
    }
}
