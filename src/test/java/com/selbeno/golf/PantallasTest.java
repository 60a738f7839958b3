/*
 * Drives the game, options, help and records screens under Robolectric, checking the intents their
 * menu items start and what each screen shows. Helpers from JuegoTest open a game, read the shared
 * preferences and view texts, and snapshot the board. The options test runs a full round trip: the
 * game is paused, the options screen flips a preference, and the cancelled result makes the game
 * finish and start again with the same board and the new setting applied.
 */
package com.selbeno.golf;

import static com.selbeno.golf.JuegoTest.prefs;
import static com.selbeno.golf.JuegoTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
    @Test
    public void optionChangedShowsBackInTheGame() {
        ActivityController<Activity1GL> c = Robolectric.buildActivity(Activity1GL.class, JuegoTest.extras(1, 0)).setup();
        // Runs main-looper work posted up to 600 ms ahead, so the game screen has settled before
        // its board is snapshotted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Activity1GL a = c.get();
        int[] mesa = JuegoTest.mesa(a);
        shadowOf(a).clickMenuItem(R.id.opciones);
        Intent pedida = shadowOf(a).getNextStartedActivity();
        // Pauses and stops the game as it would be when the options screen covers it.
        c.pause().stop();
        opciones1 o = Robolectric.buildActivity(opciones1.class, pedida).setup().get();
        assertTrue(((android.widget.CheckBox) o.findViewById(R.id.mostmp)).isChecked());
        o.findViewById(R.id.mostmp).performClick();
        assertEquals(false, prefs().getBoolean("mostmp", true));
        // Even a cancelled result is expected to make the game finish and relaunch itself.
        shadowOf(a).receiveResult(pedida, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        Activity1GL b = Robolectric.buildActivity(Activity1GL.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, b.findViewById(R.id.textTiempo).getVisibility());
        // The relaunched game must show the same board as the snapshot taken before the options
        // were opened.
        assertTrue(java.util.Arrays.equals(mesa, JuegoTest.mesa(b)));
    }

    @Test
    public void helpFromTheMenuShowsTheRules() {
        Activity1GL a = JuegoTest.abre(1, 0);
        shadowOf(a).clickMenuItem(R.id.ayuda);
        Intent pedida = shadowOf(a).getNextStartedActivity();
        assertEquals(6, pedida.getIntExtra("Solitario", 0));
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, pedida).setup().get();
        assertTrue(texto(ayuda, R.id.reglas).contains("5 filas de 7 columnas"));
    }

    @Test
    public void recordsScreenShowsCountersAndBlanksForUnsetRecords() {
        prefs().edit().putInt("nman", 3).putInt("mangan", 2).putInt("mpond", 3).putInt("manper", 1)
                .putInt("mejtmp", 40).putInt("pertmp", 90).putInt("npar", 2).putInt("pond", 5).commit();
        records1GL2 r = Robolectric.buildActivity(records1GL2.class).setup().get();
        assertEquals("3", texto(r, R.id.TV_JugadasM));
        // 2 of the 3 games in "nman" is 66.7%, shown rounded as 67%.
        assertEquals("2 (67%)", texto(r, R.id.TV_GanadasM));
        assertEquals("3 (100%)", texto(r, R.id.TV_VencidasM));
        assertEquals("40", texto(r, R.id.TV_MejorT));
        assertEquals("90", texto(r, R.id.TV_PeorT));
        // Records that were never stored show as blank, not zero.
        assertEquals("", texto(r, R.id.TV_MejorM));
        // No count is stored for this one, so it is 0 of the 2 in "npar", or 0%.
        assertEquals("0 (0%)", texto(r, R.id.TV_GanadasP));
        assertEquals("5", texto(r, R.id.TV_VencidasP));
        assertEquals("", texto(r, R.id.TV_MejorPto));
        assertEquals("", texto(r, R.id.TV_PeorPto));
    }
}
