/*
 * Robolectric tests of the launcher. They start it, press its buttons, and check the intents it
 * fires by building Activity1GL from them. The level, the tournament choice, the value handed back
 * on result code 100, the refusal to load with nothing saved and the records button are all
 * checked this way. One test also draws the launcher and a game screen with native graphics and
 * writes both as PNG files under target/.
 */
package com.selbeno.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * NATIVE graphics mode makes the Bitmap and Canvas in foto render real pixels on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InicioTest {
    /**
     * The view must already be laid out: a width or height of 0 makes createBitmap throw.
     */
    static void foto(Activity a, String nombre) throws Exception {
        View raiz = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(b));
        // The path is relative to the working directory; target/ must already exist there, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + nombre + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the app as Android does and saves the launcher and a game screen as PNGs in target/. */
    @Test
    public void arranca() throws Exception {
        // Resolving the launch intent through the package manager tests the manifest's launcher
        // entry instead of naming Inicio directly.
        Intent lanza = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.selbeno.golf");
        Activity inicio = Robolectric.buildActivity(
                Class.forName(lanza.getComponent().getClassName()).asSubclass(Activity.class), lanza).setup().get();
        // Runs pending main-thread work, so the first frame is laid out before foto draws it.
        ShadowLooper.idleMainLooper();
        foto(inicio, "inicio");
        inicio.findViewById(R.id.ronda).performClick();
        // This is the intent onClick passed to startActivityForResult, and the game screen is
        // built from it as Android would.
        Intent juego = shadowOf(inicio).getNextStartedActivity();
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, juego).setup().get();
        // 600 ms of looper time lets the game screen's delayed start-up run before the snapshot.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        foto(a, "partida");
        // 52 cards minus the 35 dealt to the table leave 17 in the stock.
        assertEquals(17, a.ncmon);
    }

    @Test
    public void tournamentAtTheChosenLevel() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(R.id.dificil).performClick();
        inicio.findViewById(R.id.torneo).performClick();
        Intent juego = shadowOf(inicio).getNextStartedActivity();
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, juego).setup().get();
        // The dificil button sends Dif 2, and TipoJuego 1 makes the label show round 1 of 9.
        assertEquals(2, a.dif);
        assertTrue(((TextView) a.findViewById(R.id.textPuntos)).getText().toString().endsWith("1/9"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textPuntos).getVisibility());
        a.salir();
        // The result the game set on leaving arrives as code 100, which is what onActivityResult
        // accepts.
        shadowOf(inicio).receiveResult(juego, 100, shadowOf(a).getResultIntent());
        inicio.findViewById(R.id.ronda).performClick();
        // The next launch carries 1 instead of the initial 0, showing that the returned value was
        // stored.
        assertEquals(1, shadowOf(inicio).getNextStartedActivity().getIntExtra("Anuncioi", 0));
    }

    @Test
    public void loadsTheSavedGameAndOpensRecords() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        inicio.findViewById(R.id.cargar).performClick();
        // With nothing saved, the click starts no activity and only shows a toast.
        assertNull(shadowOf(inicio).getNextStartedActivity());
        assertEquals(inicio.getString(R.string.nocarga), ShadowToast.getTextOfLatestToast());
        // Saves a level-2 tournament, so the second click has a game to load; the level and all 17
        // non-table cards come back.
        JuegoTest.abre(2, 1).graba("");
        inicio.findViewById(R.id.cargar).performClick();
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
        assertEquals(2, a.dif);
        assertEquals(17, a.ncmon + a.ncdes);
        inicio.findViewById(R.id.records).performClick();
        assertEquals(records1GL2.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }
}
