package com.selbeno.golf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {
    static Intent extras(int dif, int tipo) {
        return new Intent(RuntimeEnvironment.getApplication(), Activity1GL.class)
                .putExtra("Dif", dif).putExtra("TipoJuego", tipo).putExtra("Cargar", false)
                .putExtra("Demo", false).putExtra("Anuncioi", 0).putExtra("Anunciof", false)
                .putExtra("Height", 470).putExtra("Width", 320).putExtra("StatusBar", 0);
    }

    static Activity1GL abre(int dif, int tipo) {
        Activity1GL a = Robolectric.buildActivity(Activity1GL.class, extras(dif, tipo)).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return a;
    }

    @Test
    public void dealsAndPlaysAnExposedCard() {
        Activity1GL a = abre(1, 0);
        int enMesa = 0;
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 7; j++)
                if (a.cartam[i][j].valor > 0 && a.Icartasm[i][j].getVisibility() == View.VISIBLE) enMesa++;
        assertEquals(35, enMesa);
        assertEquals(17, a.ncmon);
        assertEquals(View.GONE, a.findViewById(R.id.blackLayout).getVisibility());
        Activity1GL.tcarta carta = a.cartam[4][2];
        a.Icartasm[4][2].performClick();
        assertEquals(1, a.ncdes);
        assertTrue(a.cardes[0] == carta && carta.valor < 0);
        assertEquals(View.GONE, a.Icartasm[4][2].getVisibility());
    }
}
