/*
 * Loading overlay that the engine receives in GameActivity.createGameEngine; its textView1 label
 * shows load progress or the final result. The percent is cut to an int, so 42.9 shows "Game
 * Loading...42%".
 */
package org.egret.java.wild_android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameLoadingView extends FrameLayout {

    TextView tv;
    public GameLoadingView(Context context){
        super(context);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A non-null root attaches the inflated children directly to this FrameLayout.
        inflater.inflate(R.layout.zip_loading_view_layout, this);
        
        tv = findViewById(R.id.textView1);
    }
    
    public void onProgress(float percent){
        tv.setText("Game Loading..." + (int)percent + "%");
    }
    public void onGameZipUpdateProgress(float percent){
        tv.setText("Game Loading..." + (int)percent + "%");
    }
    public void onGameZipUpdateError(){
        tv.setText("Game Loading Error...");
    }
    public void onGameZipUpdateSuccess(){
        tv.setText("Game Loading Success...");
    }
}
