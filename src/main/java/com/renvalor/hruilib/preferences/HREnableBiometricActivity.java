/*
 * Shows a screen that asks the user whether to turn on biometric sign-in, and stores the choice.
 * Callers build the launch intent with the static getIntent, which carries the username; onCreate
 * reads it back, binds the views and wires the two buttons. onStart fills in the app name, version
 * and logo, and records with BiometricFeatureHelper that the question has been put to the user.
 * Confirming runs a biometric prompt and, on success, saves the flag as enabled and finishes with
 * RESULT_OK. Declining saves the flag as disabled and finishes with RESULT_CANCELED.
 */
package com.renvalor.hruilib.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrobjects.HRAppInfo;
import com.renvalor.hrobjects.HRUser;
import com.renvalor.hrobjects.app.HRPrefsContext;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRActivity;
import com.renvalor.hruilib.hrbase.helpers.BiometricFeatureHelper;
import com.renvalor.hruilib.hrbase.helpers.HRBiometricManager;
import com.renvalor.hruilib.images.HRLogoImgLoader;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HREnableBiometricActivity extends HRActivity {


    /**
     * Shown when no logo path is configured.
     */
    private static final int DEFAULT_LOGO = R.drawable.login_app_top_log_src;

    /**
     * Extra key shared by getIntent and onCreate, so the username written by one is read by the
     * other.
     */
    private static final String USER_NAME_TAG           = "username";

    private ImageView topLogoView;
    private String username;

    private TextView appNameLabel;
    private TextView appVersionLabel;

    private HRAppInfo hrAppInfo;

    /**
     * Becomes true once the logo view's size has been locked, so later loads skip the delayed
     * measuring step.
     */
    private boolean companyImgConfigurated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enable_biometric);

        topLogoView = (ImageView) findViewById(R.id.top_logo);

        // get the username from the intent:
        Intent launcherIntent = getIntent();
        username = launcherIntent.getStringExtra(USER_NAME_TAG);

        appNameLabel = (TextView) findViewById(R.id.app_name_label);
        appVersionLabel = (TextView) findViewById(R.id.version_label);

        Button saveBiometricButton = (Button) findViewById(R.id.save_biometric_button);
        saveBiometricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HRBiometricManager hrBiometricManager
                        = new HRBiometricManager(HREnableBiometricActivity.this) {

                    @Override
                    public void onAuthenticationSucceeded() {
                        // Only this success callback is overridden here, so the flag is set, saved
                        // and the screen closed only after the prompt succeeds.
                        ZPrefsContext.get().setBiometricAuthEnabled(true);
                        ZPrefsContext.get().SaveSiteDataToSP();
                        HREnableBiometricActivity.this.setResult(RESULT_OK);
                        HREnableBiometricActivity.this.finish();
                    }

                };

                hrBiometricManager.setSubtitle(getString(R.string.confirm_biometric_prompt_subtitle));
                hrBiometricManager.authenticate();
            }
        });

        Button notEnableBiometricButton = (Button) findViewById(R.id.do_not_use_biometric_button);
        notEnableBiometricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining stores false explicitly, so the saved setting is disabled rather than
                // left at its previous value.
                ZPrefsContext.get().setBiometricAuthEnabled(false);
                ZPrefsContext.get().SaveSiteDataToSP();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        hrAppInfo = new HRAppInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads the logo and the labels.
        loadUIUserCompanyImg();
        appNameLabel.setText(getAppName());
        appVersionLabel.setText(getAppEdition());

        BiometricFeatureHelper
                .getInstance()
                .setIsEnableBiometricRequestedToUser();
    }

    private String getAppName() {
        return hrAppInfo.getAppName(this);
    }

    private String getAppEdition() {
        return hrAppInfo.getAppVersionFormatted(this);
    }

    private String getAppVersion() {
        return hrAppInfo.getAppVersionFormatted(this);
    }

    public void loadUIUserCompanyImg() {
        this.loadUserCompanyImg(this.username);
    }

    public void loadDefaultUserCompanyImg() {
        topLogoView.setImageResource(DEFAULT_LOGO);
    }

    public void loadUserCompanyImg(final String username) {
        // On the first call the load waits 100 ms for layout. It then pins the view's minimum and
        // maximum size to its measured size, so the loaded image cannot resize the view. Later
        // calls load at once.
        if(this.companyImgConfigurated) {
            this.loadUserCompanyImgTask(username);
        } else {
            // wait for the layout pass so the logo view size can be fixed before loading
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Measured sizes are zero before a layout pass, which is why this runs inside
                    // the delayed task rather than directly.
                    int viewWidth = topLogoView.getMeasuredWidth();
                    int viewHeight = topLogoView.getMeasuredHeight();
                    HREnableBiometricActivity.this.topLogoView.setMinimumWidth(viewWidth);
                    HREnableBiometricActivity.this.topLogoView.setMaxWidth(viewWidth);
                    HREnableBiometricActivity.this.topLogoView.setMinimumHeight(viewHeight);
                    HREnableBiometricActivity.this.topLogoView.setMaxHeight(viewHeight);
                    HREnableBiometricActivity.this.companyImgConfigurated = true;
                    HREnableBiometricActivity.this.loadUserCompanyImgTask(username);
                }
            }, 100L);
        }
    }

    public void loadUserCompanyImgTask(final String username) {
        // With no logo path configured, the default drawable is shown. With a path, the image
        // loads only for a non-blank username that resolves to a user; otherwise the view keeps
        // what it already shows.
        if(!HRPrefsContext.get().getLogoImgLoaderItem().havePath()) {
            this.loadDefaultUserCompanyImg();
        } else {
            if(StringUtilities.emptyOrTrim(username).length() != 0) {
                HRUser user = new HRUser();
                errorInfo info = new errorInfo();
                user.fillByUsername(username, info);
                boolean filled = user.fillByUsername(username, info);
                // Both conditions must hold: the errorInfo reports no error and the lookup returns
                // true.
                if(info.isAllOk() && filled) {
                    HRLogoImgLoader.get().load(this, HRPrefsContext.get().getLogoImgLoaderItem(), HREnableBiometricActivity.this.topLogoView, null);
                }
            }
        }
    }


    /**
     * Static overload, separate from the inherited no-argument getIntent() that onCreate uses to
     * read the username back.
     */
    public static Intent getIntent(Context context, String username) {

        Intent intent = new Intent(context, HREnableBiometricActivity.class);
        intent.putExtra(USER_NAME_TAG, username);
        return intent;

    }

}
