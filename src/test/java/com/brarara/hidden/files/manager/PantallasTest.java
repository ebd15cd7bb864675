/*
 * Drives the app's screens under Robolectric and checks where each tap, Back press and Home
 * broadcast leads, by comparing what siguiente reports with the expected screen's class name. Each
 * test first writes the shared preferences that the screens read (primeraVez, password, tipo_pass,
 * accion_realizada), so each write must come before the setup call that should see it. The helpers
 * pulsa, alfa, vuelve and atras each set up a fresh activity, so only the preferences carry over
 * from one check to the next.
 */
package com.brarara.hidden.files.manager;

import static com.brarara.hidden.files.manager.Apoyo.prefs;
import static com.brarara.hidden.files.manager.Apoyo.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    /** Opens the screen and taps the button; answers the screen that it started, or null. */
    private String pulsa(Class<? extends Activity> screen, int button) {
        Activity activity = Robolectric.setupActivity(screen);
        activity.findViewById(button).performClick();
        return siguiente(activity);
    }

    /**
     * Gives the alpha that the button's running animation has at this moment: the tests expect 0.5
     * for a dimmed button and 1 for an active one. The checked view must carry an animation, or
     * getAnimation's null makes the call below throw.
     */
    private float alfa(Class<? extends Activity> screen, int button) {
        View view = Robolectric.setupActivity(screen).findViewById(button);
        Transformation t = new Transformation();
        // Fills t with the animation's state at the current animation clock, which is where its
        // alpha is read from.
        view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
        return t.getAlpha();
    }

    @Test
    public void menuButtonsOpenTheirScreensAndThePasswordOneWaitsForTheFirstRun() {
        assertEquals(ExploradorActivity.class.getName(), pulsa(MainMenuActivity.class, R.id.iv_bt_menu1));
        assertEquals(CategoActivity.class.getName(), pulsa(MainMenuActivity.class, R.id.iv_bt_menu2));
        // While primeraVez is unset, the third menu button shows at half alpha and tapping it
        // starts nothing.
        assertEquals(0.5f, alfa(MainMenuActivity.class, R.id.iv_bt_menu3), 0.01f);
        assertNull(pulsa(MainMenuActivity.class, R.id.iv_bt_menu3));

        // commit writes synchronously, so the screen set up on the next line already reads false
        // and shows the button fully lit.
        prefs().edit().putBoolean("primeraVez", false).commit();
        assertEquals(1f, alfa(MainMenuActivity.class, R.id.iv_bt_menu3), 0.01f);
        assertEquals(SettingsPassActivity.class.getName(), pulsa(MainMenuActivity.class, R.id.iv_bt_menu3));
    }

    @Test
    public void passwordSettingsOfferCreateAloneOrChangeAndRemove() {
        int[] buttons = {R.id.iv_bt_ajustes1, R.id.iv_bt_ajustes2, R.id.iv_bt_ajustes3};
        // Runs the three buttons once with an empty stored password and once with one: with none,
        // only the first button works; with one, only the second and third do.
        for (String stored : new String[]{"", "clave"}) {
            prefs().edit().putString("password", stored).commit();
            for (int i = 0; i < buttons.length; i++) {
                // works is true when "no password" and "first button" agree: stored "" with i = 0
                // gives true == true, so it works; stored "clave" with i = 0 gives false == true,
                // so it does not.
                boolean works = stored.isEmpty() == (i == 0);
                // Resets tipo_pass to 0 before each tap, so the check after the tap shows whether
                // this tap wrote it.
                prefs().edit().putInt("tipo_pass", 0).commit();
                assertEquals(works ? 1f : 0.5f, alfa(SettingsPassActivity.class, buttons[i]), 0.01f);
                assertEquals(works ? ContraseActivity.class.getName() : null, pulsa(SettingsPassActivity.class, buttons[i]));
                // A working button i stores tipo_pass = i + 2, that is 2, 3 and 4 for the three
                // buttons; a dimmed one leaves the 0.
                assertEquals(works ? i + 2 : 0, prefs().getInt("tipo_pass", -1));
            }
        }
    }

    @Test
    public void resultScreensShowTheirImageAndLeadOn() {
        // accion_realizada chooses the image and where OK leads: 1 shows ima_finalizado1 and
        // returns to the menu, 2 shows ima_finalizado2 and returns to the categories screen.
        prefs().edit().putInt("accion_realizada", 1).commit();
        ImageView logo = Robolectric.setupActivity(ResultadoNormalActivity.class).findViewById(R.id.iv_logo_res);
        // The Robolectric shadow reports the resource id the drawable was loaded from, which is
        // how the shown image is identified.
        assertEquals(R.mipmap.ima_finalizado1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(MainMenuActivity.class.getName(), pulsa(ResultadoNormalActivity.class, R.id.bt_ok_final));
        prefs().edit().putInt("accion_realizada", 2).commit();
        logo = Robolectric.setupActivity(ResultadoNormalActivity.class).findViewById(R.id.iv_logo_res);
        assertEquals(R.mipmap.ima_finalizado2, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(CategoActivity.class.getName(), pulsa(ResultadoNormalActivity.class, R.id.bt_ok_final));

        assertEquals(MainMenuActivity.class.getName(), pulsa(ResultadoPrimeraActivity.class, R.id.bt_nope));
        assertFalse(prefs().getBoolean("primeraVez", true));
        // Sets primeraVez back to true, so the check after the accept button proves that this
        // button clears it too.
        prefs().edit().putBoolean("primeraVez", true).commit();
        assertEquals(ContraseActivity.class.getName(), pulsa(ResultadoPrimeraActivity.class, R.id.bt_sipe));
        assertEquals(2, prefs().getInt("tipo_pass", 0));
        assertFalse(prefs().getBoolean("primeraVez", true));
    }

    /** Sends the Home key's broadcast with that reason to the screen, then brings the screen back. */
    private String vuelve(Class<?> screen, String reason) {
        // tipo_pass starts at 2, so a lock shows up as the change to 1 that the caller checks.
        prefs().edit().putInt("tipo_pass", 2).commit();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
        // ACTION_CLOSE_SYSTEM_DIALOGS carrying a "reason" extra is the broadcast Android sends
        // when Home or the recent-apps key is pressed.
        controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Runs the main looper so the broadcast reaches the screen's receiver before the lifecycle
        // moves on.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the screen through leaving and coming back, as pressing Home and reopening the app
        // would, so its return logic runs.
        controller.pause().stop().restart().start().resume();
        return siguiente(controller.get());
    }

    @Test
    public void homeLocksEveryScreenOnItsReturnWhenAPasswordIsStored() {
        Robolectric.setupActivity(MainActivity.class);
        // With no password stored, Home leaves the screen unlocked on return.
        assertNull(vuelve(MainMenuActivity.class, "homekey"));
        prefs().edit().putString("password", "clave").commit();
        // The recentapps reason does not lock even with a password stored, and tipo_pass keeps the
        // 2 that vuelve wrote.
        assertNull(vuelve(MainMenuActivity.class, "recentapps"));
        assertEquals(2, prefs().getInt("tipo_pass", 0));

        Class<?>[] screens = {MainMenuActivity.class, ExploradorActivity.class, CategoActivity.class, OcultosActivity.class,
                VerFicheroActivity.class, ContraseActivity.class, SettingsPassActivity.class,
                ResultadoNormalActivity.class, ResultadoPrimeraActivity.class};
        // With a password stored, each listed screen opens the lock screen on its return from
        // homekey and sets tipo_pass to 1; the message names the screen that fails.
        for (Class<?> screen : screens) {
            assertEquals(screen.getSimpleName(), ContraseActivity.class.getName(), vuelve(screen, "homekey"));
            assertEquals(1, prefs().getInt("tipo_pass", 0));
        }
    }

    /** Presses Back on the screen; answers the screen that it started, or null, and checks that it left. */
    private String atras(Class<? extends Activity> screen) {
        Activity activity = Robolectric.setupActivity(screen);
        activity.onBackPressed();
        // Back must finish the screen, not only start another one above it.
        assertTrue(screen.getSimpleName(), activity.isFinishing());
        return siguiente(activity);
    }

    @Test
    public void backLeavesEachScreenForTheOneItsCodeNames() {
        Robolectric.setupActivity(MainActivity.class);
        // Back on the launcher and on the file viewer starts no other screen.
        assertNull(atras(MainActivity.class));
        assertNull(atras(VerFicheroActivity.class));
        assertEquals(MainActivity.class.getName(), atras(MainMenuActivity.class));
        assertEquals(MainMenuActivity.class.getName(), atras(CategoActivity.class));
        assertEquals(MainMenuActivity.class.getName(), atras(SettingsPassActivity.class));
        assertEquals(MainMenuActivity.class.getName(), atras(ResultadoPrimeraActivity.class));
        assertEquals(CategoActivity.class.getName(), atras(OcultosActivity.class));
        // accion_realizada and tipo_pass choose Back's target for the result and lock screens: 1
        // and 1 lead to the menu and the launcher, 2 and 3 to the categories screen and the
        // password settings.
        prefs().edit().putInt("accion_realizada", 1).putInt("tipo_pass", 1).commit();
        assertEquals(MainMenuActivity.class.getName(), atras(ResultadoNormalActivity.class));
        assertEquals(MainActivity.class.getName(), atras(ContraseActivity.class));
        prefs().edit().putInt("accion_realizada", 2).putInt("tipo_pass", 3).commit();
        assertEquals(CategoActivity.class.getName(), atras(ResultadoNormalActivity.class));
        assertEquals(SettingsPassActivity.class.getName(), atras(ContraseActivity.class));
    }
}
