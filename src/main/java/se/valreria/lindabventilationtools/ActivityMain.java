/*
 * Starts the app and routes the front menu's choices. It opens the tools shown inside this screen
 * and the two screens that sit beside them. On creation it builds the product manager and the
 * fragment handler, shows the menu fragment, and opens the legal notice for a result when the
 * stored agreement flag is not set. A menu number picks a fragment from the handler. showTool logs
 * the event, records that fragment as current and swaps it into the container.
 */
package se.valreria.lindabventilationtools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

import se.valreria.lindabventilationtools.Misc.Constants;
import se.valreria.lindabventilationtools.Misc.Utils;
import se.valreria.lindabventilationtools.model.FragmentHandler;
import se.valreria.lindabventilationtools.model.ProductManager;

/**
 * Launcher: asks for the user agreement once, reads the product catalogue and shows the front
 * menu; the tools it opens replace the menu on the back stack.
 */
public class ActivityMain extends FragmentActivity implements AppList.OnAppSelectedListener {
    /**
     * Request code that ties the legal notice's result back to the agreement check in
     * onActivityResult.
     */
    private static final int REQUEST_USER_AGREEMENT = 1;
    /**
     * Preference key for the accepted agreement; it is written only when the legal notice returns
     * RESULT_OK.
     */
    private static final String PREF_USER_AGREEMENT = "user_agreement_accepted";

    /**
     * Supplies the tool fragments and keeps the one last shown; it is created anew on each
     * onCreate.
     */
    private FragmentHandler _fragmentHandler;

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics session starts here and ends in onStop, so it spans the time the screen is
        // visible.
        Utils.flurryOnStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.flurryOnEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.main_progressBar);
        // The product manager is kept in a static field of Constants and gets this screen's
        // progress bar; each onCreate, including a re-creation, replaces it.
        Constants.ProductManagerInstance = new ProductManager(this, progressBar);
        _fragmentHandler = new FragmentHandler();

        // After a re-creation the fragment manager restores the fragments itself, so adding the
        // menu again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AppList()).commit();
        }

        // The check runs on every onCreate until the flag is true, so the notice keeps coming back
        // until it is accepted.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_USER_AGREEMENT, false)) {
            startActivityForResult(new Intent(this, ActivityLegalNotice.class), REQUEST_USER_AGREEMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are not answered here.
        if (requestCode != REQUEST_USER_AGREEMENT)
            return;

        if (resultCode == Activity.RESULT_OK) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(PREF_USER_AGREEMENT, true).apply();
        } else {
            // Any other result, such as Back on the notice, closes this screen without storing the
            // flag.
            finish();
        }
    }

    @Override
    public void onAppSelectedListener(int menuItem) {
        // Numbers 6 and 7 open separate activities instead of fragments, so they stay off this
        // screen's back stack; numbers not listed here do nothing.
        switch (menuItem) {
            case 1:
                showTool(_fragmentHandler.getOffsetBend(), Constants.F_EVENT_TOOL_OFFSET_BENDS);
                break;
            case 2:
                showTool(_fragmentHandler.getOffsetTPiece(), Constants.F_EVENT_TOOL_OFFSET_TPIECE);
                break;
            case 3:
                showTool(_fragmentHandler.getDuctCalc(), Constants.F_EVENT_TOOL_DUCT_CALCULATOR);
                break;
            case 4:
                showTool(_fragmentHandler.getInsulation(), Constants.F_EVENT_TOOL_INSULATION);
                break;
            case 5:
                showTool(_fragmentHandler.getRoofAngle(), Constants.F_EVENT_TOOL_ROOF_ANGLE);
                break;
            case 6:
                Utils.logFlurryEvent(Constants.F_EVENT_ABOUT);
                startActivity(new Intent(this, ActivityLegalNotice.class));
                break;
            case 7:
                Utils.logFlurryEvent(Constants.F_EVENT_SETTINGS);
                startActivity(new Intent(this, ActivitySettings.class));
                break;
            case 8:
                showTool(_fragmentHandler.getAirCapacity(), Constants.F_EVENT_TOOL_AIR_CAPACITY);
                break;
            case 10:
                showTool(_fragmentHandler.getKValue(), Constants.F_EVENT_TOOL_K_VALUE);
                break;
        }
    }

    /**
     * addToBackStack lets Back return from a tool to the menu instead of leaving the screen.
     */
    private void showTool(Fragment fragment, String flurryEvent) {
        Utils.logFlurryEvent(flurryEvent);
        _fragmentHandler.setCurrentFragment(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
