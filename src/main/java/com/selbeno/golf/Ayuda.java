package com.selbeno.golf;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen: the rules of Golf, scrollable. Back returns to the game.
 */
public class Ayuda extends Activity
{   @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.ayuda);
    }
}
