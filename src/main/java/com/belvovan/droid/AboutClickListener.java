/*
 * Routes clicks on the about screen's email button to AboutScreen.sendEmail; clicks from any other
 * view id are ignored.
 */
package com.belvovan.droid;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final AboutScreen screen;
	   
    AboutClickListener(final AboutScreen screen) {
    	this.screen = screen;
	}
    @Override
    public void onClick(final View view)
	{
		switch (view.getId())
		{
		case R.id.btnemail:
			this.screen.sendEmail();
			break;
		}
	}
}
