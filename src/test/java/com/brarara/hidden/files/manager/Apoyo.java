package com.brarara.hidden.files.manager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: preferences, started screens, files, and waiting for the app's threads. */
final class Apoyo {

    private Apoyo() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The class name of the next screen that the activity started, or null. */
    static String siguiente(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static File raiz() {
        return Environment.getExternalStorageDirectory();
    }

    /** The app's folder named by a string resource, under external storage. */
    static File carpeta(int stringId) {
        return new File(raiz() + RuntimeEnvironment.getApplication().getString(stringId));
    }

    static File fichero(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(name);
        }
        return file;
    }

    /** Lets the main looper run, with the clock moving on, until the condition holds. */
    static void hasta(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("The condition did not come about");
    }
}
