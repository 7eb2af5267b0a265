package com.bravotra.recharge.ui.fragments.contactus;

import android.view.KeyEvent;
import android.view.View;

/**
 * Routes the back key to navigateBack while the fragment's view has focus.
 */
final class BackKeyListener implements View.OnKeyListener {

	final ContactUsFragment contactUsFragment;
	
	BackKeyListener(final ContactUsFragment contactUsFragment){
		this.contactUsFragment=contactUsFragment;
	}
	
	 @Override
	    public final  boolean onKey(View v, int keyCode, KeyEvent event)
	    {
		 boolean result = false;
	        // Only the back key is handled; other keys are passed on.
	        switch(keyCode)
	        {
	        case KeyEvent.KEYCODE_BACK:
	        	// Only the release reaches this call; the press is consumed without action.
	        	if (event.getAction() == KeyEvent.ACTION_UP) {
	        		contactUsFragment.navigateBack();
	        	}
	        	result = true;
	            break;
	        
	        }

	        return result;
	    }

}
