/*
 * Shows the app version, a phone link and the HTML user agreement, and reports the user's choice
 * to the activity that started it. onCreate calls init, which fills the contact section and then
 * the legal section. The agree button ends the activity with RESULT_OK, and the back key ends it
 * with RESULT_CANCELED.
 */
package se.valreria.lindabventilationtools;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import se.valreria.lindabventilationtools.Misc.Utils;

public class ActivityLegalNotice extends Activity {

    private TextView tvAbout;
    private TextView tvPhone;
    private TextView tvEmail;

    @Override
    protected void onStart() {
        super.onStart();
        Utils.flurryOnStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.flurryOnEndSession(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notice);

        init();
    }

    private void setLegalInfo() {
        TextView lblLegalNotice = (TextView) findViewById(R.id.info_tv_legal);

        // The agreement string is parsed as HTML, so its markup shows as styled text rather than
        // raw tags.
        lblLegalNotice.setText(Html.fromHtml(getString(R.string.user_agreement)));

        Button btnAgree = (Button) findViewById(R.id.legal_button_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This result reaches a caller that started this activity for a result, telling it
                // the user agreed.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void setContactInfo() {
        try {
            TextView tvVersion = (TextView) findViewById(R.id.info_tv_version);
            // If the package lookup throws, the catch leaves the version view with the text set in
            // the layout.
            tvVersion.setText(String.format("Valreria Vent Tools %s", getVersion()));
        } catch (PackageManager.NameNotFoundException ignored) {}

        tvPhone = (TextView) findViewById(R.id.info_tv_about_phone);
        // LinkMovementMethod makes link spans in the phone text respond to taps.
        tvPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void init() {
        setContactInfo();
        setLegalInfo();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();

        setResult(Activity.RESULT_CANCELED);
        finish();
    }
    
    /**
     * Reads versionName from this app's own package; flags 0 asks for no extra package details.
     */
    private String getVersion() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return pInfo.versionName;
    }
}
