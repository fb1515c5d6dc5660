/*
 * Shows the help layout and wires its email button, through HelpClickListener, to sendEmail.
 * sendEmail opens an email app addressed to the title_email resource, with the app name as the
 * subject.
 */
package com.belvovan.droid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HelpScreen extends Activity {
    private final View.OnClickListener clickListener = new HelpClickListener(this);

    public String loadString(final int resourceId) {
        return getResources().getString(resourceId);
    }

    public void sendEmail() {
        try {
            // EXTRA_EMAIL takes an array, so the single address is wrapped in one.
            final String[] recipients = {this.loadString(R.string.title_email)};
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + this.loadString(R.string.title_email)));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.loadString(R.string.app_name));

            // The resolve check keeps startActivity from being called when no installed app
            // handles mailto. Any other failure is swallowed, and the click then has no effect.
            if (emailIntent.resolveActivity(this.getPackageManager()) != null) {
                this.startActivity(emailIntent);
            }
        } catch (final Exception e) {}
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.help_layout);

        ((Button)this.findViewById(R.id.btnemail)).setOnClickListener(this.clickListener);
    }
}
