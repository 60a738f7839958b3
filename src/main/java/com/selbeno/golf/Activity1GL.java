/*
 * Plays Golf patience on one Android screen: barajar deals 52 shuffled cards into a 5 by 7 table,
 * an optional first discard and a stock. Taps reach juega, which plays an exposed card that fits
 * the discard top, or pasamonton, which turns a stock card. Each move pushes a tundo node that
 * deshacer reverses, and dcarmes, dcarmon, dcardes and dncartas redraw from sizes fixed in
 * onCreate. A cleared row 0, or a stall found by esfinal, leads to ganman and sumganman, which
 * score the round and update counters and Play Games results. graba and carga keep the game in
 * preferences.
 */
package com.selbeno.golf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.Timer;
import java.util.TimerTask;

public class Activity1GL extends recordutilsGL implements MediaPlayer.OnPreparedListener, View.OnClickListener
{ int nfilas=5;
    /**
     * The table is nfilas rows by nmonts columns, and row nfilas-1 is the front row. A card is
     * exposed once the card in the next row of its column has been played. barajar fills these 35
     * slots first, so 17 of the 52 cards remain for the stock, or 16 when pdescu starts the
     * discard.
     */
    int nmonts=7;
    /**
     * pbaraja/4 is both the highest value, 13, and the number of values per suit; the value rules
     * in juega, esfinal and recomienda test against pbaraja/4 and pbaraja/4-1.
     */
    int pbaraja=52;
    /**
     * Rounds per game: nuevo sets 1 for tipojuego 0 and 9 otherwise, and a tournament's par is
     * nvueltas*5 points.
     */
    int nvueltas =9;
    static final int maxpunts=40;
    /**
     * A card: valor runs 1 to pbaraja/4 and palo 1 to 4. A table card sent to the discard keeps
     * its object but has valor negated, so cartam and cardes share it, and code that reads discard
     * values uses Math.abs.
     */
    public class tcarta
    {   int valor;
        int palo;
        public tcarta(int valor, int palo)
        {   this.valor=valor;
            this.palo=palo;
        }
        /**
         * The image name depends only on suit and absolute value, so a played card still draws its
         * face.
         */
        public String getbitmapname()
        {   return getbitmapname2(palo, valor);
        }
    }
    /**
     * Builds the drawable name from a three-letter suit prefix, with palo 1, 2 and 3 mapped
     * explicitly and any other palo falling to the club prefix, followed by the absolute value;
     * palo 2 with valor -7 gives "hea7".
     */
    public String getbitmapname2(int palo, int valor)
    {   return((palo==1)?"dia":(palo==2)?
            "hea":(palo==3)?"spa":"clu")+Integer.toString(Math.abs(valor));
    }
    /**
     * One undo step, linked through ant to the step before: (row, column) for a table card played
     * to the discard, or (-1, 100) for a stock card turned by pasamonton.
     */
    public class tundo
    {   int selm;
        int selc;
        tundo ant;
        public tundo(int selm, int selc, tundo ant)
        {   this.selm=selm;
            this.selc=selc;
            this.ant=ant;
        }
    }
    /**
     * Appearance options loaded by cargaconf from the "Golf" preferences: table colour, card back,
     * score text colour and whether the back gets the pattern overlay.
     */
    int ctapete=0;
    int cdorso=0;
    int cmarcador=0;
    boolean nofiligrana=false;
    public class ttirada
    {   int caro;
        tcarta [] carm;
        boolean estar;
        public ttirada(int caro, tcarta [] carm, boolean estar)
        {   this.caro=caro;
            this.carm=carm;
            this.estar=estar;
        }
    }
    /**
     * carta owns the 52 card objects; barajar and carga only assign values and link the other
     * arrays to these same objects.
     */
    tcarta [] carta=new tcarta[pbaraja];
    /**
     * Discard pile, bottom at 0 and top at ncdes-1.
     */
    tcarta [] cardes=new tcarta[pbaraja];
    /**
     * Stock, turned from the end: pasamonton takes carmon[ncmon-1].
     */
    tcarta [] carmon=new tcarta[pbaraja];
    /**
     * Table grid indexed [row][column]; a slot whose valor is not positive counts as empty.
     */
    tcarta [][] cartam=new tcarta[nfilas][nmonts];
    /**
     * Head of the undo chain, newest move first; null when there is nothing to undo.
     */
    tundo undo;
    ImageView [][] Icartasm=new ImageView[nfilas][nmonts];
    ImageView Idescu;
    ImageView Idescusup;
    ImageView Imonton;
    ImageView Imontonsup;
    /**
     * monBmp and desBmp are drawn through monCan and desCan and shown by Imonton and Idescu; they
     * hold the fanned backs of the stock and the cards under the discard top.
     */
    Bitmap monBmp;
    Canvas monCan;
    Bitmap desBmp;
    Canvas desCan;
    /**
     * Static, so the value outlives this activity; it is restored from the saved state or the
     * intent, and salir hands it back to the caller.
     */
    static int anuncioi;
    static boolean anunciof;
    /**
     * Hinted card from recomienda, or -1/-1; recc 100 with recm -1 marks the stock.
     */
    int recm;
    int recc;
    /**
     * Selected card, set by juega from the tapped view id; -1 when none.
     */
    int selm;
    int selc;
    /**
     * Padding around each card image, recomputed in onCreate as 3.5% of the card height.
     */
    int cpad=15;
    String name="";
    String msgonline="";
    boolean sonido=true;
    boolean mostmp=true;
    boolean mosmov=true;
    boolean mospto=true;
    /**
     * Counters shown by partida; MyTimerTask advances tiempo once a second.
     */
    int movs;
    int tiempo;
    TimerTask myTimerTask;
    Timer timer=null;
    /**
     * Rounds finished and the points summed over them; both change only in sumganman and are reset
     * by nuevo.
     */
    int vuelta;
    int puntos;
    int ncar;
    /**
     * When true, onResume reloads the "Root" save; it is set on pause and when onCreate finds an
     * automatic save.
     */
    boolean cargar=true;
    /**
     * Set by salir so that onPause does not write the "Root" save while leaving.
     */
    boolean salir=false;
    boolean demostracion=false;
    boolean finmano=false;
    boolean pundo=true;
    /**
     * Option from cargaconf: when true, barajar moves one card straight to the discard; otherwise
     * juega lets any exposed card start the empty discard.
     */
    boolean pdescu=false;
    /**
     * Stock count label mode used by dncartas: 0 shows it while the stock has cards, 1 only at 5
     * cards or fewer, any other value never.
     */
    int mosncartas=1;
    /**
     * Set when the last tournament round is accepted; carga then shows the final result instead of
     * resuming play.
     */
    boolean fin=false;
    /**
     * Source card image size in pixels; the scaling in cbitcarta and the size math in onCreate
     * keep this 313:225 ratio.
     */
    final double oalto=313.0;
    final double oancho=225.0;
    /**
     * Pixels, at source size, between fanned cards. It is scaled as
     * Math.round(sepm*anchoc/oancho), which gives 4 pixels for a 150-pixel-wide card.
     */
    int sepm=6;
    /**
     * Base text size in pixels, a 36th of the larger screen side; the labels and the undo button
     * scale from it.
     */
    int TSize;
    /**
     * Shared empty card (valor 0, palo 0) that carga puts in table slots with no matching saved
     * card. bitcarta cannot draw it, since its cache indexes would be -1.
     */
    tcarta cartacero=new tcarta(0, 0);
    /**
     * Scaled face bitmaps cached by [value-1][suit-1]; onCreate clears the cache after fixing the
     * card size.
     */
    Bitmap[][] bcarta=new Bitmap[pbaraja/4][4];
    /**
     * True when the long screen side is at least 1.45 times the short one, unless the "disp43"
     * setting overrides it; in portrait it splits the table into two stacked blocks.
     */
    boolean disp43=true;
    /**
     * True for 500 ms after a new game, or while a restored one waits; taps, the back key, the
     * undo button and the context menu ignore input meanwhile.
     */
    boolean pnuevo=false;
    /**
     * Asks carga to toast the difficulty level once; it is saved with the game, so a pending toast
     * survives a pause.
     */
    boolean pmsg=false;
    /**
     * Most recent dialog; onPause dismisses it, and carga skips its end checks while it is
     * showing.
     */
    AlertDialog alertDialog=null;
    long antt=0;
    boolean ordenadas=false;
    int antid=-1;
    /**
     * Created in onCreate on the main thread, so every delayed task posted to it runs there;
     * onPause removes all of them.
     */
    Handler HandlerI;
    /**
     * True when the display is wider than tall at onCreate; it selects the one-block table layout.
     */
    boolean oland;
    int anchoc, altoc;
    /**
     * Card size percentage from the "TCarta" setting, or 0 for the automatic and original sizes;
     * dncartas uses it to place the stock count.
     */
    int IntTcarta=0;
    /**
     * Card back bitmap at card size, built once in onCreate and drawn for each stock fan position
     * and for the stock top.
     */
    Bitmap rback;
    /**
     * Deals a new hand. Values are cleared, each value and suit pair is put into a random empty
     * slot of carta, and carta is then read in order into the table, the optional discard and the
     * stock. It resets ncdes and ncmon and updates the stock count label.
     */
    public void barajar()
    {   for(int i=0; i<pbaraja; i++)
        {   carta[i].valor=0;
            carta[i].palo=0;
        }
        int pos;
        int cuenta;
        ncdes=0;
        for(int i=1; i<=pbaraja/4; i++)
        {   for(int j=1; j<=4; j++)
            {   pos=(int)(Math.random()*(pbaraja+1-(i-1)*4-j)+1);
                cuenta=0;
                for(int k=0; k<pbaraja; k++)
                {   if (carta[k].valor == 0)
                    {   cuenta++;
                        if(cuenta==pos)
                        {   carta[k].valor=i;
                            carta[k].palo=j;
                        }
                    }
                }
            }
        }
        // Row-major deal: slot [i][j] takes carta[i*nmonts+j], which uses cards 0 to 34.
        int icarta=0;
        for(int i=0; i<nfilas; i++)
        {   for(int j=0; j<nmonts; j++)
            {   cartam[i][j]=carta[icarta];
                icarta++;
            }
        }
        // With pdescu, card 35 starts the discard; the rest, from icarta to 51, go to the stock in
        // order.
        if(pdescu)
        {   cardes[ncdes]=carta[icarta];
            ncdes++;
            icarta++;
        }
        ncmon=0;
        while(icarta<pbaraja)
        {   carmon[ncmon]=carta[icarta];
            ncmon++;
            icarta++;
        }
        dncartas();
    }
    /**
     * Shows or hides the stock count badge and places it by the stock, with x0 as the stock's left
     * edge computed as in dcarmon. In the split portrait layout the badge goes beside and below
     * the stock when the size setting is 1 to 92% or the height/width ratio is at least 1.45.
     * Otherwise it sits at the bottom edge of the stock top card, whose offset moves one step per
     * three cards.
     */
    public void dncartas()
    {   if (ncmon>0 &&(mosncartas==0 ||(mosncartas==1 && ncmon<=5)))
        {   ((TextView)findViewById(R.id.TV_NCartas)).setText(Integer.toString(ncmon));
            findViewById(R.id.TV_NCartas).setBackgroundColor(Color.YELLOW);
            RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams)findViewById(R.id.TV_NCartas).getLayoutParams();
            int x0;
            if(!oland && disp43)
              x0=(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*3-Imonton.getLayoutParams().width);
            else
              x0=(int)(anchoc*0.25);
            if(!oland && disp43)
            {   if(IntTcarta<=92 && IntTcarta!=0 || !(Height()*1.0/Width()<1.45))
                    lparams.setMargins(x0+Imonton.getLayoutParams().width+cpad-TSize,
                            montony()+altoc+cpad*3,0, 0);
                else
                {   double frac;
                    // One-digit counts shift the badge left by 0.49 of TSize, and larger counts by
                    // 0.79.
                    if (ncmon<10) frac=0.49;
                    else frac=0.79;
                    lparams.setMargins((int)(x0+cpad+
                                    (Math.round((pbaraja-nmonts*nfilas)/3.0)*Math.round(sepm*anchoc/oancho)
                                            -Math.round(ncmon/3.0)*Math.round(sepm*anchoc/oancho))
                                    +anchoc+cpad-TSize*frac-altoc*0.05),
                            montony()+altoc+cpad-TSize,0, 0);
                }
            }
            else
                lparams.setMargins(x0+Imonton.getLayoutParams().width+cpad,
                        montony()+altoc+cpad*2-TSize,0, 0);
            findViewById(R.id.TV_NCartas).setVisibility(View.VISIBLE);
        }
        else findViewById(R.id.TV_NCartas).setVisibility(View.GONE);
    }
    /**
     * Status bar height passed in the "StatusBar" intent extra, or 0 if absent; the layout
     * subtracts it from Height().
     */
    public int getStatusBarHeight()
    {   Bundle extras=getIntent().getExtras();
        return extras.getInt("StatusBar", 0);
    }
    /**
     * Returns the usable height in pixels. It takes getSize's height, or its width when getMetrics
     * and getRealMetrics disagree on orientation. When that leaves 0, it derives the value from
     * the "Height" and "Width" intent extras.
     */
    public int Height()
    {   DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics metrics2=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics2);
        int max=0;
        // the display size is only read when the real metrics are not in portrait
        if(!(metrics2.heightPixels>metrics2.widthPixels && metrics2.heightPixels!=0))
        {   Point point=new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            max=point.y;
            if(metrics.widthPixels>metrics.heightPixels && metrics2.widthPixels<metrics2.heightPixels ||
                    metrics.widthPixels<metrics.heightPixels && metrics2.widthPixels>metrics2.heightPixels
                    ) max=point.x;
        }
        // Fallback: with portrait metrics the larger extra is used, otherwise the smaller. If that
        // is not the "Height" extra, the excess of the metrics width over it is taken off. With
        // extras 1080 and 2340 and portrait metrics of 1080 by 2200, max is 2340 and nothing is
        // removed.
        if(max==0)
        {   Bundle extras=getIntent().getExtras();
            int height=extras.getInt("Height", metrics.heightPixels);
            int width=extras.getInt("Width", metrics.widthPixels);
            if(metrics.heightPixels>metrics.widthPixels)
                max=Math.max(height, width);
            else
                max=Math.min(height, width);
            if(max!=height && metrics.widthPixels-height>0)
            {   max=max-(metrics.widthPixels-height);
            }
        }
        return(max);
    }
    /**
     * Returns the usable width: getSize's width, swapped for its height when getMetrics and
     * getRealMetrics disagree on orientation, with a fallback to the intent extras when that is 0.
     */
    public int Width()
    {   DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplayMetrics metrics2=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics2);
        Point point=new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int max=point.x;
        int min=point.y;
        if(metrics.widthPixels>metrics.heightPixels && metrics2.widthPixels<metrics2.heightPixels ||
                metrics.widthPixels<metrics.heightPixels && metrics2.widthPixels>metrics2.heightPixels
                ) max=min;
        if(max==0)
        {   Bundle extras=getIntent().getExtras();
            int height=extras.getInt("Height", metrics.heightPixels);
            int width=extras.getInt("Width", metrics.widthPixels);
            if(metrics.widthPixels>metrics.heightPixels)
                max=Math.max(height, width);
            else
                max=Math.min(height, width);
            if(max!=width && metrics.widthPixels-height>0)
            {   max=max+(metrics.widthPixels-height);
            }
        }
        return(max);
    }
    /**
     * Redraws the discard. It clears desBmp and fans copies of the card under the top into it,
     * then moves Idescusup and shows the top card there, or hides it when the pile is empty.
     */
    public void dcardes()
    {   desCan.drawColor(0, PorterDuff.Mode.CLEAR);
        double col1;
        // col1 is how many discarded cards share one fan step: 5 in the split portrait layout and
        // 3 otherwise, matching the width given to Idescu in onCreate.
        if(!oland && disp43) col1=5;
        else col1=3;
        if(ncdes>1)
        {   Bitmap rcarta=bitcarta(cardes[ncdes-2]);
            for(int j=0; j<ncdes-1; j++)
            { int ifila=(int)(Math.round(j/col1));
                Depuracion2("dcardes:"+j+": "+
                        (int)(Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)-ifila*
                                Math.round(sepm*anchoc/oancho)), false);
                // Only every third index is drawn, each a copy of the card just under the top, so
                // the fan grows by about one copy per three discards.
                if(j%3==0)
                    desCan.drawBitmap(rcarta,
                            (int)(Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)-
                                    Math.round(sepm*anchoc/oancho)*(ifila)), 0,null);
            }
            Idescu.invalidate();
        }
        if(ncdes>0)
        {   int x0, dsup;
            if(!oland && disp43)
            {   x0=(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*4-Idescu.getLayoutParams().width);
                dsup=0;
            }
            else
            {   x0=(int)(anchoc*0.25);
                dsup=Imonton.getLayoutParams().width+5*cpad;
            }
            RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams)Idescusup.getLayoutParams();
            Depuracion2("dcardes_l_ant:"+dsup+" "+x0+" "+(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*4
                    -(int)(anchoc+Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)+cpad*2)), false);
            Depuracion2("dcardes_anc:"+Idescu.getLayoutParams().width+" "+(int)(anchoc+Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)+cpad*2), false);
            // dsup2 puts the top card round((ncdes-1)/col1) steps left of the fan's right end.
            // With col1 3 and ncdes 7 that is 17-2 = 15 steps, just left of the copies drawn at 17
            // and 16.
            int dsup2=(int)(dsup+(Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho))-(int)Math.round((ncdes-1)/col1)*Math.round(sepm*anchoc/oancho));
            Depuracion2("dcardes_l:"+dsup2+" "+(Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)-(int)Math.round((ncdes-1)/col1)*Math.round(sepm*anchoc/oancho)), false);
            // The top card is placed at dmontony's height: level with the stock in the one-block
            // layouts, and nfilas-1 row steps lower in the split layout.
            lparams.setMargins(x0+dsup2,dmontony(),0,0);

            {   Idescusup.setImageBitmap(bitcarta(cardes[ncdes-1]));
            }
            Idescusup.setLayoutParams(lparams);
            Idescusup.setPadding(cpad, cpad, cpad, cpad);
            Idescusup.setVisibility(View.VISIBLE);
        }
        else
        {   Idescusup.setVisibility(View.GONE);
        }
    }
    /**
     * Returns the cached face for a card, building it on first use. The key uses the absolute
     * value, so a negated discard card shares its image; a value or suit of 0 would index -1.
     */
    Bitmap bitcarta(tcarta carta)
    {   if(bcarta[Math.abs(carta.valor)-1][carta.palo-1]==null)
        {   bcarta[Math.abs(carta.valor)-1][carta.palo-1]=cbitcarta(carta.palo, Math.abs(carta.valor));
        }
        return(bcarta[Math.abs(carta.valor)-1][carta.palo-1]);
    }
    /**
     * Loads the card's drawable by name and redraws it onto a new anchoc by altoc bitmap, scaled
     * from the 225 by 313 source size with bitmap filtering.
     */
    Bitmap cbitcarta(int palo, int valor)
    {   Bitmap map=BitmapFactory.decodeResource(this.getResources(),
            this.getResources().getIdentifier(getbitmapname2(palo,valor),"drawable",this.getPackageName()));
        Paint paint=new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix=new Matrix();
        // The x and y factors differ by truncation only, since onCreate derives anchoc and altoc
        // at the same ratio.
        matrix.postScale((float)(anchoc/oancho), (float)(altoc/oalto));
        Bitmap rcarta=Bitmap.createBitmap(anchoc, altoc,
                map.getConfig());
        Canvas rc=new Canvas(rcarta);
        rc.drawBitmap(map, matrix, paint);
        return(rcarta);
    }
    /**
     * Redraws the stock. It draws one card back per three stock cards into monBmp, then places the
     * stock top Imontonsup to the left of them; both views hide when the stock is empty.
     */
    public void dcarmon()
    {   monCan.drawColor(0, PorterDuff.Mode.CLEAR);
        // Backs are drawn from the right end leftward. With 17 cards, round(17/3.0)=6 backs sit at
        // 6 down to 1 steps, which is the full fan length; with 8 cards, 3 backs sit at 6, 5 and 4
        // steps.
        for(int j=0; j<Math.round(ncmon/3.0); j++)
            monCan.drawBitmap(rback,
                    (int)(Math.round((pbaraja-nmonts*nfilas)/3.0)*
                            Math.round(sepm*anchoc/oancho)-j*
                            Math.round(sepm*anchoc/oancho)), 0,null);
        Imonton.invalidate();
        int x0;
        if(!oland && disp43)
            x0=(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*3-Imonton.getLayoutParams().width);
        else x0=(int)(anchoc*0.25);
        RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams)Imontonsup.getLayoutParams();
        // The top card sits one step left of the last back drawn, at (6 - round(ncmon/3.0)) steps:
        // 0 steps with a full stock and 3 steps with 8 cards.
        lparams.setMargins((int)(x0+cpad+
                        (Math.round((pbaraja-nmonts*nfilas)/3.0)*Math.round(sepm*anchoc/oancho)
                                -Math.round(ncmon/3.0)*Math.round(sepm*anchoc/oancho)))
                ,montony(),0,0);
        Imontonsup.setImageBitmap(rback);
        if(ncmon==0)
        {   Imontonsup.setVisibility(View.GONE);
            Imonton.setVisibility(View.GONE);
        }
        else
        {   Imontonsup.setVisibility(View.VISIBLE);
            Imonton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both background helpers expect the view's background to be a GradientDrawable; onCreate sets
     * one on each table card and on the stock top.
     */
    public void setBackgroundEmpty(ImageView I)
    {   GradientDrawable  bgShape = (GradientDrawable)I.getBackground();
        bgShape.setColor(Color.TRANSPARENT);
    }
    public void setBackgroundColor(ImageView I, int color)
    {   GradientDrawable  bgShape = (GradientDrawable)I.getBackground();
        bgShape.setColor(color);
    }
    /**
     * Places every table card. Cards with a positive value get their face and position and are
     * brought to the front, so later rows overlap earlier ones; played slots are hidden. Columns
     * spread evenly across the width and rows step down by alto. In the split portrait layout,
     * columns 4 to 6 form a second block lower on the screen.
     */
    public void dcarmes()
    {   int altoaux=altoc+cpad*2;
        int ncolumnas=nmonts;
        double difcart;
        // difcart is the share of the usable height the table gets: all of it in landscape, 0.93
        // in one-block portrait, and 0.465 per block when split into 4 columns.
        if(oland) difcart=1;
        else
        if(disp43)
        {   difcart=0.465; ncolumnas=4;
        }
        else difcart=0.93;
        int altoa=getIntent().getExtras().getInt("Height", -1);
        Depuracion2("Mll_dcm_GL:"+Height()+" "+getStatusBarHeight()+" "+altoa, false);
        int y=0;
        int sobra=Width()-(anchoc+cpad*2)*ncolumnas;
        if(sobra<=0) y=(Width()-cpad*2-anchoc*ncolumnas)/(ncolumnas-1);
        for(int i=0; i<nfilas; i++)
        {    for(int j=0; j<nmonts; j++)
            {   if(cartam[i][j].valor>0)
                {   Icartasm[i][j].setImageBitmap(bitcarta(cartam[i][j]));
                    int x;
                    // gap = (Width - ((anchoc+cpad)*ncolumnas + cpad))/(ncolumnas+1); column j
                    // starts after j+1 gaps and j card widths. The split layout puts columns 4 to
                    // 6 in the slots of columns 1 to 3, which leaves slot 0 of the lower block to
                    // the stock.
                    if(!oland && disp43 && j>3)
                        x=(int)((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)*(j-3+1)+(j-3)*(anchoc+cpad));
                    else
                        x=(int)((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)*(j+1)+j*(anchoc+cpad));
                    // alto is the vertical step between rows: the table height left after one card
                    // box, or two boxes plus 2*cpad in one-block layouts, divided among nfilas-1
                    // steps and capped at 0.7 of a card. Example: 1000 px usable, difcart 0.93,
                    // altoc 200 and cpad 7 give (930-428-14)/4 = 122.
                    int alto;
                    // In the split layout a wide gap shifts every card right by cpad, 1.5*cpad or
                    // 2*cpad, in tiers by how far the gap exceeds cpad.
                    if(!oland && disp43)
                    {   Depuracion2(cpad+" "+((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)), false);
                        if((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)>cpad*2)
                            x=x+cpad*2;
                        else if((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)>cpad*1.5)
                            x=(int)(x+cpad*1.5);
                        else if((Width()-((anchoc+cpad)*ncolumnas+cpad))/(ncolumnas+1.0)>cpad)
                            x=x+cpad;
                        alto=(int)(((Height()-getStatusBarHeight())*difcart-altoaux)/(nfilas-1));
                    }
                    else alto=(int)(((Height()-getStatusBarHeight())*difcart-2*altoaux-cpad*2)/(nfilas-1));
                    if(alto>altoc*0.7) alto=(int)(altoc*0.7);
                    // y0 centres the block vertically, reserving one more card box for the stock
                    // in one-block layouts; the numbers above give y0 = (930-214-(214+488))/2 = 7.
                    int y0;
                    if(!oland && disp43)
                    {   y0=(int)((((Height()-getStatusBarHeight())*difcart-(altoaux+alto*(nfilas-1)))/2));
                        Depuracion2("y0_dmes:"+y0, false);
                    }
                    else
                        y0=(int)((((Height()-getStatusBarHeight())*difcart-altoaux-(altoaux+alto*(nfilas-1)))/2));
                    // The second block of the split layout is shifted down by exactly one block
                    // height.
                    if(!oland && disp43 && j>3)
                        y0=(int)(y0+(Height()-getStatusBarHeight())*difcart);
                    y=y0+i*alto;
                    Depuracion2(i+" "+j+" "+y+" "+x+" "+alto+" "+cpad+" "+altoaux+" "+altoc+" "+difcart+" "+(Height()-getStatusBarHeight()), false);
                    RelativeLayout.LayoutParams lparams= (RelativeLayout.LayoutParams)Icartasm[i][j].getLayoutParams();
                    lparams.setMargins(x, y, 0 , 0);
                    Icartasm[i][j].setLayoutParams(lparams);
                    Icartasm[i][j].setVisibility(View.VISIBLE);
                    Icartasm[i][j].bringToFront();
                }
                else
                {   Icartasm[i][j].setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Discard and stock sizes, game type (tipojuego 1 is the multi-round tournament) and
     * difficulty, which juega, esfinal and recomienda use to widen or narrow the value rules.
     */
    int ncdes, ncmon, tipojuego, dif;
    /**
     * Starts a round's bookkeeping: it empties the undo chain, zeroes moves and time, deals when
     * barajar is true, and clears the hint highlight.
     */
    public void nuevo2(boolean barajar)
    {   undo=null;
        movs =0;
        tiempo=0;
        if(barajar) barajar();
        borrarec();
        recm=-1;
        recc=-1;
    }
    /**
     * Refreshes the time and move labels and, in multi-round games, the points label as total,
     * difference from par, and round number.
     */
    public void partida()
    {   ((TextView)findViewById(R.id.textTiempo)).setText(getString(R.string.tiempo)+" "+tiempo);
        ((TextView)findViewById(R.id.textMovimientos)).setText(getString(R.string.movimientos)+" "+ movs);
        if(nvueltas>1)
        {   findViewById(R.id.textPuntos).setVisibility(mospto?View.VISIBLE:View.GONE);
            int vuelta1 =vuelta, puntos1 =puntos;
            int sumav=0;
            // When the current round has no move left and is not past the last round, its score is
            // added ahead of time, as table cards left minus stock cards, and par counts one more
            // round. Example: 7 points after 2 rounds, with 3 table and 1 stock card left, gives 9
            // against par 15, shown as -6 in round 3/9.
            boolean aparecep=esfinal(false, false);
            if(aparecep && vuelta <nvueltas) {
                for (int j = 0; j < nfilas; j++) {
                    for (int k = 0; k < nmonts; k++) {
                        if (cartam[j][k].valor > 0) {
                            puntos1++;
                        }
                    }
                }
                puntos1=puntos1-ncmon;
                sumav=1;
            }
            // five points per round is par
            int par=(sumav+vuelta1)*5;
            String rest="";
            if(puntos1==par) rest="=";
            else if(puntos1>par) rest="+"+(puntos1-par);
            else rest="-"+(par-puntos1);
            // After the last round vuelta equals nvueltas, so the shown round is capped at
            // nvueltas.
            if(vuelta1>=nvueltas)
                vuelta1=nvueltas-1;
            ((TextView) findViewById(R.id.textPuntos)).setText(getString(R.string.puntos) +" "
                    + puntos1 + " (" + rest +") "
                    + (vuelta1 + 1) + "/" + nvueltas);
        }
        else
            findViewById(R.id.textPuntos).setVisibility(View.GONE);
    }
    /**
     * Records a finished round. With ganap false or in demo mode no counter changes. Otherwise
     * points and vuelta advance, fganap picks the lost or won tallies, and a completed tournament
     * then updates its own tallies. Tallies come in plain, sp and p forms; a p counter grows only
     * where a score is not submitted.
     */
    public void sumganman(boolean ganap, boolean fganap, int puntos, int tiempo, int movs)
    {   long p=pmangan+pmanper+pmpond;
        if(demostracion || !ganap) {}
        else
        {   this.puntos+=puntos;
            vuelta++;
            partida();
            nman++;
            spnman++;
            if(isSignedIn() && leido==0 && initcpu>=minrec && p==0)
            {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_played_rounds_GL), nman);
            }
            else
                ++pnman;
        }
        // Weight of a won round or tournament by difficulty: 2 for dif 1, 4 for dif 2, and 1 for
        // any other dif.
        int dif2=1;
        if(dif==1) dif2=2;
        else if(dif==2) dif2=4;
        if(!fganap)
        {   if(demostracion || !ganap) {}
            else
            {   manper++;
                spmanper++;
                if(isSignedIn() && leido==0 && initcpu>=minrec && p==0)
                {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_rounds_GL), manper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_rounds_GL), mangan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_weighted_won_rounds_GL), mpond);
                }
                else
                    pmanper++;}
        }
        else
        {   if(demostracion || !ganap) {}
            else
            {   if(isSignedIn())
                {   if(tiempo<=30)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_30_seconds_GL));
                    if(tiempo<=45)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_45_seconds_GL));
                    if(tiempo<=60)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_60_seconds_GL));
                }
                // A win stores the current time under cplayer+"Time"+vuelta, where vuelta is
                // already the 1-based round just closed, and a true flag under cplayer plus the
                // difficulty, committed at once.
                SharedPreferences.Editor ed = getSharedPreferences("Golf", 0).edit();
                ed.putLong(cplayer + "Time" + vuelta, System.currentTimeMillis());
                ed.putBoolean(cplayer + dif, true);
                ed.commit();
                mangan++;
                mpond+=dif2;
                spmangan++;
                spmpond+=dif2;
                if(isSignedIn() && leido==0 && initcpu>=minrec && p==0)
                {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_rounds_GL), manper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_rounds_GL), mangan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_weighted_won_rounds_GL), mpond);
                }
                else
                {   pmangan++;
                    pmpond+=dif2;
                }
                if(isSignedIn())
                {   if(dif==1)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_medium_round_GL));
                    else if(dif==2)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_hard_round_GL));
                    else
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_easy_round_GL));
                    if(leido==0 && initcpu>=minrec)
                    {   Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).setStepsImmediate(getString(R.string.achievement_win_200_weighted_rounds_GL), mpond);
                    }
                }
                // A best time or best move count still equal to defrec2 is replaced by any value,
                // and worst records take any larger value. Each p copy takes the new value unless
                // it is still unset and the submission conditions hold, in which case the score is
                // submitted instead.
                if(tiempo<mejtmp || mejtmp==defrec2) mejtmp=tiempo;
                if(tiempo<spmejtmp || spmejtmp==defrec2) spmejtmp=tiempo;
                if(tiempo<pmejtmp || pmejtmp==defrec2)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && pmejtmp==defrec2) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_best_time_GL), tiempo);
                    } else
                        pmejtmp = tiempo;
                }
                if(movs<mejmov || mejmov==defrec2) mejmov=movs;
                if(movs<spmejmov || spmejmov==defrec2) spmejmov=movs;
                if(movs<pmejmov || pmejmov==defrec2)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && pmejmov==defrec2) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_fewer_movements_GL), movs);
                    } else
                        pmejmov = movs;
                }
                if(tiempo>pertmp) pertmp=tiempo;
                if(tiempo>sppertmp) sppertmp=tiempo;
                if(tiempo>ppertmp)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && ppertmp==defrec2) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_worst_time_GL), tiempo);
                    } else
                        ppertmp = tiempo;
                }
                if(movs>permov) permov=movs;
                if(movs>sppermov) sppermov=movs;
                if(movs>ppermov)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && ppermov==defrec2) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_more_movements_GL), movs);
                    } else
                        ppermov = movs;
                }
            }
        }
        // Tournament end. After the last round, the total points are compared with par nvueltas*5,
        // which is 45 for nine rounds. Above par counts as a lost tournament and below par as a
        // won one weighted by dif2; equal changes neither tally.
        if(tipojuego==1 && vuelta ==nvueltas)
        {   long ptorneo=ppargan+pparper+ppond;
            if(!demostracion && ganap)
            {   npar++;
                spnpar++;
                if(isSignedIn() && leido==0 && initcpu>=minrec && ptorneo==0)
                {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_played_tournaments_GL), npar);
                }
                else
                    ++pnpar;
                if(this.puntos<mejpto) mejpto=this.puntos;
                if(this.puntos<spmejpto) spmejpto=this.puntos;
                if(this.puntos<pmejpto)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && pmejpto==defrec4) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_best_points_GL), this.puntos);
                    } else
                        pmejpto = this.puntos;
                }
                if(this.puntos>perpto) perpto=this.puntos;
                if(this.puntos>spperpto) spperpto=this.puntos;
                if(this.puntos>pperpto)
                {   if (isSignedIn() && leido==0 && initcpu>=minrec && pperpto==defrec3) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_worst_points_GL), this.puntos);
                    } else
                        pperpto = this.puntos;
                }
            }
            if(this.puntos>nvueltas*5)
            {   if(demostracion || !ganap) {}
                else
                {   parper++;
                    spparper++;
                    if(isSignedIn() && leido==0 && initcpu>=minrec && ptorneo==0)
                    {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_tournaments_GL), parper);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_tournaments_GL), pargan);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_weighted_won_tournaments_GL), pond);
                    }
                    else
                        pparper++;
                }
            }
            else if(this.puntos<nvueltas*5)
            {   if(demostracion || !ganap) {}
            else
            {   pargan++;
                pond+=dif2;
                sppargan++;
                sppond+=dif2;
                if(isSignedIn())
                {   if(dif==1)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_medium_tournament_GL));
                    else if(dif==2)
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_hard_tournament_GL));
                    else
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_easy_tournament_GL));
                    // The point achievements depend on difficulty: 30 and 15 points for dif 1 and
                    // 2, and 0 and 20 for any other dif.
                    if(dif==1)
                    {   if(this.puntos<=30)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_30_points_medium_GL));
                        if(this.puntos<=15)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_15_points_medium_GL));
                    }
                    else if(dif==2)
                    {   if(this.puntos<=30)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_30_points_hard_GL));
                        if(this.puntos<=15)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_15_points_hard_GL));
                    }
                    else
                    {   if(this.puntos<=0)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_0_points_easy_GL));
                        if(this.puntos<=20)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_less_than_20_points_easy_GL));
                    }
                }
                if(isSignedIn() && leido==0 && initcpu>=minrec && ptorneo==0)
                {   Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_lost_tournaments_GL), parper);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_won_tournaments_GL), pargan);
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_weighted_won_tournaments_GL), pond);
                }
                else
                {   ppargan++;
                    ppond+=dif2;
                }
            }
            }
        }
        // The 25% weighted-rounds achievement needs at least 200 rounds played and mpond above a
        // quarter of them, for example more than 50 with nman 200.
        if(!demostracion && ganap && isSignedIn() && nman>=200 && mpond>(nman/4) && leido==0 && initcpu>=minrec)
        {   Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_win_25p_weighted_rounds_GL));
        }
        if(ganap) guardrecords(true);
    }
    /**
     * Ends a round. The score is table cards left minus stock cards left: 3 and 0 give +3, and 0
     * and 4 give -4. Demo mode exits; a lost single round, or a call with menudesplegado, records
     * the round at once. Otherwise a dialog shows the result and records it on OK; in a
     * tournament, OK then deals the next round or, after the last, shows the game result.
     */
    public void ganman(boolean ganap, boolean fganap, boolean menudesplegado)
    {   int tiempoaux=tiempo;
        int movsaux= movs;
        int puntosmsg=0;
        for(int i=0; i<nfilas; i++)
            for(int j=0; j<nmonts; j++)
                if(cartam[i][j].valor>0)
                    puntosmsg++;
        puntosmsg=puntosmsg-ncmon;
        final int puntosmsgaux=puntosmsg;
        String mensaje;
        if(!fganap)
            mensaje=getString(R.string.pierdesronda);
        else
            mensaje=getString(R.string.ganasronda);
        // Only tournaments add the signed score to the message; positive scores and zero get a
        // plus sign.
        if(tipojuego==1)
        {   if(puntosmsg>=0)
            mensaje+=": +"+puntosmsg;
        else
            mensaje+=": "+puntosmsg;
        }
        // With menudesplegado the round is recorded with no dialog, which lets the back key and
        // grabar close it silently.
        if(demostracion)
            salir();
        else
        if(!fganap && tipojuego!=1 || menudesplegado)
        {   sumganman(ganap,fganap,puntosmsg,tiempoaux,movsaux);
        }
        else
        {   AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setMessage(mensaje)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
                        {   sumganman(ganap,fganap,puntosmsgaux,tiempoaux,movsaux);
                            // sumganman has already advanced vuelta here, so vuelta==nvueltas
                            // means the round just closed was the last.
                            if(tipojuego==1)
                              if(vuelta ==nvueltas)
                              {   fin=true;
                                  String mensaje;
                                  if(puntos>nvueltas*5)
                                      mensaje=getString(R.string.pierdespartida_GL);
                                  else if(puntos<nvueltas*5)
                                      mensaje=getString(R.string.ganaspartida);
                                  else
                                      mensaje=getString(R.string.empataspartida);
                                  AlertDialog.Builder builder= new AlertDialog.Builder(Activity1GL.this);
                                  builder.setMessage(mensaje)
                                          .setCancelable(false)
                                          .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener()
                                          {   public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
                                          {   salir();
                                          }
                                          });
                                  alertDialog=builder.create();
                                  if(!isFinishing())
                                      alertDialog.show();
                              }
                              else
                              {   if(timer!=null)
                                  {   timer.cancel();
                                      timer=null;
                                  }
                                  // The timer is cancelled first, so nuevo3 starts a fresh one in
                                  // step with the reset clock.
                                  nuevo3(true);
                              }
                            else
                            {   salir();
                            }
                        }
                    });

            // Tournament result dialogs offer undo, which takes back the last move instead of
            // recording the round.
            if(tipojuego==1 && pundo)
                builder.setNeutralButton(getString(R.string.deshacer), new DialogInterface.OnClickListener()
                {   public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
                {   deshacer(true);
                }
                });
            alertDialog=builder.create();
            if(!isFinishing())
                alertDialog.show();
        }
    }
    public void dcarf(boolean mostrar)
    {
    }
    public void mostrarmarc()
    {
    }
    /**
     * Deals the next round. It clears the selection and reshuffles through nuevo2; when canrec is
     * true it also hides every table view and redraws all areas, and with canrec false the drawing
     * is left to carga. The one-second timer starts only if none is running.
     */
    public void nuevo3(boolean canrec)
    {   if(canrec)
            if(!(selm==-1 || selc==-1))
                setBackgroundEmpty(Icartasm[selm][selc]);
        nuevo2(true);
        if(canrec)
        {   selm=-1;
            selc=-1;
            for(int i=0; i<nfilas; i++)
            {   for(int j=0; j<nmonts; j++)
                {   Icartasm[i][j].setVisibility(View.GONE);
                }
            }
            dcarmes();
            dcarmon();
            dcardes();dcarf(false);
            partida();
        }
        if(timer==null)
        {   timer=new Timer();
            myTimerTask=new MyTimerTask();
            timer.schedule(myTimerTask, 1000, 1000);
        }
        Depuracion2("n3:"+parper, false);
    }
    /**
     * Returns true when no move is left. That means no exposed card fits the top of the discard
     * pile under the dif rules, and no exposed card is one apart from any stock card; for stock
     * cards the 1/pbaraja/4 wrap is always allowed. With desplegar it also ends the round, asking
     * first in a single game.
     */
    private boolean esfinal(boolean consumir, boolean desplegar)
    {   boolean sinmovs=true;
        for(int i=0; i<nfilas; i++)
        {   for(int j=0; j<nmonts; j++)
            {   if(cartam[i][j].valor>0 && (i==nfilas-1 || cartam[i+1][j].valor<1))
                {   if(ncdes>0)
                    {   if(cartam[i][j].valor==Math.abs(cardes[ncdes-1].valor)-1 && (cartam[i][j].valor!=pbaraja/4-1||dif<2)
                            || cartam[i][j].valor==Math.abs(cardes[ncdes-1].valor)+1 || dif==0 && cartam[i][j].valor==1 && Math.abs(cardes[ncdes-1].valor)==pbaraja/4
                            || dif==0 && cartam[i][j].valor==pbaraja/4 && Math.abs(cardes[ncdes-1].valor)==1)
                        {   sinmovs=false; }
                    }
                    for(int k=0; k<ncmon; k++)
                    {    if(cartam[i][j].valor==Math.abs(carmon[k].valor)-1 || cartam[i][j].valor==Math.abs(carmon[k].valor)+1
                            || cartam[i][j].valor==1 && Math.abs(carmon[k].valor)==pbaraja/4
                            || cartam[i][j].valor==pbaraja/4 && Math.abs(carmon[k].valor)==1
                    )
                    {   sinmovs=false;    }
                    }    }    }    }
        // In a single game, the nomovs dialog's positive button only closes the dialog, while the
        // negative one ends the round and exits; tournaments end the round directly through
        // ganman.
        if(sinmovs && desplegar)
        {       if(tipojuego==0)
        {   AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.nomovs))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {                            }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            ganman(consumir, false,false);
                            salir();
                        }
                    });
            alertDialog=builder.create();
            if(!isFinishing())
                alertDialog.show();
        }
        else
        {	ganman(consumir, false,false);
        }
        }
        return(sinmovs);
    }              private void borrasel()
    {   if(selm!=-1 && selc!=-1)
    setBackgroundEmpty(Icartasm[selm][selc]);
        else if(selc==10)
        {    setBackgroundEmpty(Idescusup);
        }
        else if(selc==100)
        {   setBackgroundEmpty(Imontonsup);
        }
        // borrasel removes the selection highlight from the table card, or from the discard top
        // for selc 10 or the stock top for selc 100, and then clears the selection.
        selm=-1;
        selc=-1;
    }
    /**
     * Does the same for the hint, a table card or the stock top when recc is 100; juega calls it
     * on each tap, so an old hint does not stay lit.
     */
    private void borrarec()
    {   if(recm!=-1 && recc!=-1)
        setBackgroundEmpty(Icartasm[recm][recc]);
        else if(recc==100)
          setBackgroundEmpty(Imontonsup);
        recm=-1;
        recc=-1;
    }
    /**
     * Starts a whole game: totals and round count are reset, and nvueltas follows tipojuego.
     * cargar true skips drawing so a saved game can be restored over the fresh deal. The black
     * cover is removed after 500 ms, when pnuevo lets input through again.
     */
    public void nuevo(boolean cargar)
    {   puntos=0;
        vuelta =0;
        fin=false;
        if(tipojuego==0) nvueltas =1;
        else nvueltas =9;
        nuevo3(!cargar);
        pnuevo=true;
        HandlerI.postDelayed(new Runnable()
        {   @Override
            public void run()
            {   pnuevo=false;
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
        }, 500);
    }
    /**
     * Draws bmp1 and then bmp2 over it, each stretched to card size, so bmp2 covers bmp1 wherever
     * bmp2 is opaque; onCreate uses it to combine the back colour with the pattern.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2)
    {
        Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix=new Matrix();
        matrix.postScale((float)(1.0*anchoc/bmp1.getWidth()), (float)(1.0*altoc/bmp1.getHeight()));
        Matrix matrix2=new Matrix();
        matrix2.postScale((float)(1.0*anchoc/bmp2.getWidth()), (float)(1.0*altoc/bmp2.getHeight()));
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, matrix, paint);
        canvas.drawBitmap(bmp2, matrix2, paint);
        return bmOverlay;
    }
    /**
     * Top of the discard row: the stock's y in the one-block layouts, and nfilas-1 row steps lower
     * in the split layout, with the step computed and capped as in dcarmes.
     */
    private int dmontony()
    {   int dy;
        int altoaux=altoc+cpad*2;
        double difcart;
        if(oland) difcart=1;
        else
        if(disp43) difcart=0.465;
        else difcart=0.93;
        if(!oland &&disp43)
        dy=(int)(((Height()-getStatusBarHeight())*difcart-altoaux)/(nfilas-1));
        else
        dy=(int)(((Height()-getStatusBarHeight())*difcart-2*altoaux-cpad*2)/(nfilas-1));
        if(dy>altoc*0.7) dy=(int)(altoc*0.7);
        if(!oland &&disp43)
        {    return(montony()+dy*(nfilas-1));
        }
        else
        {    return(montony());
        }
    }
    /**
     * Top of the stock row. In the split layout it is level with the first row of the lower table
     * block. Otherwise it sits below the table at usable height*difcart minus half the top margin
     * minus one card box; the dcarmes example gives 930-3-214 = 713, just below the table's bottom
     * edge at 709.
     */
    private int montony()
    {   int y,dy;
        int altoaux=altoc+cpad*2;
        double difcart;
        if(oland) difcart=1;
        else
        if(disp43) difcart=0.465;
        else difcart=0.93;
        if(!oland && disp43)
        {   dy=(int)(((Height()-getStatusBarHeight())*difcart-altoaux)/(nfilas-1));
            if(dy>altoc*0.7) dy=(int)(altoc*0.7);
            y=(int)((((Height()-getStatusBarHeight())*difcart-(altoaux+dy*(nfilas-1)))/2));
        }
        else
        {   dy=(int)(((Height()-getStatusBarHeight())*difcart-2*altoaux-cpad*2)/(nfilas-1));
            if(dy>altoc*0.7) dy=(int)(altoc*0.7);
            y=(int)(((Height()-getStatusBarHeight())*difcart-altoaux-(altoaux+dy*(nfilas-1)))/2);
        }
        if(!oland &&disp43)
        {    y=(int)(y+(Height()-getStatusBarHeight())*difcart);
            Depuracion2("y0_my:"+y, false);
        }
        else
        {   y=(int)((Height()-getStatusBarHeight())*difcart-y/2-altoaux);
        }
        return(y);
    }
    Menu omenu=null;
    /**
     * Saves the interstitial state and whether the black cover was visible, so a recreated
     * activity can hide the cover after 500 ms.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate)
    {   outstate.putInt("anuncioi", anuncioi);
        outstate.putBoolean("anunciof", anunciof);
        outstate.putInt("Black", findViewById(R.id.blackLayout).getVisibility());
    }
    /**
     * The effects are preloaded here. soundLoaded turns true when any load finishes, and until
     * then psonido falls back to MediaPlayer.
     */
    SoundPool soundPool;
    boolean soundLoaded;
    int sbaza, sechar, serror, spasar;
    /**
     * Builds the screen. It loads sounds, handles the interstitial cover, reads game type and
     * difficulty from a save or the intent, and detects orientation and layout. It then sizes the
     * cards, builds the back bitmap and creates the stock, discard and table views, and either
     * starts a game or leaves loading to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.activity1);
        HandlerI=new Handler();
        soundLoaded=false;
        AudioAttributes audioAttributes=new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool=new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(audioAttributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {   @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
            {   soundLoaded=true;
            }
        });
        sbaza=soundPool.load(this, R.raw.baza, 1);
        sechar=soundPool.load(this, R.raw.echar, 1);
        serror=soundPool.load(this, R.raw.error, 1);
        spasar=soundPool.load(this, R.raw.pasar, 1);
        final SharedPreferences settings = getSharedPreferences("Golf", 0);
        Bundle extras=getIntent().getExtras();
        if (savedInstanceState!=null)
        {   anuncioi=savedInstanceState.getInt("anuncioi",0);
            anunciof=savedInstanceState.getBoolean("anunciof",false);
        }
        else {
            anuncioi = extras.getInt("Anuncioi",0);
            anunciof = extras.getBoolean("Anunciof",false);
        }
        Depuracion2("mllad1:"+anuncioi+" "+anunciof, false);
        // With no earlier state saying otherwise, an available interstitial is shown and anuncioi
        // becomes 2. With none available, the cover is removed and anuncioi becomes 1, so later
        // recreations take the else branch.
        if (anuncioi == 0 && anunciof==false)
        {
               if (interstitial != null) {
                interstitial.show(this);
                anuncioi = 2;
            }
                if (anuncioi == 0 && interstitial4 != null) {
                    interstitial4.show(this);
                    anuncioi = 2;
                }
            if (anuncioi == 0){
                anuncioi=1;
                findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
            }
        else{
            if (anuncioi == 0) anuncioi=1;
            if (savedInstanceState!=null) {
                if (savedInstanceState.getInt("Black", View.GONE)==View.VISIBLE) {
                    HandlerI.postDelayed(new Runnable()
                    {   @Override
                        public void run()
                        {   findViewById(R.id.blackLayout).setVisibility(View.GONE);                }
                    }, 500);
                }
                else findViewById(R.id.blackLayout).setVisibility(View.GONE);
            }
            else findViewById(R.id.blackLayout).setVisibility(View.GONE);
        }
        String Tcarta=settings.getString("TCarta", "Auto");
        final int rootncartas=settings.getInt("Rootncartas", 0);
        demostracion=extras.getBoolean("Demo", false);
        // Rootncartas is the "ncartas" key of the automatic save: graba("Root") sets it to 52 and
        // salir clears it. A nonzero value means type and difficulty come from that save and
        // onResume loads it.
        if (rootncartas==0)
        {   if (extras.getBoolean("Cargar", false))
            {   dif=settings.getInt("dif", 0);
                tipojuego=settings.getInt("tipojuego", tipojuego);
                nvueltas =settings.getInt("nvueltas", nvueltas);
            }
            else
            {   dif=extras.getInt("Dif", 0);
                tipojuego=extras.getInt("TipoJuego", 0);
            }
        }
        else
        {   dif=settings.getInt("Rootdif", 0);
            tipojuego=settings.getInt("Roottipojuego", tipojuego);
        }
        // disp43 is true when the long side is at least 1.45 times the short side; a 1080 by 2340
        // screen gives 2.17, and a 1536 by 2048 screen gives 1.33.
        if (Math.max(Width(), Height())*1.0/Math.min(Width(),Height())<1.45)
            disp43=false;
        else disp43=true;
        // A stored "disp43" setting overrides the detected value.
        disp43=settings.getBoolean("disp43", disp43);
        double difcart;
        double ncolumnas=nmonts;
        // ncolumnas here is a sizing width of 4.4 card widths for the split portrait layout;
        // difcart is 0.93 for both portrait layouts at this point.
        if (Width() < Height())
        {   oland =false;
            if(disp43)
                ncolumnas=4.4;
            difcart=0.93;
        }
        else
        {   oland =true;
            difcart=1;
        }
        cargaconf();
        // A numeric TCarta scales the size by that percentage. Its limits differ slightly from the
        // automatic branch, and its split portrait cap is height*difcart/4.21.
        if(!Tcarta.equals("Auto") && !Tcarta.equals("Original"))
        {   IntTcarta=Integer.parseInt(Tcarta);
            if(Width()/(ncolumnas*1.048)/oancho*oalto<(Height()-getStatusBarHeight())*difcart/(3*1.035))
                altoc=(int)(Width()/(ncolumnas*1.048)/oancho*oalto);
            else
                altoc=(int)((Height()-getStatusBarHeight())*difcart/(3*1.035));
            if(altoc>(Height()-getStatusBarHeight())*difcart/4.21 && !oland && disp43)
                altoc=(int)((Height()-getStatusBarHeight())*difcart/4.21);
            altoc=(int)(altoc*IntTcarta/100.0);
        }
        else
        {   IntTcarta=0;
            // Automatic size: the smaller of a width limit, ncolumnas cards of 1.096 widths each,
            // and a height limit of 3.21 cards, capped at height*difcart/4.42 in split portrait.
            // Example: 1080 wide, 2200 usable and 4.4 columns give 311 from width and 637 from
            // height, so altoc is 311.
            if(Width()/(ncolumnas*1.096)/oancho*oalto<(Height()-getStatusBarHeight())*difcart/3.21)
                altoc=(int)(Width()/(ncolumnas*1.096)/oancho*oalto);
            else
                altoc=(int)((Height()-getStatusBarHeight())*difcart/3.21);
            if(altoc>(Height()-getStatusBarHeight())*difcart/4.42 && !oland && disp43)
                altoc=(int)((Height()-getStatusBarHeight())*difcart/4.42);
        }
        // "Original" never enlarges past the 313-pixel source height.
        if(Tcarta.equals("Original") && altoc>oalto)
          altoc=(int)(oalto);
        // anchoc follows from altoc at the 225:313 ratio, cpad is 3.5% of altoc, and altoc is
        // recomputed from the truncated anchoc: 311 gives anchoc 223, cpad 10 and altoc 310.
        anchoc=(int)(altoc/oalto*oancho);
        cpad=(int)(altoc*0.035);
        altoc=(int)(anchoc/oancho*oalto);
        // Cached faces built at an earlier size are dropped.
        for(int i=0; i<pbaraja/4; i++)
        {   for(int j=0; j<4; j++)
            {   bcarta[i][j]=null;
            }
        }
        // Example: a usable 1080 by 2200 gives TSize = max(972, 2200)/36 = 61.
        TSize=Math.max((int)(Width()*0.9), Height()-getStatusBarHeight())/36;
        // scale grows by 0.0021 per pixel of usable height; the label and undo button margins
        // below use it.
        double scale=(Height()-getStatusBarHeight())*0.0021;
        int idorso;
        if(cdorso==1)
            idorso=R.drawable.brojo;
        else if(cdorso==2)
            idorso=R.drawable.bazul;
        else if(cdorso==3)
            idorso=R.drawable.bverde;
        else if(cdorso==4)
            idorso=R.drawable.bverde2;
        else if(cdorso==5)
            idorso=R.drawable.bvioleta;
        else if(cdorso==6)
            idorso=R.drawable.bpistacho;
        else
            idorso=R.drawable.borig;
        // The back pattern is one of three resources picked by card height (up to 100, below 150,
        // or larger); with nofiligrana only the plain back is scaled.
        if(!nofiligrana) {
            if (altoc <= 100)
                rback=overlay(BitmapFactory.decodeResource(this.getResources(), idorso),
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib100));
            else if (altoc < 150)
                rback=overlay(BitmapFactory.decodeResource(this.getResources(), idorso),
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib150));
            else
                rback=overlay(BitmapFactory.decodeResource(this.getResources(), idorso),
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib));
        }
        else
        {   Bitmap map=BitmapFactory.decodeResource(this.getResources(), idorso);
            Matrix matrix=new Matrix();
            matrix.postScale((float)(anchoc*1.0/map.getWidth()), (float)(altoc*1.0/map.getHeight()));
            Paint paint=new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            rback=Bitmap.createBitmap(anchoc, altoc,
                    map.getConfig());
            Canvas rc=new Canvas(rback);
            rc.drawBitmap(map, matrix, paint);
        }
        // Table colour by ctapete: 1 to 5 choose a preset, and any other value gives the teal
        // default.
        RelativeLayout rlayout=findViewById(R.id.LayoutP);
        rlayout.setBackgroundColor(
                ctapete==1?Color.rgb(190, 190, 190):
                        ctapete==2?Color.rgb(35, 67, 118):
                                ctapete==3?Color.rgb(55, 100, 67):
                                        ctapete==4?Color.rgb(90, 28, 49):
                                                ctapete==5?Color.rgb(92, 34, 33):
                                                        Color.rgb(0, 128, 128));
        registerForContextMenu(rlayout);
        ((TextView)findViewById(R.id.textPuntos)).setTextColor((cmarcador==1)?Color.rgb(0, 0, 0):Color.rgb(255, 255, 255));
        ((TextView)findViewById(R.id.textMovimientos)).setTextColor((cmarcador==1)?Color.rgb(0, 0, 0):Color.rgb(255, 255, 255));
        ((TextView)findViewById(R.id.textTiempo)).setTextColor((cmarcador==1)?Color.rgb(0, 0, 0):Color.rgb(255, 255, 255));
        ((TextView)findViewById(R.id.buttonUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(TSize*0.7));
        findViewById(R.id.buttonUndo).getLayoutParams().height=(int)(TSize*1.5);
        findViewById(R.id.buttonUndo).getLayoutParams().width=(int)(TSize*5);
        ((TextView)findViewById(R.id.textPuntos)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(TSize*0.6));
        ((TextView)findViewById(R.id.textMovimientos)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(TSize*0.6));
        ((TextView)findViewById(R.id.textTiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(TSize*0.6));

        ((TextView)findViewById(R.id.TV_NCartas)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(TSize*0.55));
        findViewById(R.id.imenu).setVisibility(View.VISIBLE);
        Bitmap.Config config=Bitmap.Config.ARGB_8888;
        // The card objects must exist before nuevo deals or carga fills them.
        for(int i=0; i< pbaraja; i++)
        {   carta[i]=new tcarta(0, 0);
        }
        // Imonton is wide enough for the full fan: a card, plus round(17/3.0)=6 steps, plus
        // padding, so 150+24+2*cpad for a 150-wide card.
        rlayout.addView(Imonton=new ImageView(this));
        Imonton.getLayoutParams().width=(int)(anchoc+Math.round((pbaraja-nmonts*nfilas)/(3.0))*
                Math.round(sepm*anchoc/oancho)+cpad*2);
        Imonton.getLayoutParams().height=altoc+cpad*2;
        RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams)Imonton.getLayoutParams();
        int x0;
        int dsup;
        double col1;
        // In the split layout the stock and the discard, nfilas-1 row steps lower, share a right
        // edge near column 0's slot in the lower block. Elsewhere the stock starts a quarter card
        // from the left edge and the discard follows 5*cpad after it.
        if(!oland && disp43)
        {   x0=(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*3- (int)(anchoc+(Math.round((pbaraja-nmonts*nfilas)/(3.0))*
                    Math.round(sepm*anchoc/oancho))+cpad*2));
            dsup=(int)((Width()-((anchoc+cpad)*4+cpad))/5.0+anchoc+cpad*4-(int)(anchoc+Math.round(pbaraja/5.0)*Math.round(sepm*anchoc/oancho)+cpad*2));
            Depuracion2("cardes_l2:"+dsup, false);
            col1=5;
        }
        else
        {   x0=(int)(anchoc*0.25);
            dsup=x0+Imonton.getLayoutParams().width+5*cpad;
            col1=3;
        }
        lparams.setMargins(x0+cpad,montony(),0,0);
        Imonton.setLayoutParams(lparams);
        Imonton.setPadding(cpad, cpad, cpad, cpad);
        Imonton.setOnClickListener(this);
        // Both stock views share id 1001 and the discard top has 1002. Table cards use
        // row*100+column, which stays below 1000, and juega relies on this to decode taps.
        Imonton.setId(1001);
        rlayout.addView(Imontonsup=new ImageView(this));
        Imontonsup.getLayoutParams().width=anchoc+cpad*2;
        Imontonsup.getLayoutParams().height=altoc+cpad*2;
        GradientDrawable bgShapesup = new GradientDrawable();
        bgShapesup.setCornerRadius((float)(altoc/18.0));
        Imontonsup.setBackground(bgShapesup);
        setBackgroundEmpty(Imontonsup);
        Imontonsup.setOnClickListener(this);
        Imontonsup.setId(1001);
        Imontonsup.setPadding(cpad, cpad, cpad, cpad);
        rlayout.addView(Idescu=new ImageView(this));
        Idescu.getLayoutParams().height=altoc+cpad*2;
        Idescu.getLayoutParams().width=(int)(anchoc+Math.round(pbaraja/col1)*Math.round(sepm*anchoc/oancho)+cpad*2);
        RelativeLayout.LayoutParams lparamsdes=(RelativeLayout.LayoutParams)Idescu.getLayoutParams();
        lparamsdes.setMargins(dsup,dmontony(),0,0);
        Idescu.setLayoutParams(lparamsdes);
        Idescu.setPadding(cpad, cpad, cpad, cpad);
        rlayout.addView(Idescusup=new ImageView(this));
        Idescusup.getLayoutParams().width=anchoc+cpad*2;
       Idescusup.getLayoutParams().height=altoc+cpad*2;
        Idescusup.setOnClickListener(this);
        Idescusup.setId(1002);
        // Each fan bitmap is its view's width minus padding by one card height, so the fan offsets
        // computed in dcardes and dcarmon fit inside it.
        desBmp=Bitmap.createBitmap(Idescu.getLayoutParams().width-cpad*2, altoc, config);
        desCan=new Canvas(desBmp);
        Idescu.setImageBitmap(desBmp);
        monBmp=Bitmap.createBitmap(Imonton.getLayoutParams().width-cpad*2, altoc, config);
        monCan=new Canvas(monBmp);
        Imonton.setImageBitmap(monBmp);
        // separaboton counts the labels already placed, so each next label is raised a further
        // 0.75*TSize.
        int separaboton=0;
        lparams=null;
        if(!mostmp)
            findViewById(R.id.textTiempo).setVisibility(View.GONE);
        else
        {   lparams=(RelativeLayout.LayoutParams)findViewById(R.id.textTiempo).getLayoutParams();
            if(oland)
                lparams.setMargins((int)(Width()*0.8),0, 0, (int)(8.7*scale+TSize*1.5+6.0*scale));
            else
                lparams.setMargins((int)(15.0*scale), 0, 0, (int)(6.0*scale));
            separaboton++;
        }
        if(!mosmov)
            findViewById(R.id.textMovimientos).setVisibility(View.GONE);
        else
        {   lparams=(RelativeLayout.LayoutParams)findViewById(R.id.textMovimientos).getLayoutParams();
            if(oland)
                lparams.setMargins((int)(Width()*0.8),0, 0, (int)(8.7*scale+6.0*scale+TSize*1.5+TSize*0.75*separaboton));
            else
                lparams.setMargins((int)(15.0*scale), 0, 0, (int)(6.0*scale+TSize*0.75*separaboton));
            separaboton++;
        }
        if(!mospto || nvueltas<=1)
            findViewById(R.id.textPuntos).setVisibility(View.GONE);
        else
        {   lparams=(RelativeLayout.LayoutParams)findViewById(R.id.textPuntos).getLayoutParams();
            if(oland)
                lparams.setMargins((int)(Width()*0.8),0,0, (int)(8.7*scale+6.0*scale+TSize*1.5+TSize*0.75*separaboton));
            else
                lparams.setMargins((int)(15.0*scale), 0, 0, (int)(6.0*scale+TSize*0.75*separaboton));
        }
        lparams=(RelativeLayout.LayoutParams)findViewById(R.id.buttonUndo).getLayoutParams();
        if(oland)
            lparams.setMargins(0, 0, (int)(Width()*0.2-TSize*5), (int)(8.7*scale));
        else
            lparams.setMargins(0, 0, (int)(TSize*2.4), (int)(8.7*scale));
        if(!pundo)
        {   findViewById(R.id.buttonUndo).setVisibility(View.GONE);
        }
        findViewById(R.id.TV_NCartas).setPadding((int)(altoc*0.025), (int)(altoc*0.008), (int)(altoc*0.025), (int)(altoc*0.008));
        findViewById(R.id.TV_NCartas).bringToFront();
        // Each table slot gets its own view with a rounded background for the highlight, a tap
        // listener and its row*100+column id.
        for(int i=0; i<nfilas; i++)
        {   for(int j=0; j<nmonts; j++)
            {   Icartasm[i][j]=new ImageView(this);
                rlayout.addView(Icartasm[i][j]);
                Icartasm[i][j].getLayoutParams().width=anchoc+cpad*2;
                Icartasm[i][j].getLayoutParams().height=altoc+cpad*2;
                GradientDrawable bgShape = new GradientDrawable();
                bgShape.setCornerRadius((float)(altoc/18.0));
                Icartasm[i][j].setBackground(bgShape);
                setBackgroundEmpty(Icartasm[i][j]);
                Icartasm[i][j].setOnClickListener(this);
                Icartasm[i][j].setId(i*100+j);
                Icartasm[i][j].setPadding(cpad, cpad, cpad, cpad);
            }
        }
        // Without an automatic save, a game starts now; a manual save requested by Cargar is
        // loaded over it and then marked used by zeroing "ncartas". With an automatic save,
        // onResume loads it.
        if(rootncartas==0)
        {   nuevo(extras.getBoolean("Cargar", false));
            if (extras.getBoolean("Cargar", false))
            {   carga("");
                SharedPreferences.Editor editor=settings.edit();
                editor.putInt("ncartas", 0);
                editor.commit();
            }
            cargar=false;
        }
        else cargar=true;
        salir=false;
        findViewById(R.id.imenu).setOnClickListener(new View.OnClickListener()
        {   @Override
            public void onClick(View v)
            {   openContextMenu(findViewById(R.id.LayoutP));
            }
        });
        findViewById(R.id.buttonUndo).setOnClickListener(new View.OnClickListener()
        {   @Override
            public void onClick(View v)
            {
                // The undo button is refused while pnuevo is set.
                if(pundo && !pnuevo)
                  deshacer(true);
            }
        });
    }
    /**
     * Reverses the newest undo step. A stock step moves the discard top back onto the stock. A
     * table step flips the card's value positive again, which restores it in place since the
     * discard holds the same object, and then drops the discard top. mostrar false skips
     * highlights, drawing, sound and labels, so the menu can undo many steps and redraw once.
     */
    void deshacer(boolean mostrar)
    {   if(undo!=null)
    {   if(mostrar)
        {   borrasel();
            borrarec();
        }
        if (undo.selm == -1 && undo.selc == 100)
        {   carmon[ncmon]=cardes[ncdes-1];
            ncmon++;
            ncdes--;
            movs--;
            if(mostrar)
            {   dcarmon();
                dcardes();
                dncartas();
            }
        }
        else
        {
            cartam[undo.selm][undo.selc].valor = -cartam[undo.selm][undo.selc].valor;
            ncdes--;
            if(mostrar)
            {   dcardes();
                dcarmes();
            }
            movs--;
        }
        undo=undo.ant;
        if(mostrar)
        {   psonido(R.raw.pasar);
            partida();
        }
    }
    }
    /**
     * Reads the display and rule options, with their defaults, from the "Golf" preferences;
     * onCreate calls it before sizing and drawing.
     */
    public void cargaconf()
    {   SharedPreferences settings;
        settings=getSharedPreferences("Golf", 0);
        pundo=settings.getBoolean("PUndo",true);
        pdescu=settings.getBoolean("Pdescu",false);
        sonido=settings.getBoolean("sonido",true);
        mostmp=settings.getBoolean("mostmp", true);
        mospto=settings.getBoolean("mospto", true);
        mosmov=settings.getBoolean("mosmov", true);
        mosncartas=settings.getInt("mosncartas", 1);
        ctapete=settings.getInt("ctapete", 0);
        cdorso=settings.getInt("cdorso", 0);
        nofiligrana=settings.getBoolean("nofiligrana", false);
        cmarcador=settings.getInt("cmarcador", 0);
    }
    /**
     * Restores a game saved by graba under prefix j: "" is the manual save and "Root" the
     * automatic one. It reads the card values, relinks discard, stock and table to the carta
     * objects, and restores counters and undo. It then redraws everything and re-runs the end
     * checks. When the j+"ncartas" key is 0 it only shows a toast.
     */
    public void carga(String j)
    {   int vc;
        SharedPreferences settings;
        settings = getSharedPreferences("Golf", 0);
        int ncartas=settings.getInt(j+"ncartas", 0);
        if(ncartas==0)
            Toast.makeText(getApplicationContext(), getString(R.string.nocarga),
                    Toast.LENGTH_SHORT).show();
        else
        {   demostracion=settings.getBoolean(j+"demostracion", false);
            puntos=settings.getInt(j+"puntos", 0);
            ncdes=settings.getInt(j+"ncdes",0);
            ncmon=settings.getInt(j+"ncmon",0);
            for(int i=0; i< pbaraja; i++)
            {   carta[i].valor=settings.getInt(j+"cartavalor"+i, 0);
                carta[i].palo=settings.getInt(j+"cartapalo"+i, 0);
            }
            // Matching uses suit and signed value, so a played table card, saved negative, links
            // back to its single carta object shared with the table slot.
            for(int i=0; i<ncdes; i++)
            {    vc=settings.getInt(j+"cardesvalor"+i, 0);
                int pc=settings.getInt(j+"cardespalo"+i, 0);
                for(int k=0; k<pbaraja; k++)
                {   if(pc==carta[k].palo &&
                            vc==carta[k].valor)
                    {   cardes[i]=carta[k];
                    }    }    }
            for(int i=0; i<ncmon; i++)
            {   vc=settings.getInt(j+"carmonvalor"+i, 0);
                int pc=settings.getInt(j+"carmonpalo"+i, 0);
                for(int k=0; k<pbaraja; k++)
                {   if(pc==carta[k].palo &&
                            vc==carta[k].valor)
                    {   carmon[i]=carta[k];
                    }    }    }
            for(int i=0; i<nfilas; i++)
            {   for(int k=0; k<nmonts; k++)
                    {   vc=settings.getInt(j+"cartam"+i+"valor"+k, 0);
                    int pc=settings.getInt(j+"cartam"+i+"palo"+k, 0);
                    // A table slot with no match keeps cartacero, which reads as empty.
                    cartam[i][k]=cartacero;
                    for(int l=0; l< pbaraja; l++)
                    {   if(pc==carta[l].palo &&
                                vc==carta[l].valor)
                        {   cartam[i][k]=carta[l];
                        }    }    }    }
            borrarec();
            recm=settings.getInt(j+"recm", -1);
            recc=settings.getInt(j+"recc", -1);
            selm=settings.getInt(j+"selm", 0);
            selc=settings.getInt(j+"selc", 0);
            movs=settings.getInt(j+"movs", 0);
            tiempo=settings.getInt(j+"tiempo", 0);
            vuelta=settings.getInt(j+"vuelta", 0);
            pundo=settings.getBoolean(j+"pundo", false);
            pdescu=settings.getBoolean(j+"pdescu", false);
            dif=settings.getInt(j+"dif", 0);
            tipojuego=settings.getInt(j+"tipojuego", tipojuego);
            nvueltas =settings.getInt(j+"nvueltas", nvueltas);
            fin=settings.getBoolean(j+"fin", false);
            // Undo steps were saved newest first at index 0; reading from the highest index down
            // and prepending each rebuilds the same order. Saved A, B, C with A newest gives C,
            // then B→C, then A→B→C.
            int undocount=settings.getInt(j+"undocount", 0)-1;
            tundo undoaux=null;
            while(undocount>=0)
            {   undoaux=new tundo(-1,-1, undoaux);
                undoaux.selm=settings.getInt(j+"selm"+undocount, -1);
                undoaux.selc=settings.getInt(j+"selc"+undocount, -1);
                undocount--;
            }
            undo=undoaux;
            pnuevo=settings.getBoolean(j+"pnuevo", false);
            pmsg=settings.getBoolean(j+"pmsg", false);
            // A saved hint is lit again; the stock hint is lit only while the stock has cards.
            if(recm!=-1 && recc!=-1)
            {   setBackgroundColor(Icartasm[recm][recc], Color.CYAN);
                Icartasm[recm][recc].bringToFront();
            }
            else if(recc==100 && ncmon>0)
            {   setBackgroundColor(Imontonsup, Color.CYAN);
            }
            if(pnuevo)
            {    HandlerI.postDelayed(new Runnable()
            {   @Override
                public void run()
                {   findViewById(R.id.blackLayout).setVisibility(View.GONE);
                    pnuevo=false;  }
            }, 500);
            }
            else
            {   HandlerI.postDelayed(new Runnable()
            {   @Override
                public void run()
                {   findViewById(R.id.blackLayout).setVisibility(View.GONE);
                }
            }, 500);
                // The level toast shows for manual loads and for an automatic save that still owed
                // it; pmsg is true while it is owed.
                if(!j.equals("Root") || pmsg)
            {   pmsg=true;
                HandlerI.postDelayed(new Runnable()
                {   @Override
                    public void run()
                    {    if(pmsg)
                          {   pmsg=false;
                        String s;
                        if (dif == 0)
                            s = getString(R.string.nivel) + " " + getString(R.string.nfacil);
                        else if (dif == 2)
                            s = getString(R.string.nivel) + " " + getString(R.string.ndificil);
                        else
                            s = getString(R.string.nivel) + " " + getString(R.string.nmedio);
                        Toast.makeText(getApplicationContext(), s,
                                Toast.LENGTH_LONG).show();
                    }}
                }, 500);
            }
            }
            dcarmes();
            dcarmon();
            dcardes();
            dcarf(false);
            dncartas();
            if(pundo)
            {   findViewById(R.id.buttonUndo).setVisibility(View.VISIBLE);
            }
            else
            {   findViewById(R.id.buttonUndo).setVisibility(View.GONE);
            }
            partida();
            boolean mostrando;
            // End checks run only when no dialog is already showing, so a reload does not stack a
            // second result dialog.
            if(alertDialog == null || !alertDialog.isShowing())
                mostrando=false;
            else
                mostrando=true;
            if(!mostrando)
            {   if(!fin)
            {   boolean ganada=true;
                // Row 0 holds the last card of each column, so no positive value in row 0 means
                // the table is cleared and the round is won.
                for(int j1 =0; j1<nmonts; j1++)
                    if(cartam[0][j1].valor >0) ganada=false;
                if(ganada)
                {   ganman(true, true,false);}
                else if(ncmon==0) {
                    esfinal(true, true);
                }    }
            else
            {
                // A tournament that already finished shows its final verdict against par
                // nvueltas*5 again.
                String mensaje;
                if(puntos >nvueltas*5)
                    mensaje=getString(R.string.pierdespartida_GL);
                else if(puntos <nvueltas*5)
                    mensaje=getString(R.string.ganaspartida);
                else
                    mensaje=getString(R.string.empataspartida);
                AlertDialog.Builder builder= new AlertDialog.Builder(Activity1GL.this);
                builder.setMessage(mensaje)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener()
                        {   public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
                        {   salir();
                        }
                        });
                alertDialog=builder.create();
                if(!isFinishing())
                    alertDialog.show();
            }    }
        }
    }
    MediaPlayer mp;
    /**
     * Switches this screen to demo mode, where onClick ignores taps and JugDemo makes the moves.
     */
    public void demo()
    {
        demostracion=true;
        JugDemo();
    }
    /**
     * Manual save. When a manual save already exists the user must confirm, and confirming first
     * closes the current round through ganman with fganap false before writing; salir true also
     * exits.
     */
    public void grabar(String j, final boolean salir)
    {   SharedPreferences settings=getSharedPreferences("Golf", 0);
        int ncartas=settings.getInt("ncartas", 0);
        if(ncartas!=0)
        {   AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.yagrabada));
            builder.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener()
            {   public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
            {   ganman(true, false, salir);
                graba(j);
                if(salir) salir();
            }
            });
            builder.setNeutralButton(getString(R.string.cancelar), null);
            if(!isFinishing())
                builder.show();
        }
        else
        {   graba(j);
            if(salir) salir();
        }
    }
    /**
     * Writes the whole game under prefix j in one commit: every card's value and suit, the
     * discard, stock and table as value/suit pairs, positions, counters, options and the undo
     * chain. j+"ncartas" is set to 52, which carga and onCreate read as the sign that a save
     * exists.
     */
    public void graba(String j)
    {   int i;
        SharedPreferences settings=getSharedPreferences("Golf", 0);
        SharedPreferences.Editor editor=settings.edit();
        editor.putBoolean(j+"demostracion", demostracion);
        editor.putInt(j+"ncartas", pbaraja);
        editor.putInt(j+"ncdes",ncdes);
        editor.putInt(j+"ncmon",ncmon);
        editor.putInt(j+"puntos",puntos);
        for(i=0; i< pbaraja; i++)
        {   editor.putInt(j+"cartavalor"+i, carta[i].valor);
            editor.putInt(j+"cartapalo"+i, carta[i].palo);
        }
        for(i=0; i<ncdes; i++)
        {   editor.putInt(j+"cardesvalor"+i, cardes[i].valor);
            editor.putInt(j+"cardespalo"+i, cardes[i].palo);
        }
        for(i=0; i<ncmon; i++)
        {   editor.putInt(j+"carmonvalor"+i, carmon[i].valor);
            editor.putInt(j+"carmonpalo" + i, carmon[i].palo);
        }
        for(i=0; i<nfilas; i++)
        {   for(int k=0; k<nmonts; k++)
        {   editor.putInt(j+"cartam"+i+"valor"+k, cartam[i][k].valor);
            editor.putInt(j+"cartam"+i+"palo"+k, cartam[i][k].palo);
        }
        }
        editor.putInt(j+"recm", recm);
        editor.putInt(j+"recc", recc);
        editor.putInt(j+"pbaraja", pbaraja);
        editor.putInt(j+"selm", selm);
        editor.putInt(j+"selc", selc);
        editor.putInt(j+"movs", movs);
        editor.putInt(j+"tiempo", tiempo);
        editor.putInt(j+"vuelta", vuelta);
        editor.putBoolean(j+"pundo", pundo);
        editor.putBoolean(j+"pdescu", pdescu);
        editor.putInt(j+"dif", dif);
        editor.putInt(j+"tipojuego", tipojuego);
        editor.putInt(j+"nvueltas", nvueltas);
        editor.putBoolean(j+"fin", fin);
        // Undo steps are written newest first, with index 0 as the head.
        int undocount=0;
        tundo undoaux=undo;
        while(undoaux!=null)
        {   editor.putInt(j+"selm"+undocount, undoaux.selm);
            editor.putInt(j+"selc"+undocount, undoaux.selc);
            undoaux=undoaux.ant;
            undocount++;
        }
        editor.putInt(j+"undocount", undocount);
        editor.putBoolean(j+"pnuevo", pnuevo);
        editor.putBoolean(j+"pmsg", pmsg);
        editor.commit();
    }
    /**
     * Finds a hint and lights it. With a discard, among exposed cards that fit its top it picks
     * the one whose row has the most cards left. With an empty discard, it picks the exposed card
     * with the most exposed cards within one value, itself included. Ties go to the last found in
     * row-major order; with no table hint the stock is lit if it has cards.
     */
    public void recomienda()
    {   double maxcartas=0;
        double ncartas;
        borrasel();
        borrarec();
        if(ncdes>0)
        {   for(int i=0; i<nfilas; i++)
            {   for(int j=0; j<nmonts; j++)
                if(cartam[i][j].valor>0)
                {   if(i!=nfilas-1 && cartam[i+1][j].valor>=1)
                {   ncartas=0;
                }
                    else if(cartam[i][j].valor==Math.abs(cardes[ncdes-1].valor)-1 && (cartam[i][j].valor!=pbaraja/4-1||dif<2)
                            || cartam[i][j].valor==Math.abs(cardes[ncdes-1].valor)+1 || dif==0 && cartam[i][j].valor==1 && Math.abs(cardes[ncdes-1].valor)==pbaraja/4
                            || dif==0 && cartam[i][j].valor==pbaraja/4 && Math.abs(cardes[ncdes-1].valor)==1)
                    {   ncartas=0;
                        // The score is the count of positive cards left in the candidate's row, so
                        // a card in a fuller row wins over a card in a thinner one.
                        for(int m=0; m<nmonts; m++)
                            if(cartam[i][m].valor>0) ncartas=ncartas+1;
                    }
                    else
                        ncartas=0;
                    if(ncartas>=maxcartas && ncartas>0)
                    {   maxcartas=ncartas;
                        recm=i;
                        recc=j;
                    }    }    }
        }
        else
        {   for(int i=0; i<nfilas; i++)
        {   for(int j=0; j<nmonts; j++)
            if(cartam[i][j].valor>0)
            {   if(i!=nfilas-1 && cartam[i+1][j].valor>=1)
            {   ncartas=0;
            }
                else
                {   ncartas=0;
                    // Counts exposed cards within one value under the same dif rules, plus equal
                    // values; the card matches itself on equal value, so each exposed card here
                    // scores at least 1.
                    for(int m=0; m< nfilas; m++)
                    {   for(int n=0; n<nmonts; n++)
                        if(cartam[m][n].valor>0 &&
                                (m==nfilas-1 || cartam[m+1][n].valor<1))
                        {   if(cartam[i][j].valor==cartam[m][n].valor-1 && (cartam[i][j].valor!=pbaraja/4-1||dif<2)
                                    ||cartam[i][j].valor==cartam[m][n].valor+1
                                    ||cartam[i][j].valor==cartam[m][n].valor
                                    || dif==0 && cartam[i][j].valor==1 && cartam[m][n].valor==pbaraja/4
                                    || dif==0 && cartam[i][j].valor==pbaraja/4 && cartam[m][n].valor==1)
                            {   ncartas=ncartas+1;}
                        }
                    }    }
                if(ncartas>=maxcartas && ncartas>0)
                {   maxcartas=ncartas;
                    recm=i;
                    recc=j;
                }    }    }
        }
        // recm is still -1 from borrarec when no table card scored, and recc 100 then points at
        // the stock.
        if(recm==-1)
        {   recc=100;
        }
        if(recm!=-1 && recc!=-1)
        {   setBackgroundColor(Icartasm[recm][recc], Color.CYAN);
            Icartasm[recm][recc].bringToFront();
        }
        else if(recc==100 && ncmon>0)
        {   setBackgroundColor(Imontonsup, Color.CYAN);
        }
    }
    protected void almacena(int i)
    {
    }
    /**
     * Leaves the screen. It returns result code 100 with anuncioi and zeroes "Rootncartas" so the
     * automatic save is not resumed, and sets salir so the coming onPause skips saving.
     */
    protected void salir()
    {   Intent intent= new Intent();
        intent.putExtra("Anuncioi", anuncioi);
        setResult(100,intent);
        SharedPreferences.Editor editor=getSharedPreferences("Golf", 0).edit();
        editor.putInt("Rootncartas", 0);
        editor.commit();
        salir=true;
        finish();
    }
    /**
     * Outside demo mode, and only while pnuevo is clear, it asks whether to save. Yes saves
     * manually and exits, no records the round as lost without a dialog and exits, and cancel
     * stays.
     */
    @Override
    public void onBackPressed()
    {   if(demostracion) salir();
    else if(!pnuevo)
    {   new AlertDialog.Builder(this).setMessage(getString(R.string.grabar))
            .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog, int which) {
                    grabar("", true);
                }
            })
            .setNeutralButton(getString(R.string.cancelar), null)
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog, int which) {
                    ganman(true, false, true);
                    salir();
                }
            }).show();
    }    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {   return super.onCreateOptionsMenu(menu);
    }
    /**
     * Plays one of the four effects only when sound is on and the ringer is in normal mode, at the
     * music stream's relative volume: 6 of 15 gives 0.4. Until the pool has loaded, a one-off
     * MediaPlayer plays the raw resource and releases itself when done or on error.
     */
    protected void psonido(int s)
    {   if(sonido && ((AudioManager)getSystemService(AUDIO_SERVICE)).getRingerMode()==
                AudioManager.RINGER_MODE_NORMAL)
    {   if(soundLoaded)
        {   AudioManager mgr= (AudioManager)getSystemService(AUDIO_SERVICE);
            float streamVolumeCurrent=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax=mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float streamVolume=streamVolumeCurrent/streamVolumeMax;
            if(s==R.raw.baza) soundPool.play(sbaza, streamVolume, streamVolume, 0, 0, 1f);
            else if(s==R.raw.echar) soundPool.play(sechar, streamVolume, streamVolume, 0, 0, 1f);
            else if(s==R.raw.error) soundPool.play(serror, streamVolume, streamVolume, 0, 0, 1f);
            else if(s==R.raw.pasar) soundPool.play(spasar, streamVolume, streamVolume, 0, 0, 1f);
        }
    else
    {   mp = MediaPlayer.create(getApplicationContext(), s);
        if(mp != null) mp.setOnPreparedListener(this);
        if(mp != null)
        {   mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {   @Override
            public void onCompletion(MediaPlayer mp)
            {   mp.reset();
                mp.release();
            }
        });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {   public boolean onError(MediaPlayer mp, int what, int extra)
            {   mp.release();
                return true;
            }
            });
            mp.start();
        }
    }
    }    }
    /**
     * Starts the player created by psonido once it reports that it is ready.
     */
    @Override
    public void onPrepared(MediaPlayer player)
    {   if(mp != null)
        mp.start();
    }
    /**
     * Dispatches menu actions. The undo item takes back every move with mostrar false, then clears
     * highlights and redraws once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {   int item_id=item.getItemId();
        if(item_id==R.id.recomienda)
        {   if(!demostracion)
            recomienda();
        }
        else if(item_id==R.id.grabar)
        {   grabar("", false);
        }
        else if(item_id==R.id.cargar)
        {   carga("");
        }
        else if(item_id==R.id.opciones)
        {   Intent intent = new Intent(this,opciones1.class);
            startActivityForResult(intent,100);
        }
        else if(item_id==R.id.demo)
        {   demo();
        }
        else if(item_id==R.id.ayuda)
        {   if(!demostracion)
            {   Intent intent=new Intent(this,Ayuda.class);
                intent.putExtra("Solitario", 6);
                startActivityForResult(intent, 101);
            }        }
        else if(item_id==R.id.salir)
        {    onBackPressed();
        }
        else if(item_id==R.id.undo)
        {   if(undo!=null)
            {       while (undo != null) {
                        deshacer(false);
                    }
                    borrasel();
                    borrarec();
                    psonido(R.raw.pasar);
                    partida();
                    dcarmes();
                    dcarf(false);
                    dcarmon();
                    dcardes();
                    dncartas();
            }
        }
        return super.onOptionsItemSelected(item); }
    /**
     * Context menu items go through the same dispatch as the options menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {   onOptionsItemSelected(item);
        return super.onContextItemSelected(item);  }
    /**
     * Returning from the options screen (request 100) restarts this activity with the same
     * interstitial state and screen-size extras, and Cargar and Demo false, so cargaconf and the
     * sizing in onCreate run again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {   super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {   case 100:
            Bundle extras=getIntent().getExtras();
            Intent intent=new Intent(this,Activity1GL.class);
            intent.putExtra("Anuncioi", anuncioi);
            intent.putExtra("Anunciof", anunciof);
            intent.putExtra("Cargar", false);
            intent.putExtra("Demo", false);
            intent.putExtra("Height", extras.getInt("Height", 0));
            intent.putExtra("Width", extras.getInt("Width", 0));
            intent.putExtra("StatusBar", extras.getInt("StatusBar", 0));
            startActivity(intent);
            finish();
            break;
        }
    }
    /**
     * Closes any dialog, drops pending delayed tasks, writes the automatic "Root" save unless
     * salir is set, and stops the clock; cargar makes onResume reload that save.
     */
    @Override
    public void onPause()
    {   super.onPause();
        if(alertDialog!=null && alertDialog.isShowing())
            alertDialog.dismiss();
        HandlerI.removeCallbacksAndMessages(null);
        if(!salir)
        {   graba("Root");
            cargar=true;
        }
        if(timer!=null)
        {   timer.cancel();
            timer=null;
        }
    }
    @Override
    public void onResume()
    {   super.onResume();
        // Reloading restores the game after a pause; demo mode then resumes its moves, and the
        // clock restarts.
        if(cargar) carga("Root");
        if(demostracion) JugDemo();
        if(timer==null)
        {   timer=new Timer();
            myTimerTask=new MyTimerTask();
            timer.schedule(myTimerTask, 1000, 1000);
        }
    }
    @Override
    public void onDestroy()
    {   soundPool.release();
        super.onDestroy();
    }
    /**
     * Timer callbacks run off the main thread, so each tick moves to the UI thread before it
     * changes tiempo and the labels.
     */
    class MyTimerTask extends TimerTask
    {   @Override
        public void run()
    {   runOnUiThread(new Runnable()
    {public void run()
    {   tiempo++;
        partida();
    }
    });   }
    }
    /**
     * The context menu is not built while pnuevo is set, and the undo item shows only when the
     * pundo option allows it.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {   if(!pnuevo)
    {   super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_partida, menu);
        menu.findItem(R.id.recomienda).setVisible(true);
        menu.findItem(R.id.opciones).setVisible(true);
        menu.findItem(R.id.undo).setVisible(pundo);
        omenu=menu;
    }
    }
    /**
     * The hardware menu key opens the context menu while the table layout is visible, and the key
     * is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   if (keyCode == KeyEvent.KEYCODE_MENU)
    {   RelativeLayout rlayout=findViewById(R.id.LayoutP);
        if (rlayout.getVisibility()==View.VISIBLE)
        {   openContextMenu(rlayout);
        }
        return true;
    }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Turns the stock's last card onto the discard, records a (-1, 100) undo step and counts a
     * move; emptying the stock triggers the end check, since only table cards remain to play.
     */
    public void pasamonton()
    {   if(ncmon!=0)
    {    psonido(R.raw.echar);
        undo=new tundo(-1,100,undo);
        ncmon--;
        ncdes++;
        cardes[ncdes-1]=carmon[ncmon];
        movs++;
        partida();
        dcarmon();
        dcardes();
        dncartas();
        if(ncmon==0)
            esfinal(true, true);
    }
    }
    /**
     * Demo mode ignores taps.
     */
    @Override
    public void onClick(View v)
    {   if(!demostracion) juega(v);
    }
    /**
     * Handles a tap while pnuevo is clear. A table card must be exposed and one value from the
     * discard top, or the discard must be empty. dif 0 also allows 1 and 13 on each other, and dif
     * 2 or higher refuses 12 on 13. A played card is pushed on the discard; a cleared row 0 then
     * wins, and an empty stock triggers the end check.
     */
    void juega(View v)
    {   if(!pnuevo)
    {   borrarec();
        // Ids below 1000 are table cards: id 403 gives row 4, column 3.
        if(v.getId()<1000)
        {   selm=v.getId()/100;
            selc=v.getId()-selm*100;
            // A card with a positive card in the next row of its column is covered and only plays
            // the error sound.
            if(!(selm==nfilas-1 || cartam[selm+1][selc].valor<1))
          psonido(R.raw.error);
            else if(ncdes==0 || (cartam[selm][selc].valor==Math.abs(cardes[ncdes-1].valor)-1
                    && (cartam[selm][selc].valor!=pbaraja/4-1||dif<2)
                    || cartam[selm][selc].valor==Math.abs(cardes[ncdes-1].valor)+1
                    || dif==0 && cartam[selm][selc].valor==1 && Math.abs(cardes[ncdes-1].valor)==pbaraja/4
                    || dif==0 && cartam[selm][selc].valor==pbaraja/4 && Math.abs(cardes[ncdes-1].valor)==1))
            {   cartam[selm][selc].valor=-cartam[selm][selc].valor;
                // The card object goes to the discard with its value negated, so its table slot
                // reads as empty while undo can flip it back.
                ncdes++;
                cardes[ncdes-1]=cartam[selm][selc];
                psonido(R.raw.baza);
                undo=new tundo(selm, selc,undo);
                dcardes();
                dcarmes();
                movs++;
                boolean ganada=true;
                for(int j1 =0; j1<nmonts; j1++)
                    if(cartam[0][j1].valor >0) ganada=false;
                if(ganada)
                {   ganman(true, true,false);}
                else if(ncmon==0)
                {   esfinal(true, true);
                }    }
            else
            {     psonido(R.raw.error);
            }    }
        else if(v.getId()==1001)
        {   if(ncmon>0)
        {   pasamonton();
        }    }
    }    }
    /**
     * Plays the hinted move every 700 ms, a table card or else the stock, through the tap's own
     * rules, until no move is left, a dialog asks or the screen closes.
     */
    private void JugDemo()
    {   HandlerI.postDelayed(new Runnable()
        {   @Override
            public void run()
            {   if(isFinishing() || alertDialog!=null && alertDialog.isShowing()) return;
                recomienda();
                if(recm!=-1) juega(Icartasm[recm][recc]);
                else if(ncmon>0) juega(Imontonsup);
                else return;
                // Reposts itself for one move per 700 ms on the main-thread handler; onPause's
                // removeCallbacksAndMessages stops the chain, and onResume restarts it in demo
                // mode.
                JugDemo();
            }
        }, 700);
    }

}
