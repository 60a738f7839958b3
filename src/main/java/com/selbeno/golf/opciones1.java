/*
 * Binds the options layout to the "Golf" preferences. Each check box and spinner is first set from
 * its stored value, or from a default when nothing is stored, and each change is written back at
 * once with commit. casilla handles the boolean options, and lista handles spinners, stored either
 * by position or, for the card size, by the chosen text. settings must be assigned in onCreate
 * before either helper runs, since both read and write through it.
 */
package com.selbeno.golf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Options screen: each control shows and stores a "Golf" preference under the key and default
 * that the game screen reads.
 */
public class opciones1 extends Activity
{   SharedPreferences settings;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.opciones);
        settings=getSharedPreferences("Golf", 0);
        casilla(R.id.PUndo, "PUndo", true);
        casilla(R.id.Pdescu, "Pdescu", false);
        casilla(R.id.sonido, "sonido", true);
        casilla(R.id.mostmp, "mostmp", true);
        casilla(R.id.mosmov, "mosmov", true);
        casilla(R.id.mospto, "mospto", true);
        casilla(R.id.nofiligrana, "nofiligrana", false);
        // Not stored until the player sets it: the game works it out from the screen's shape.
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Worked example: a 1080×1920 display gives 1920/1080 ≈ 1.78, so the box starts checked; a
        // 1536×2048 display gives 1.33, so it starts unchecked. The *1.0 keeps the division from
        // truncating to an integer.
        casilla(R.id.disp43, "disp43", Math.max(metrics.widthPixels, metrics.heightPixels)*1.0/
                Math.min(metrics.widthPixels, metrics.heightPixels)>=1.45);
        lista(R.id.mosncartas, "mosncartas", 1);
        lista(R.id.ctapete, "ctapete", 0);
        lista(R.id.cdorso, "cdorso", 0);
        lista(R.id.cmarcador, "cmarcador", 0);
        lista(R.id.TCarta, "TCarta", -1);
    }
    void casilla(int id, final String clave, boolean defecto)
    {   CheckBox c=findViewById(id);
        // The stored value is set before the listener is attached, so this setChecked triggers no
        // write.
        c.setChecked(settings.getBoolean(clave, defecto));
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {   @Override
            public void onCheckedChanged(CompoundButton b, boolean marcada)
            {   settings.edit().putBoolean(clave, marcada).commit();
            }
        });
    }
    /**
     * A defecto of -1 keeps the choice as its text ("Auto", "Original" or a percentage); otherwise
     * its position is kept.
     */
    void lista(int id, final String clave, final int defecto)
    {   Spinner s=findViewById(id);
        // The stored text is looked up in the a_tcarta array; indexOf gives -1 for a text not in
        // it, and Math.max turns that into position 0.
        if(defecto==-1)
            s.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.a_tcarta))
                    .indexOf(settings.getString(clave, "Auto"))), false);
        else
            s.setSelection(settings.getInt(clave, defecto), false);
        // The listener stores the item's text for the card-size list and the position for the
        // others, matching how each was read above.
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {   @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long idv)
            {   if(defecto==-1)
                    settings.edit().putString(clave, parent.getItemAtPosition(pos).toString()).commit();
                else
                    settings.edit().putInt(clave, pos).commit();
            }
            // Nothing is written when the selection is cleared, so the last stored value stays.
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }
}
