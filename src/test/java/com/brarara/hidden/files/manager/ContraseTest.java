/*
 * Checks the password screen in its four modes, chosen by "tipo_pass": 1 unlocks, 2 sets a new
 * password, 3 changes it and 4 removes it. Each case seeds the stored "password", opens the
 * screen, types into that mode's fields and taps OK. envia asserts that the mode's message image
 * is visible, then advances the main looper 1100 ms so that whatever the tap posted has run.
 * acierta then expects the main menu and the right stored value. falla expects the error image, a
 * 500 ms vibration, emptied fields, an unchanged store and no next screen.
 */
package com.brarara.hidden.files.manager;

import static com.brarara.hidden.files.manager.Apoyo.prefs;
import static com.brarara.hidden.files.manager.Apoyo.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContraseTest {

    /**
     * The seven fields in layout order: one for unlock, two for a new password, three for a change
     * and one for delete.
     */
    private static final int[] FIELDS = {R.id.et_lock_pass0, R.id.et_new_pass1, R.id.et_new_pass2, R.id.et_update_pass3,
            R.id.et_update_pass4, R.id.et_update_pass5, R.id.et_delete_pass6};

    private ContraseActivity screen;

    /** Opens the screen in a mode with a stored password ("" for none), types the entries and taps OK. */
    private void envia(int mode, String stored, int message, String... entries) {
        prefs().edit().putInt("tipo_pass", mode).putString("password", stored).commit();
        screen = Robolectric.setupActivity(ContraseActivity.class);
        // Maps the mode to the index in FIELDS where its group starts: 1 gives 0, 2 gives 1, 3
        // gives 3 and anything else gives 6. For example, mode 3 with three entries fills indices
        // 3, 4 and 5.
        int first = mode == 1 ? 0 : mode == 2 ? 1 : mode == 3 ? 3 : 6;
        for (int i = 0; i < entries.length; i++) {
            ((EditText) screen.findViewById(FIELDS[first + i])).setText(entries[i]);
        }
        screen.findViewById(R.id.bt_ok_pass).performClick();
        ImageView shown = screen.findViewById(message);
        assertEquals(View.VISIBLE, shown.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The right entries store the password and go on to the menu. A new password is not stored in plain text, and unlocks. */
    private void acierta(int mode, String stored, int message, String expected, String... entries) {
        envia(mode, stored, message, entries);
        String saved = prefs().getString("password", null);
        assertEquals(MainMenuActivity.class.getName(), siguiente(screen));
        // For a new or changed password, the stored string must not contain the plain text. The
        // test then reopens in unlock mode with that stored value: typing the plain text must
        // reach the menu, and typing the stored string itself must fail.
        if (mode == 2 || mode == 3) {
            assertFalse(saved, saved.contains(expected));
            envia(1, saved, R.id.iv_mensaje_lock, expected);
            assertEquals(MainMenuActivity.class.getName(), siguiente(screen));
            falla(1, saved, R.id.iv_mensaje_lock, saved);
        } else {
            // Unlock and delete modes are compared directly: "clave" is unchanged after unlocking,
            // and the store holds "" after removal.
            assertEquals(expected, saved);
        }
    }

    /** Wrong entries show the error, vibrate, clear the fields and store nothing. */
    private void falla(int mode, String stored, int message, String... entries) {
        // Clears the shadow vibrator so the 500 ms check sees this attempt's vibration, not one
        // left from an earlier falla in the same test.
        ShadowVibrator.reset();
        envia(mode, stored, message, entries);
        Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
        String where = "mode " + mode + " " + String.join("/", entries);
        assertEquals(where, R.mipmap.mensaje_error, shadowOf(((ImageView) screen.findViewById(message)).getDrawable()).getCreatedFromResId());
        assertEquals(where, 500, shadowOf(vibrator).getMilliseconds());
        for (int field : FIELDS) {
            assertEquals(where, "", ((EditText) screen.findViewById(field)).getText().toString());
        }
        // Still the value that envia seeded, so a failed attempt must not write "password".
        assertEquals(where, stored, prefs().getString("password", null));
        assertNull(where, siguiente(screen));
    }

    @Test
    public void twoEqualEntriesSetThePassword() {
        acierta(2, "", R.id.iv_mensaje, "clave", "clave", "clave");
    }

    @Test
    public void theStoredPasswordUnlocks() {
        acierta(1, "clave", R.id.iv_mensaje_lock, "clave", "clave");
    }

    @Test
    public void theRightOldPasswordChangesIt() {
        acierta(3, "vieja", R.id.iv_mensaje_update, "nueva", "vieja", "nueva", "nueva");
    }

    @Test
    public void theRightPasswordRemovesIt() {
        acierta(4, "clave", R.id.iv_mensaje_delete, "", "clave");
    }

    @Test
    public void wrongOrEmptyEntriesShowTheErrorInEveryMode() {
        falla(1, "clave", R.id.iv_mensaje_lock, "otra");
        falla(1, "clave", R.id.iv_mensaje_lock, "");
        // With no password stored, an empty entry still counts as wrong.
        falla(1, "", R.id.iv_mensaje_lock, "");
        falla(2, "", R.id.iv_mensaje, "", "");
        falla(2, "", R.id.iv_mensaje, "una", "otra");
        falla(2, "", R.id.iv_mensaje, "una", "");
        falla(3, "vieja", R.id.iv_mensaje_update, "", "", "");
        falla(3, "vieja", R.id.iv_mensaje_update, "mala", "nueva", "nueva");
        falla(3, "vieja", R.id.iv_mensaje_update, "vieja", "nueva", "otra");
        falla(3, "vieja", R.id.iv_mensaje_update, "vieja", "nueva", "");
        falla(4, "clave", R.id.iv_mensaje_delete, "");
        falla(4, "clave", R.id.iv_mensaje_delete, "mala");
    }
}
