/*
 * Forwards clicks on the help screen's email button to HelpScreen.sendEmail; other view ids are
 * ignored.
 */
package com.belvovan.droid;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final HelpScreen screen;
	HelpClickListener(final HelpScreen screen) {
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
