/*
 * Starts the game screen with extras built from the launcher's controls, and keeps one counter
 * that the game screen hands back. All four buttons go through onClick. The records button opens
 * its own screen. The load button, when nothing is saved, only shows a message. Round, tournament
 * and a valid load put the level, game type, load flag, screen size and status-bar height into an
 * intent for Activity1GL, started for result with request code 100. When that screen finishes with
 * result code 100, the Anuncioi it returns replaces anuncioi, so the next launch passes the
 * updated value on.
 */
package com.selbeno.golf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Launcher: chooses the level and a single round or a tournament, loads the saved game and opens
 * the records screen.
 */
public class Inicio extends Activity implements View.OnClickListener
{   int anuncioi=0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);
        findViewById(R.id.ronda).setOnClickListener(this);
        findViewById(R.id.torneo).setOnClickListener(this);
        findViewById(R.id.cargar).setOnClickListener(this);
        findViewById(R.id.records).setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {   if(v.getId()==R.id.records)
            startActivity(new Intent(this, records1GL2.class));
        // Without a saved game the game screen would show an empty table.
        else if(v.getId()==R.id.cargar && getSharedPreferences("Golf", 0).getInt("ncartas", 0)==0)
            Toast.makeText(getApplicationContext(), getString(R.string.nocarga), Toast.LENGTH_SHORT).show();
        else
        {   int nivel=((RadioGroup)findViewById(R.id.dificultad)).getCheckedRadioButtonId();
            DisplayMetrics metrics=new DisplayMetrics();
            // getRealMetrics measures the whole display, system bars included, so the status-bar
            // height travels in its own extra.
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // getIdentifier returns 0 when the platform has no status_bar_height dimension; that
            // case sends 0 below instead of asking for resource 0.
            int status=getResources().getIdentifier("status_bar_height", "dimen", "android");
            Intent intent=new Intent(this, Activity1GL.class);
            // facil maps to 0 and dificil to 2; anything else, including no button checked (id
            // -1), maps to 1.
            intent.putExtra("Dif", nivel==R.id.facil?0:nivel==R.id.dificil?2:1);
            // Only the tournament button sends 1; round and load both send 0, so a load sends 0
            // whatever type was saved.
            intent.putExtra("TipoJuego", v.getId()==R.id.torneo?1:0);
            intent.putExtra("Cargar", v.getId()==R.id.cargar);
            intent.putExtra("Demo", false);
            intent.putExtra("Anuncioi", anuncioi);
            intent.putExtra("Anunciof", false);
            intent.putExtra("Height", metrics.heightPixels);
            intent.putExtra("Width", metrics.widthPixels);
            intent.putExtra("StatusBar", status>0?getResources().getDimensionPixelSize(status):0);
            startActivityForResult(intent, 100);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 with data counts; any other ending, or a missing extra, leaves
        // anuncioi as it was.
        if(resultCode==100 && data!=null)
            anuncioi=data.getIntExtra("Anuncioi", anuncioi);
    }
}
