/*
 * Builds a non-cancelable dialog whose content view comes from AlertDialogLayout and whose close
 * button dismisses it and then ends the game. Everything is wired in the constructor. The close
 * button either hands the exit to the platform's exit notifier or, when none is set, finishes the
 * activity and kills the process.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mxz66xiaomi.Platform;

public class AlertDialog extends Dialog { 
	

	private Activity mActivity;
	private Button closeButton;

    public AlertDialog(Activity context) {
        // The dialog style is looked up by name in the host app's resources. getIdentifier returns
        // 0 when no such style exists.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));

        mActivity = context;

        setCancelable(false);
        setOnCancelListener( new OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog ) {
            }
        } );
        
        setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
        	
		});
        

        AlertDialogLayout layout = new AlertDialogLayout(context);
        setContentView(layout, layout.getMyLayoutParams() );
        
        // The id 10004 has to match the id that AlertDialogLayout gives its close button. If that
        // view is absent, the null check leaves the dialog with no way to close it, since it is
        // also non-cancelable.
        closeButton = findViewById(10004);
        if(closeButton!=null){
        	closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the exit path runs, so it is not left
					// attached to an activity that is about to finish.
					dismiss();
					if(Platform.getInstance().getExitNotifier()!=null)
						Platform.getInstance().getExitNotifier().onSuccess();
					else{
						mActivity.finish();
				        System.exit(0);
					}
				}
        	});
        }
    }
	
    @Override
    public void show() {
        super.show();
    }

}
