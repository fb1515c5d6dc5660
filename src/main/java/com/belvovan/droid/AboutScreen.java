/*
 * Shows an about screen whose version line is built from the installed package info and the
 * default locale, and offers an email button. onCreate fills in the text and attaches an
 * AboutClickListener, which calls back into sendEmail when the button is pressed.
 */
package com.belvovan.droid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class AboutScreen extends Activity {
    /**
     * Created in the field initializer; the listener only stores this reference, so it is ready
     * once onCreate attaches it to the button.
     */
    private final View.OnClickListener clickListener = new AboutClickListener(this);

    public String loadString(final int resourceId) {
        return getResources().getString(resourceId);
    }

    public void sendEmail() {
        try {
            final String[] recipients = {this.loadString(R.string.title_email)};
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + this.loadString(R.string.title_email)));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.loadString(R.string.app_name));

            // Starting the activity only when some app resolves the mailto intent keeps
            // startActivity from failing on devices without an email client; in that case the
            // click does nothing.
            if (emailIntent.resolveActivity(this.getPackageManager()) != null) {
                this.startActivity(emailIntent);
            }
        } catch (final Exception e) {}
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.about_layout);

        // These are the fallbacks if the package lookup throws: the version line then shows an
        // empty name and code -1.
        int versionCode = -1;
        String versionName = "";
        try {
            final PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {}

        final String language = Locale.getDefault().toString();
        final String version_display = this.getString(R.string.format_version, versionName, versionCode, language);
        final String main_version = this.getString(R.string.title_version, version_display);
        final TextView versionText = (TextView)this.findViewById(R.id.Version);
        versionText.setText(main_version);

        ((Button)this.findViewById(R.id.btnemail)).setOnClickListener(this.clickListener);
    }
}
