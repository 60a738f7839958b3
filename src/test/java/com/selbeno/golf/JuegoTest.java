/*
 * Robolectric tests of the game screen Activity1GL, driven through its package-visible fields and
 * by clicking its views. Helpers build the launch extras for a fixed 320×470 screen, open the
 * screen and idle through its start-up, and rig the table. vacia marks every table card played,
 * gana leaves one fitting card so the round is won, atasca leaves no move, and tope pushes a card
 * onto the discard pile. The tests cover the card rules per level, undo, the hint, save and load,
 * pause and resume, the demo, tournament scoring, and the records written to the "Golf"
 * preferences. Robolectric resets preferences between tests, so each test starts with no records
 * and no saved game.
 */
package com.selbeno.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {
    /**
     * The same extras Inicio sends, with a fixed 320×470 screen and no status bar, so layouts
     * don't depend on the test device's configuration.
     */
    static Intent extras(int dif, int tipo) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity1GL.class)
                .putExtra("Dif", dif).putExtra("TipoJuego", tipo).putExtra("Cargar", false)
                .putExtra("Demo", false).putExtra("Anuncioi", 0).putExtra("Anunciof", false)
                .putExtra("Height", 470).putExtra("Width", 320).putExtra("StatusBar", 0);
    }

    static Activity1GL abre(int dif, int tipo) {
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, extras(dif, tipo)).setup().get();
        // Runs the delayed main-thread work queued during setup, so the caller sees the dealt
        // table.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return a;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Golf", 0);
    }

    /** Marks every table card as played. */
    static void vacia(Activity1GL a) {
        // Negating the absolute value keeps an already-played (negative) card negative, so calling
        // this twice changes nothing.
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 7; j++)
                a.cartam[i][j].valor = -Math.abs(a.cartam[i][j].valor);
    }

    /** Clears the table but [0][0], a 5 on a 6, and plays it: the round is won. */
    static void gana(Activity1GL a) {
        // vacia runs first, so no card in a lower row covers [0][0]; a covered card is refused, as
        // soundsAndCoveredCardRefused shows for [3][1].
        vacia(a);
        a.cartam[0][0].valor = 5;
        tope(a, 6);
        a.Icartasm[0][0].performClick();
    }

    /** Leaves a 3 as the last stock card, with 10s exposed, and turns it: no move is left. */
    static void atasca(Activity1GL a) {
        // Only row 4 is set; the rows above stay covered by it, so every exposed card is a 10.
        for (int j = 0; j < 7; j++) a.cartam[4][j].valor = 10;
        // With one card left, turning it empties the stock; with the 3 on top and only 10s
        // exposed, no move remains at level 1.
        a.ncmon = 1;
        // tcarta is an inner class of Activity1GL, so it needs a.new with its enclosing instance.
        a.carmon[0] = a.new tcarta(3, 2);
        a.Imontonsup.performClick();
    }

    static void tope(Activity1GL a, int valor) {
        // Writes at index ncdes and then increments it, so the new card becomes the top and the
        // count includes it.
        a.cardes[a.ncdes++] = a.new tcarta(valor, 1);
    }

    static AlertDialog dialogo() {
        // Idles first, so a dialog shown by queued work is already showing before the latest
        // dialog is taken.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String mensaje(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static void pulsa(AlertDialog d, int boton) {
        // Idling after the click runs what the button queued, such as a follow-up dialog or
        // finishing, before the caller checks.
        d.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int color(View v) {
        // Reads the fill of the view's GradientDrawable, where the hint highlight shows; any other
        // background type makes the cast throw.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void dealsAndPlaysAnExposedCard() {
        Activity1GL a = abre(1, 0);
        int enMesa = 0;
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 7; j++)
                if (a.cartam[i][j].valor > 0 && a.Icartasm[i][j].getVisibility() == View.VISIBLE) enMesa++;
        // 5 rows × 7 columns: right after the deal, every table card has a positive value and a
        // visible view.
        assertEquals(35, enMesa);
        assertEquals(17, a.ncmon);
        // [4][2] sits in the bottom row, so it is exposed and the empty discard pile takes it.
        Activity1GL.tcarta carta = a.cartam[4][2];
        a.Icartasm[4][2].performClick();
        assertEquals(1, a.ncdes);
        // The same object moves to cardes[0], and a negative value marks it as played.
        assertTrue(a.cardes[0] == carta && carta.valor < 0);
        assertEquals(View.GONE, a.Icartasm[4][2].getVisibility());
        assertEquals(1, a.movs);
    }

    @Test
    public void pdescuStartsTheDiscardPile() {
        // Setting Pdescu before opening makes the deal turn one stock card onto the discard pile:
        // 17 becomes 16 and 1.
        prefs().edit().putBoolean("Pdescu", true).commit();
        Activity1GL a = abre(1, 0);
        assertEquals(1, a.ncdes);
        assertEquals(16, a.ncmon);
        assertEquals(View.VISIBLE, a.Idescusup.getVisibility());
    }

    @Test
    public void cardFitsTheDiscardTopByLevel() {
        Activity1GL a = abre(0, 0);
        // {dif, discard top, card, fits}
        int[][] casos = {{0, 13, 1, 1}, {0, 1, 13, 1}, {0, 13, 12, 1}, {1, 13, 1, 0}, {1, 1, 13, 0},
                {1, 13, 12, 1}, {1, 7, 5, 0}, {2, 13, 12, 0}, {2, 12, 11, 1}, {2, 12, 13, 1}};
        for (int[] c : casos) {
            a.dif = c[0];
            // Resetting ncdes makes this case's card the only one on the pile, and a positive
            // valor makes [4][0] playable again after the previous case played it.
            a.ncdes = 0;
            tope(a, c[1]);
            a.cartam[4][0].valor = c[2];
            a.Icartasm[4][0].performClick();
            assertEquals("dif " + c[0] + ": " + c[2] + " on " + c[1], c[3] == 1, a.cartam[4][0].valor < 0);
        }
    }

    @Test
    public void soundsAndCoveredCardRefused() {
        Activity1GL a = abre(1, 0);
        // Marks baza as loaded in the shadow SoundPool, so each action's sound can be checked with
        // wasResourcePlayed.
        shadowOf(a.soundPool).notifyResourceLoaded(R.raw.baza, true);
        // [3][1] is covered by [4][1], so the click plays error and changes nothing.
        a.Icartasm[3][1].performClick();
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.error));
        assertEquals(0, a.ncdes);
        assertTrue(a.cartam[3][1].valor > 0);
        a.Icartasm[4][1].performClick();
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.baza));
        a.Imontonsup.performClick();
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.echar));
        // Undo plays pasar after echar played for the stock turn.
        a.findViewById(R.id.buttonUndo).performClick();
        assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.pasar));
    }

    @Test
    public void stockTurnsAndItsCountShowsAsMosncartasSays() {
        Activity1GL a = abre(1, 0);
        // The stock works as a stack indexed by ncmon, so carmon[16] is the top of the 17 cards.
        Activity1GL.tcarta arriba = a.carmon[16];
        a.Imontonsup.performClick();
        assertEquals(16, a.ncmon);
        assertTrue(a.cardes[0] == arriba);
        View cuenta = a.findViewById(R.id.TV_NCartas);
        // At the default mosncartas of 1, the count is hidden at 16 cards but shown at 5; 2 hides
        // it at 5, and 0 shows it even at 16.
        assertEquals(View.GONE, cuenta.getVisibility());
        a.ncmon = 5;
        // Changing the fields alone doesn't touch the label; dncartas refreshes it.
        a.dncartas();
        assertEquals(View.VISIBLE, cuenta.getVisibility());
        assertEquals("5", texto(a, R.id.TV_NCartas));
        a.mosncartas = 2;
        a.dncartas();
        assertEquals(View.GONE, cuenta.getVisibility());
        a.mosncartas = 0;
        a.ncmon = 16;
        a.dncartas();
        assertEquals(View.VISIBLE, cuenta.getVisibility());
    }

    @Test
    public void undoTakesBackOneMoveAndMenuUndoAll() {
        Activity1GL a = abre(1, 0);
        a.Icartasm[4][3].performClick();
        a.Imontonsup.performClick();
        // Each undo takes back one move, the latest first: first the stock turn (17 in stock
        // again), then the table card (the pile is empty again).
        a.findViewById(R.id.buttonUndo).performClick();
        assertEquals(17, a.ncmon);
        assertEquals(1, a.ncdes);
        a.findViewById(R.id.buttonUndo).performClick();
        assertEquals(0, a.ncdes);
        assertTrue(a.cartam[4][3].valor > 0);
        assertEquals(View.VISIBLE, a.Icartasm[4][3].getVisibility());
        a.Icartasm[4][3].performClick();
        a.Imontonsup.performClick();
        // The menu's undo takes back every move, down to the counts and movs of the deal.
        shadowOf(a).clickMenuItem(R.id.undo);
        assertEquals(0, a.ncdes);
        assertEquals(17, a.ncmon);
        assertEquals(0, a.movs);
        assertTrue(a.cartam[4][3].valor > 0);
    }

    @Test
    public void hintPicksFittingCardInFullestRowElseStock() {
        Activity1GL a = abre(1, 0);
        // Marking [4][1] as played exposes [3][1]; every other card in row 4 becomes 10 except
        // [4][0], which is then set to 4.
        a.cartam[4][1].valor = -a.cartam[4][1].valor;
        for (int j = 0; j < 7; j++) a.cartam[4][j].valor = a.cartam[4][j].valor < 0 ? a.cartam[4][j].valor : 10;
        a.cartam[3][1].valor = 6;
        a.cartam[4][0].valor = 4;
        tope(a, 5);
        shadowOf(a).clickMenuItem(R.id.recomienda);
        // Both the 4 and the 6 fit on a 5 at level 1; the hint picks [3][1], because row 3 still
        // holds 7 cards against row 4's 6.
        assertEquals(3, a.recm);
        assertEquals(1, a.recc);
        assertEquals(Color.CYAN, color(a.Icartasm[3][1]));
        a.cartam[3][1].valor = 10;
        a.cartam[4][0].valor = 10;
        shadowOf(a).clickMenuItem(R.id.recomienda);
        // With no fitting card left, recc is 100, the old highlight is cleared and the stock is
        // highlighted instead.
        assertEquals(100, a.recc);
        assertEquals(Color.TRANSPARENT, color(a.Icartasm[3][1]));
        assertEquals(Color.CYAN, color(a.Imontonsup));
    }

    @Test
    public void clearedTableWinsTheRoundAndRecordsIt() {
        Activity1GL a = abre(2, 0);
        gana(a);
        AlertDialog d = dialogo();
        assertEquals(a.getString(R.string.ganasronda), mensaje(d));
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(1, prefs().getInt("nman", 0));
        assertEquals(1, prefs().getInt("mangan", 0));
        // A won level-2 round adds 4 to mpond; with one move and no earlier record, 1 becomes both
        // the best and the worst moves.
        assertEquals(4, prefs().getInt("mpond", 0));
        assertEquals(1, prefs().getInt("mejmov", -1));
        assertEquals(1, prefs().getInt("permov", -1));
    }

    @Test
    public void noMoveLeftEndsTheRound() {
        Activity1GL a = abre(1, 0);
        atasca(a);
        AlertDialog d = dialogo();
        assertEquals(a.getString(R.string.nomovs), mensaje(d));
        // The negative button on the no-move dialog ends the round as lost.
        pulsa(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(1, prefs().getInt("manper", 0));
        assertEquals(0, prefs().getInt("mangan", 0));
        // in a tournament the round ends without asking, with its score
        Activity1GL t = abre(1, 1);
        atasca(t);
        // All 35 table cards are still in play when the round ends here.
        assertEquals(t.getString(R.string.pierdesronda) + ": +35", mensaje(dialogo()));
    }

    @Test
    public void tournamentScoresAgainstParOverNineRounds() {
        Activity1GL a = abre(1, 1);
        a.puntos = 40;
        // vuelta counts from 0, so 8 is the last of the 9 rounds.
        a.vuelta = 8;
        a.partida();
        assertTrue(texto(a, R.id.textPuntos).endsWith("40 (=) 9/9"));
        gana(a);
        AlertDialog d = dialogo();
        assertEquals(a.getString(R.string.ganasronda) + ": -17", mensaje(d));
        pulsa(d, AlertDialog.BUTTON_POSITIVE);
        // Winning this round scores -17, so 40 becomes 23, which wins the tournament and sets both
        // the best and the worst points.
        assertEquals(23, a.puntos);
        assertEquals(a.getString(R.string.ganaspartida), mensaje(dialogo()));
        assertEquals(1, prefs().getInt("npar", 0));
        assertEquals(1, prefs().getInt("pargan", 0));
        assertEquals(23, prefs().getInt("mejpto", 0));
        assertEquals(23, prefs().getInt("perpto", 0));
        // a round before the last deals the next one
        Activity1GL b = abre(1, 1);
        gana(b);
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        // vuelta goes from 0 to 1, and a fresh deal leaves 17 cards in the stock.
        assertEquals(1, b.vuelta);
        assertEquals(17, b.ncmon);
        assertTrue(texto(b, R.id.textPuntos).endsWith("-17 (-22) 2/9"));
        // losing the last round above par loses the tournament
        Activity1GL c = abre(1, 1);
        // 70 - 17 = 53 after the last round still loses the tournament, which is counted in
        // parper.
        c.puntos = 70;
        c.vuelta = 8;
        gana(c);
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(c.getString(R.string.pierdespartida_GL), mensaje(dialogo()));
        assertEquals(1, prefs().getInt("parper", 0));
    }

    static int[] mesa(Activity1GL a) {
        // 35 value/palo pairs in row-major order (row i/7, column i%7), then the stock and discard
        // counts, the bottom stock card packed as valor*10+palo, and movs: 74 ints in all.
        int[] m = new int[35 * 2 + 4];
        for (int i = 0; i < 35; i++) {
            m[2 * i] = a.cartam[i / 7][i % 7].valor;
            m[2 * i + 1] = a.cartam[i / 7][i % 7].palo;
        }
        m[70] = a.ncmon;
        m[71] = a.ncdes;
        m[72] = a.carmon[0].valor * 10 + a.carmon[0].palo;
        m[73] = a.movs;
        return m;
    }

    @Test
    public void saveAndLoadRestoreTheSameCards() {
        Activity1GL a = abre(1, 0);
        a.Icartasm[4][5].performClick();
        shadowOf(a).clickMenuItem(R.id.grabar);
        int[] grabada = mesa(a);
        a.Imontonsup.performClick();
        a.Icartasm[4][6].performClick();
        shadowOf(a).clickMenuItem(R.id.cargar);
        // Loading restores the snapshot taken at the save and even the same card object on the
        // pile, so undo can still return it to the table.
        assertTrue(java.util.Arrays.equals(grabada, mesa(a)));
        assertTrue(a.cardes[0] == a.cartam[4][5]);
        a.findViewById(R.id.buttonUndo).performClick();
        assertTrue(a.cartam[4][5].valor > 0);
        // saving over a saved game asks first
        shadowOf(a).clickMenuItem(R.id.grabar);
        assertEquals(a.getString(R.string.yagrabada), mensaje(dialogo()));
    }

    @Test
    public void pauseAndResumeRestoreTheGame() {
        ActivityController<Activity1GL> c = Robolectric.buildActivity(Activity1GL.class, extras(1, 1)).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Activity1GL a = c.get();
        a.Icartasm[4][0].performClick();
        a.Imontonsup.performClick();
        int[] antes = mesa(a);
        // The game is saved on leaving; the new screen's extras ask for level 0 and a single
        // round, yet the saved level 1 and 9 rounds win.
        c.pause().stop().destroy();
        Activity1GL b = Robolectric.buildActivity(Activity1GL.class, extras(0, 0)).setup().get();
        assertTrue(java.util.Arrays.equals(antes, mesa(b)));
        assertEquals(1, b.dif);
        assertEquals(9, b.nvueltas);
    }

    @Test
    public void backAsksToSaveOrRecordsTheRoundLost() {
        Activity1GL a = abre(1, 0);
        a.onBackPressed();
        AlertDialog d = dialogo();
        assertEquals(a.getString(R.string.grabar), mensaje(d));
        // Declining to save records the round as lost and leaves no saved game.
        pulsa(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(1, prefs().getInt("manper", 0));
        assertEquals(0, prefs().getInt("ncartas", 0));
        // Result code 100 with Anuncioi 1 is what Inicio's onActivityResult reads back.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("Anuncioi", 0));
        Activity1GL b = abre(1, 0);
        b.onBackPressed();
        pulsa(dialogo(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
        // Accepting saves all 52 cards; manper stays 1, so saving records no loss.
        assertEquals(52, prefs().getInt("ncartas", 0));
        assertEquals(1, prefs().getInt("manper", 0));
    }

    @Test
    public void demoPlaysTheRoundByItself() {
        ActivityController<Activity1GL> c = Robolectric.buildActivity(Activity1GL.class, extras(1, 1)).setup();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Activity1GL a = c.get();
        shadowOf(a).clickMenuItem(R.id.demo);
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        // Pausing and resuming mid-demo checks that the demo carries on by itself.
        c.pause().resume();
        for (int paso = 0; paso < 60 && !a.isFinishing(); paso++)
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
        assertTrue(a.movs > 0);
        assertTrue(a.ncdes > 1);
        // Within 60 steps of 700 ms the demo round ends with moves made, and nman stays 0, so a
        // demo round writes no record.
        assertEquals(0, prefs().getInt("nman", 0));
    }

    @Test
    public void labelsUpdateEachSecond() throws InterruptedException {
        Activity1GL a = abre(1, 0);
        a.Icartasm[4][0].performClick();
        // Waits over a second, so at least one per-second label update is due when the looper
        // idles.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertTrue(a.tiempo >= 1);
        assertEquals(a.getString(R.string.tiempo) + " " + a.tiempo, texto(a, R.id.textTiempo));
        assertEquals(a.getString(R.string.movimientos) + " 1", texto(a, R.id.textMovimientos));
        // A single round keeps the points label hidden.
        assertEquals(View.GONE, a.findViewById(R.id.textPuntos).getVisibility());
    }

    @Test
    public void leaderboardsSentWhenSignedInElsePending() {
        Activity1GL a = abre(1, 0);
        a.sumganman(true, true, 0, 20, 30);
        assertEquals(1, a.pnman);
        assertEquals(1, a.pmangan);
        // With no account signed in, the round is also counted in the p-counters, to be sent
        // later; 20 becomes the pending best time.
        assertEquals(20, a.pmejtmp);
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount());
        try {
            Activity1GL b = abre(1, 0);
            b.pmangan = b.pmanper = b.pmpond = b.pnman = 0;
            b.pmejtmp = recordutilsGL.defrec2;
            b.sumganman(true, true, 0, 20, 30);
            assertEquals(0, b.pnman);
            assertEquals(0, b.pmangan);
            assertEquals(recordutilsGL.defrec2, b.pmejtmp);
            // Signed in, the same call leaves the cleared p-counters untouched; mangan is 2
            // because a's round was stored and b loaded it.
            assertEquals(2, b.mangan);
        } finally {
            // Cleared in finally, so a failed assertion doesn't leave an account set for later
            // tests.
            GoogleSignIn.setLastSignedInAccount(null);
        }
    }

    @Test
    public void coverGoesAtOnceWithoutAdAndMenuOpens() {
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, extras(1, 0)).setup().get();
        // Without an ad, the cover is gone as soon as setup returns, before any idling.
        assertEquals(View.GONE, a.findViewById(R.id.blackLayout).getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.imenu).performClick();
        assertNotNull(a.omenu);
        assertTrue(a.omenu.findItem(R.id.undo).isVisible());
        a.omenu = null;
        // Clearing omenu first shows that the menu key opens the menu again by itself, just like
        // the on-screen button.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertNotNull(a.omenu);
    }

    @Test
    public void hintHighlightClearedOnLoadAndNextRound() {
        Activity1GL a = abre(1, 1);
        a.graba("");
        a.recomienda();
        View pista = a.Icartasm[a.recm][a.recc];
        a.carga("");
        // carga clears the hinted card's highlight.
        assertEquals(Color.TRANSPARENT, color(pista));
        a.recomienda();
        pista = a.Icartasm[a.recm][a.recc];
        vacia(a);
        a.cartam[0][0].valor = 5;
        a.sumganman(true, true, 0, 1, 1);
        // After the round is scored, nuevo3 deals the next round and clears the earlier highlight
        // as well.
        a.nuevo3(true);
        assertEquals(Color.TRANSPARENT, color(pista));
    }

    @Test
    public void undoneCardLiesOverTheHintedCard() {
        Activity1GL a = abre(1, 0);
        // Every bottom card is 9 except [4][0]=5, which has [3][0]=6 behind it; playing the 5
        // exposes the 6, and the hint then picks row 3.
        for (int j = 0; j < 7; j++) a.cartam[4][j].valor = 9;
        a.cartam[4][0].valor = 5;
        a.cartam[3][0].valor = 6;
        a.Icartasm[4][0].performClick();
        a.recomienda();
        assertEquals(3, a.recm);
        a.findViewById(R.id.buttonUndo).performClick();
        ViewGroup mesa = a.findViewById(R.id.LayoutP);
        // After undo, the restored [4][0] must have a higher child index than [3][0], so that it
        // is drawn on top.
        assertTrue(mesa.indexOfChild(a.Icartasm[4][0]) > mesa.indexOfChild(a.Icartasm[3][0]));
    }

    @Test
    public void pointsLabelShownAfterLoadingATournament() {
        abre(1, 1).graba("");
        Activity1GL a = abre(1, 0);
        assertEquals(View.GONE, a.findViewById(R.id.textPuntos).getVisibility());
        shadowOf(a).clickMenuItem(R.id.cargar);
        // Loading a saved tournament into a single-round screen switches the points label on.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textPuntos).getVisibility());
    }
}
