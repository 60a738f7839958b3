/*
 * Keeps the player's game records as int fields, read from and written to the "Golf" preferences
 * under keys made of cplayer followed by the field's name. There are three parallel sets: the
 * plain one, the sp-prefixed one and the p-prefixed one. Each set holds the same eight counters
 * and the same six best and worst values for time, moves and points. onCreate loads them all
 * through actualizacpu, and code that changes them must call guardrecords to persist them. cplayer
 * must be the same for both calls, or the values land under other keys.
 */
package com.selbeno.golf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Records shared by the game and records screens, kept in the "Golf" preferences under the
 * cplayer prefix. Each counter has an sp- and a p-prefixed twin; the p ones count what is still
 * pending for the leaderboards.
 */
public class recordutilsGL extends recordutils {
    /**
     * Unset markers: defrec2 for times and moves (below any real value), defrec3 for the worst
     * points (below any score) and defrec4 for the best points (above any score).
     */
    static final int defrec2=-1;
    static final int defrec3=Integer.MIN_VALUE;
    static final int defrec4=Integer.MAX_VALUE;
    /**
     * Scores are sent only while leido is 0 and once the counters have been loaded minrec times.
     */
    static final int minrec=1;
    int leido=0;
    /**
     * Counts calls to actualizacpu; it starts at 0, so the first load in onCreate already meets
     * minrec of 1.
     */
    int initcpu=0;
    /**
     * Prefix of every key read and written here; after changing it, call actualizacpu, because the
     * fields still hold the values of the old keys.
     */
    String cplayer="";
    /**
     * The game tests read nman, mangan, manper and mpond back after a single round, and npar,
     * pargan, parper and pond after a tournament. All eight start at 0 and only grow by what the
     * game adds.
     */
    int nman, mangan, manper, mpond, npar, pargan, parper, pond;
    /**
     * mejpto starts at MAX_VALUE and perpto at MIN_VALUE, so any first score lies below the one
     * and above the other.
     */
    int mejtmp=defrec2, mejmov=defrec2, pertmp=defrec2, permov=defrec2, mejpto=defrec4, perpto=defrec3;
    int spnman, spmangan, spmanper, spmpond, spnpar, sppargan, spparper, sppond;
    int spmejtmp=defrec2, spmejmov=defrec2, sppertmp=defrec2, sppermov=defrec2, spmejpto=defrec4, spperpto=defrec3;
    int pnman, pmangan, pmanper, pmpond, pnpar, ppargan, pparper, ppond;
    int pmejtmp=defrec2, pmejmov=defrec2, ppertmp=defrec2, ppermov=defrec2, pmejpto=defrec4, pperpto=defrec3;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        // Loading here means a subclass finds the stored records in place as soon as its call to
        // super.onCreate returns.
        actualizacpu();
    }
    /**
     * Loads every counter; a record never set comes back as its marker.
     */
    public void actualizacpu()
    {   SharedPreferences settings=getSharedPreferences("Golf", 0);
        nman=settings.getInt(cplayer+"nman", 0);
        mangan=settings.getInt(cplayer+"mangan", 0);
        manper=settings.getInt(cplayer+"manper", 0);
        mpond=settings.getInt(cplayer+"mpond", 0);
        npar=settings.getInt(cplayer+"npar", 0);
        pargan=settings.getInt(cplayer+"pargan", 0);
        parper=settings.getInt(cplayer+"parper", 0);
        pond=settings.getInt(cplayer+"pond", 0);
        mejtmp=settings.getInt(cplayer+"mejtmp", defrec2);
        mejmov=settings.getInt(cplayer+"mejmov", defrec2);
        pertmp=settings.getInt(cplayer+"pertmp", defrec2);
        permov=settings.getInt(cplayer+"permov", defrec2);
        mejpto=settings.getInt(cplayer+"mejpto", defrec4);
        perpto=settings.getInt(cplayer+"perpto", defrec3);
        spnman=settings.getInt(cplayer+"spnman", 0);
        spmangan=settings.getInt(cplayer+"spmangan", 0);
        spmanper=settings.getInt(cplayer+"spmanper", 0);
        spmpond=settings.getInt(cplayer+"spmpond", 0);
        spnpar=settings.getInt(cplayer+"spnpar", 0);
        sppargan=settings.getInt(cplayer+"sppargan", 0);
        spparper=settings.getInt(cplayer+"spparper", 0);
        sppond=settings.getInt(cplayer+"sppond", 0);
        spmejtmp=settings.getInt(cplayer+"spmejtmp", defrec2);
        spmejmov=settings.getInt(cplayer+"spmejmov", defrec2);
        sppertmp=settings.getInt(cplayer+"sppertmp", defrec2);
        sppermov=settings.getInt(cplayer+"sppermov", defrec2);
        spmejpto=settings.getInt(cplayer+"spmejpto", defrec4);
        spperpto=settings.getInt(cplayer+"spperpto", defrec3);
        pnman=settings.getInt(cplayer+"pnman", 0);
        pmangan=settings.getInt(cplayer+"pmangan", 0);
        pmanper=settings.getInt(cplayer+"pmanper", 0);
        pmpond=settings.getInt(cplayer+"pmpond", 0);
        pnpar=settings.getInt(cplayer+"pnpar", 0);
        ppargan=settings.getInt(cplayer+"ppargan", 0);
        pparper=settings.getInt(cplayer+"pparper", 0);
        ppond=settings.getInt(cplayer+"ppond", 0);
        pmejtmp=settings.getInt(cplayer+"pmejtmp", defrec2);
        pmejmov=settings.getInt(cplayer+"pmejmov", defrec2);
        ppertmp=settings.getInt(cplayer+"ppertmp", defrec2);
        ppermov=settings.getInt(cplayer+"ppermov", defrec2);
        pmejpto=settings.getInt(cplayer+"pmejpto", defrec4);
        pperpto=settings.getInt(cplayer+"pperpto", defrec3);
        // Incremented after every read, so it tells how many times the fields have been filled
        // from storage.
        initcpu++;
    }
    /**
     * Saves every counter.
     */
    public void guardrecords(boolean todos)
    {   SharedPreferences.Editor ed=getSharedPreferences("Golf", 0).edit();
        ed.putInt(cplayer+"nman", nman);
        ed.putInt(cplayer+"mangan", mangan);
        ed.putInt(cplayer+"manper", manper);
        ed.putInt(cplayer+"mpond", mpond);
        ed.putInt(cplayer+"npar", npar);
        ed.putInt(cplayer+"pargan", pargan);
        ed.putInt(cplayer+"parper", parper);
        ed.putInt(cplayer+"pond", pond);
        ed.putInt(cplayer+"mejtmp", mejtmp);
        ed.putInt(cplayer+"mejmov", mejmov);
        ed.putInt(cplayer+"pertmp", pertmp);
        ed.putInt(cplayer+"permov", permov);
        ed.putInt(cplayer+"mejpto", mejpto);
        ed.putInt(cplayer+"perpto", perpto);
        ed.putInt(cplayer+"spnman", spnman);
        ed.putInt(cplayer+"spmangan", spmangan);
        ed.putInt(cplayer+"spmanper", spmanper);
        ed.putInt(cplayer+"spmpond", spmpond);
        ed.putInt(cplayer+"spnpar", spnpar);
        ed.putInt(cplayer+"sppargan", sppargan);
        ed.putInt(cplayer+"spparper", spparper);
        ed.putInt(cplayer+"sppond", sppond);
        ed.putInt(cplayer+"spmejtmp", spmejtmp);
        ed.putInt(cplayer+"spmejmov", spmejmov);
        ed.putInt(cplayer+"sppertmp", sppertmp);
        ed.putInt(cplayer+"sppermov", sppermov);
        ed.putInt(cplayer+"spmejpto", spmejpto);
        ed.putInt(cplayer+"spperpto", spperpto);
        ed.putInt(cplayer+"pnman", pnman);
        ed.putInt(cplayer+"pmangan", pmangan);
        ed.putInt(cplayer+"pmanper", pmanper);
        ed.putInt(cplayer+"pmpond", pmpond);
        ed.putInt(cplayer+"pnpar", pnpar);
        ed.putInt(cplayer+"ppargan", ppargan);
        ed.putInt(cplayer+"pparper", pparper);
        ed.putInt(cplayer+"ppond", ppond);
        ed.putInt(cplayer+"pmejtmp", pmejtmp);
        ed.putInt(cplayer+"pmejmov", pmejmov);
        ed.putInt(cplayer+"ppertmp", ppertmp);
        ed.putInt(cplayer+"ppermov", ppermov);
        ed.putInt(cplayer+"pmejpto", pmejpto);
        ed.putInt(cplayer+"pperpto", pperpto);
        // commit writes synchronously before returning, so a screen that finishes right after this
        // call still has its records on disk.
        ed.commit();
    }
    /**
     * Checks only the last signed-in account stored on the device, with no network call; the game
     * tests show that rounds then skip the pending p-counters.
     */
    public boolean isSignedIn()
    {   return GoogleSignIn.getLastSignedInAccount(this)!=null;
    }
    /**
     * Writes s to the debug log under the tag "Golf".
     */
    public void Depuracion2(String s, boolean mostrar)
    {   Log.d("Golf", s);
    }
}
