/*
 * Fills a statistics screen from counters and records that this class reads but does not declare,
 * and sizes its buttons, titles and text to the real display. onCreate runs once: it installs the
 * recordsgl layout and derives a row height and a text size from the screen's shorter side and
 * aspect ratio. onResume then calls actualizacpu every time the screen returns, so the shown
 * values are rewritten after the superclass has refreshed them. Values equal to the defrec2,
 * defrec3 or defrec4 sentinels are shown as blank text.
 */
package com.selbeno.golf;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class records1GL2 extends recordutilsGL {
    int defrec = 0;


    /**
     * @return el ancho de pantalla en pixeles
     */
    public int Width() {
        // getRealMetrics reports the full physical display, system bars included, not just this
        // window; Height below works the same way and both are queried again on every call.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * @return El alto de pantalla en pixeles
     */
    public int Height() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void actualizacpu() {
        // The superclass update runs first, so the counters formatted below hold its refreshed
        // values.
        super.actualizacpu();

        String qm = "";
        String qp = "";

        // The nman > 0 guard avoids dividing by zero; with no plays the suffix stays empty.
        // Example: mangan 3, nman 8 gives 37.5, which Math.round turns into " (38%)".
        if (nman > 0) {
            qm = " (" + (int) Math.round(mangan * 100d / nman) + "%)";
        }

        String doblem = "";
        // The suffix is added only when nman is positive and the ratio mpond / nman passes the
        // at-most-1 check. Example: mpond 5, nman 8 gives 62.5, shown as " (63%)".
        if ((nman > 0) && (mpond / nman <= 1)) {
            int qmp = (int) Math.round(mpond * 100d / nman);
            doblem = " (" + qmp + "%)";
        }

        // These two suffixes follow the same rules as the two above, but use the npar counters.
        if (npar > 0) {
            qp = " (" + (int) Math.round(pargan * 100d / npar) + "%)";
        }

        String doblep = "";
        if ((npar > 0) && (pond / npar <= 1)) {
            int qpp = (int) Math.round(pond * 100d / npar);
            doblep = " (" + qpp + "%)";
        }

        ((TextView) findViewById(R.id.TV_JugadasM)).setText(Integer.toString(nman));
        ((TextView) findViewById(R.id.TV_VencidasM)).setText(Integer.toString(mpond) + doblem);
        ((TextView) findViewById(R.id.TV_GanadasM)).setText(Integer.toString(mangan) + qm);
        ((TextView) findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(manper));

        // A record still equal to defrec2 is shown as an empty string rather than the sentinel
        // number.
        if (mejtmp != defrec2) {
            ((TextView) findViewById(R.id.TV_MejorT)).setText(Integer.toString(mejtmp));
        } else {
            ((TextView) findViewById(R.id.TV_MejorT)).setText("");
        }

        if (mejmov != defrec2) {
            ((TextView) findViewById(R.id.TV_MejorM)).setText(Integer.toString(mejmov));
        } else {
            ((TextView) findViewById(R.id.TV_MejorM)).setText("");
        }

        if (pertmp != defrec2) {
            ((TextView) findViewById(R.id.TV_PeorT)).setText(Integer.toString(pertmp));
        } else {
            ((TextView) findViewById(R.id.TV_PeorT)).setText("");
        }

        if (permov != defrec2) {
            ((TextView) findViewById(R.id.TV_PeorM)).setText(Integer.toString(permov));
        } else {
            ((TextView) findViewById(R.id.TV_PeorM)).setText("");
        }

        ((TextView) findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView) findViewById(R.id.TV_VencidasP)).setText(Integer.toString(pond) + doblep);
        ((TextView) findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan) + qp);
        ((TextView) findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));

        // The best and worst point records are checked against their own sentinels, defrec4 and
        // defrec3, not defrec2.
        if (mejpto != defrec4) {
            ((TextView) findViewById(R.id.TV_MejorPto)).setText(Integer.toString(mejpto));
        } else {
            ((TextView) findViewById(R.id.TV_MejorPto)).setText("");
        }

        if (perpto != defrec3) {
            ((TextView) findViewById(R.id.TV_PeorPto)).setText(Integer.toString(perpto));
        } else {
            ((TextView) findViewById(R.id.TV_PeorPto)).setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views from recordsgl already exist during
        // that call and for every findViewById below.
        setContentView(R.layout.recordsgl);
        super.onCreate(savedInstanceState);

        double tvSize;
        double itemH;
        int itemW;
        int i;


        //encontramos tamaño de letra adecuado para los títulos y resultados según el tamaño de pantalla
        if (Width() < Height()) {
            // In portrait, sizes come from the width. For a 1080x2340 screen: itemH 43.2, tvSize
            // 40, itemW 490. The ratio is about 2.17, so tvSize is not reduced.
            itemH = Width() / 25.0;
            tvSize = Width() / 27.0;
            itemW = (int) (Width() / 2.2);
            // Near-square portrait screens, with a ratio below 1.45, get text 10% smaller.
            if ((Height() * 1.0 / Width()) < 1.45) {
                tvSize = tvSize * 0.9;
            }
        } else {
            // In landscape, sizes come from the height instead. For 2340x1080: itemH 43.2 scaled
            // by 0.92 to 39.74, and tvSize 41.5.
            itemH = Height() / 25.0;
            tvSize = Height() / 26.0;
            // Landscape screens with a width-to-height ratio below 1.45 shrink both the row height
            // and the text. Wider ones shrink only the row height.
            if ((Width() * 1.0 / Height()) < 1.45) {
                itemH = itemH * 0.82;
                tvSize = tvSize * 0.95;
            } else {
                itemH = itemH * 0.92;
            }
            // Button width is the shorter side divided by 2.2 in both orientations, so the buttons
            // keep their size when the device rotates.
            itemW = (int) (Height() / 2.2);
        }

        // The layout params are changed in place. Because this runs in onCreate, before the first
        // layout pass, no requestLayout call is needed.
        findViewById(R.id.records).getLayoutParams().width = itemW;
        findViewById(R.id.logros).getLayoutParams().width = itemW;
        findViewById(R.id.desconectar).getLayoutParams().width = itemW;

        // This condition, wide landscape, matches the one used for the margins below. For
        // 2340x1080 the buttons get height (int)(39.74 * 2.2) = 87.
        if ((Width() > Height()) && (Width() * 1.0 / Height() >= 1.45)) {
            findViewById(R.id.records).getLayoutParams().height = (int) (itemH * 2.2);
            findViewById(R.id.logros).getLayoutParams().height = (int) (itemH * 2.2);
            findViewById(R.id.desconectar).getLayoutParams().height = (int) (itemH * 2.2); //el boton es dos veces mas alto
        } else {
            findViewById(R.id.records).getLayoutParams().height = (int) (itemH * 2.4);
            findViewById(R.id.logros).getLayoutParams().height = (int) (itemH * 2.4);
            findViewById(R.id.desconectar).getLayoutParams().height = (int) (itemH * 2.4); //el boton es dos veces mas alto
        }

        ((Button) findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemH);
        ((Button) findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemH);
        ((Button) findViewById(R.id.desconectar)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) itemH);

        //ajuste de margenes
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.logros).getLayoutParams();
        // The logros button gets a full itemH top margin. The other buttons get a quarter of
        // itemH, except the bottom margin of desconectar in wide landscape, which is half.
        lp.setMargins(0, (int) itemH, 0, (int) (itemH / 4.0));
        lp = (RelativeLayout.LayoutParams) findViewById(R.id.records).getLayoutParams();
        lp.setMargins(0, (int) (itemH / 4.0), 0, (int) (itemH / 4.0));
        if ((Width() > Height()) && (Width() * 1.0 / Height() >= 1.45)) {
            lp = (RelativeLayout.LayoutParams) findViewById(R.id.desconectar).getLayoutParams();
            lp.setMargins(0, (int) (itemH / 4.0), 0, (int) (itemH / 2.0));
        } else {
            lp = (RelativeLayout.LayoutParams) findViewById(R.id.desconectar).getLayoutParams();
            lp.setMargins(0, (int) (itemH / 4.0), 0, (int) (itemH / 4.0));
        }

        ((TextView) findViewById(R.id.TIT_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize * 1.3));
        ((TextView) findViewById(R.id.TIT_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize * 1.3));

        // Portrait adds top padding to the two table rows and vertical padding around the titles.
        // Landscape keeps only a small bottom padding under the titles.
        if (Width() < Height()) {
            findViewById(R.id.tableRow5).setPadding(0, (int) (tvSize * 0.65), 0, 0);
            findViewById(R.id.tableRow12).setPadding(0, (int) (tvSize * 0.65), 0, 0);
            findViewById(R.id.TIT_1).setPadding(0, (int) (tvSize * 0.75), 0, (int) (tvSize * 0.35));
            if ((Height() * 1.0 / Width()) < 1.45) {
                findViewById(R.id.TIT_2).setPadding(0, (int) (tvSize * 0.5), 0, (int) (tvSize * 0.35));
            } else {
                findViewById(R.id.TIT_2).setPadding(0, (int) (tvSize * 0.5), 0, (int) (tvSize * 0.35));
            }
        } else {
            findViewById(R.id.TIT_1).setPadding(0, 0, 0, (int) (tvSize * 0.1));
            findViewById(R.id.TIT_2).setPadding(0, 0, 0, (int) (tvSize * 0.1));
        }

        // TV_1 to TV_14 are looked up by name. The layout must contain every one of those ids,
        // otherwise findViewById returns null and the cast or call fails.
        for (i = 1; i <= 14; i++) {
            ((TextView) findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName()))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
            findViewById(getResources().getIdentifier("TV_" + i, "id", getPackageName())).setPadding((int) (tvSize / 1.5), 0, (int) (tvSize / 1.5), 0);

        }

        ((TextView) findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_VencidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_PeorT)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_MejorT)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_VencidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_MejorPto)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));
        ((TextView) findViewById(R.id.TV_PeorPto)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tvSize));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume keeps the figures current after returning from another screen.
        actualizacpu();
    }

}
