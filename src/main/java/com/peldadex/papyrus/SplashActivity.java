/*
 * Runs the launch sequence. It reads this app's package name, version code and version name,
 * registers the device with the API and stores any user the server returns, then checks for an
 * update through the store app's bound update-check service. The flow ends in one of three places:
 * MainActivity after a one-second delay, the store's details page when the user accepts an update,
 * or an error dialog whose dismissal finishes the activity. onDestroy unbinds the service when a
 * connection object exists.
 */
package com.peldadex.papyrus;

import app.database.UserDatabaseHelper;
import app.models.User;
import app.util.ApiConstants;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.farsitel.bazaar.IUpdateCheckService;
import com.google.firebase.analytics.FirebaseAnalytics;
import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;

import fragments.MessageDialogFragment;

public class SplashActivity extends AppCompatActivity {
    //region activity variables
    private String versionName=""
            ,packageName="";
    /**
     * Interface of the bound update-check service; set when the service connects and cleared when
     * it disconnects.
     */
    IUpdateCheckService bazaarService;
    ProgressBar loadingBar;
    /**
     * Stays -1 until onCreate parses the installed version code.
     */
    private int versionCode = -1;
    TextView versionInfoView;
    UpdateServiceConnection serviceConnection;
    /**
     * Holds package name, version code and version name at indices 0, 1 and 2, as getAppInfo fills
     * them.
     */
    private String[] packageDetails;
    //endregion
    //    region activity methods

    private void showUpdateDialog(String message,String viewData){
        // Accepting records the choice, opens the store page and finishes this activity. Declining
        // records the choice and continues to MainActivity.
        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(4,
                message,viewData,-1);
        dialog.show(getSupportFragmentManager(), "DIALOG");
        dialog.setPositiveListener(new MessageDialogFragment.PositiveListener() {
            @Override
            public void onClick5() {
                FirebaseAnalytics.getInstance(SplashActivity.this).setUserProperty("UPDATE_CONFIRM", "YES");
                dialog.dismiss();
                openBazaarUpdate();
                finish();
            }
        });
        dialog.setNegativeListener(new MessageDialogFragment.NegativeListener() {
            @Override
            public void onClick2() {
                FirebaseAnalytics.getInstance(SplashActivity.this).setUserProperty("UPDATE_CONFIRM", "NO");
                dialog.dismiss();
                openMainActivity();
            }
        });
    }

    /**
     * Dismissing this dialog finishes the activity, so the launch stops without reaching
     * MainActivity.
     */
    private void showErrorDialog(String message, String viewData) {
        // the user left the splash before the answer: there is no screen to show it on
        if (isFinishing()) {
            return;
        }
        final MessageDialogFragment dialog = MessageDialogFragment.newInstance(1, message,viewData, -1);
        dialog.show(getSupportFragmentManager(), "DIALOG");
        dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
            @Override
            public void onClick3() {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Binds to the store's update-check service by action and package. If bindService refuses, the
     * check is skipped and MainActivity opens. Otherwise UpdateServiceConnection continues the
     * flow once connected.
     */
    private void bindUpdateService() {
        Log.i("PapyrusUpdateCheck", "initService()");
        serviceConnection = new UpdateServiceConnection();
        Intent i = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        i.setPackage("com.farsitel.bazaar");
        if (!bindService(i, serviceConnection, Context.BIND_AUTO_CREATE)) {
            openMainActivity();
        }
    }

    private void unbindUpdateService() {
        //region unbindService
        unbindService(serviceConnection);
        serviceConnection = null;
        //endregion
    }

    /**
     * Shows the progress bar, then after 1000 ms starts MainActivity and finishes, so the splash
     * screen isn't left on the back stack.
     */
    private void openMainActivity() {
        loadingBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                loadingBar.setVisibility(View.GONE);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }
    /**
     * Compares the store's version code for this package with the installed one. A higher store
     * value, such as 12 against 10, shows the update dialog. An equal or lower value, or any
     * exception from the remote call, goes on to MainActivity.
     */
    class UpdateServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // get the update-check interface of the bound service
            bazaarService = IUpdateCheckService.Stub.asInterface(service);
            try {
                long versionCodeInBazaar = bazaarService.getVersionCode(packageName);
                if (versionCode < versionCodeInBazaar) {
                    FirebaseAnalytics.getInstance(SplashActivity.this).setUserProperty("UPDATE_DIALOG_SHOW","v"+versionCodeInBazaar);
                    loadingBar.setVisibility(View.INVISIBLE);
                    showUpdateDialog(getString(R.string.tv_text_update_app_dialog_title),
                            getString(R.string.tv_text_update_app_dialog_message));
                } else {
                    openMainActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                openMainActivity();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            bazaarService = null;
        }
    }

    /**
     * Setting the intent's package limits it to the store app, which opens this package's details
     * page.
     */
    private void openBazaarUpdate() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("bazaar://details?id=" + packageName));
        marketIntent.setPackage("com.farsitel.bazaar");
        startActivity(marketIntent);
    }

    /**
     * Returns package name, version code and version name in slots 0, 1 and 2; if the package
     * lookup fails, all three stay empty strings.
     */
    private String[] getAppInfo() {
        String[] appInfo = {"","",""};
        try {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            appInfo[1] = pInfo.versionCode+"";
            appInfo[2] = pInfo.versionName;
            appInfo[0] = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Sends the device id, maker, model, API version "v3", app version and the stored user's id
     * ("-1" if none) to the API. On success, a body other than the text "null" is parsed and saved
     * as the user. The update check then starts if the store app is installed; otherwise a dialog
     * asks the user to install it and goes to MainActivity when dismissed. The database helper is
     * closed in both callbacks.
     */
    private void registerDevice() {
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String deviceMaker = android.os.Build.MANUFACTURER;
        final String modelName = Build.MODEL;
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams parm = new RequestParams();
        String url = ApiConstants.API_URL;
        parm.put(ApiConstants.PARAM_ACTION, ApiConstants.ACTION_REGISTER_DEVICE);
        parm.put(ApiConstants.PARAM_ANDROID_ID, androidId);
        parm.put(ApiConstants.PARAM_MANUFACTURER, deviceMaker);
        parm.put(ApiConstants.PARAM_MODEL, modelName);
        parm.put(ApiConstants.PARAM_API_VERSION, "v3");
        parm.put(ApiConstants.PARAM_APP_VERSION, versionName);
        final UserDatabaseHelper db = new UserDatabaseHelper(this);
        User userMatchToCurrentDeviceInServer = db.getUser();
        parm.put(ApiConstants.PARAM_DEVICE_USER_ID, userMatchToCurrentDeviceInServer != null ? userMatchToCurrentDeviceInServer.getId()+"" : "-1");
        httpClient.post(url, parm, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // A body of "null" means the server sent no user, so the stored user is left as it
                // was.
                if(!responseBody.equals("null")){
                    User user = new Gson().fromJson(responseBody, User.class);
                    db.saveUser(user);
                }
                db.close();
                // the user left the splash before the answer: nothing to bind or show
                if (isFinishing()) {
                    return;
                }
                if(isBazaarInstalled()){
                    bindUpdateService();
                }else {
                    //Bazaar is not installed
                    final MessageDialogFragment installDialog =
                            MessageDialogFragment.newInstance(5,
                                    "\u067e\u0627\u067e\u06cc\u0631\u0648\u0633",
                                    getString(R.string.toast_text_plz_install_bazar), -1);
                    installDialog.show(SplashActivity.this.getSupportFragmentManager(), "DIALOG");
                    installDialog.setDismissListener(new MessageDialogFragment.DismissListener() {
                        @Override
                        public void onClick3() {
                            installDialog.dismiss();
                            openMainActivity();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody,
                                  Throwable error) {
                loadingBar.setVisibility(View.INVISIBLE);
                // An exact match on the failure message picks the no-connection text; any other
                // failure gets the general unreachable-server text.
                if("UnknownHostException exception: Unable to resolve host \"api.service.example\": No address associated with hostname".equals(error.getMessage())){
                    showErrorDialog(getString(R.string.tv_text_unreachable_server_title),
                            getString(R.string.no_network_connection));
                }else{
                    showErrorDialog(getString(R.string.tv_text_unreachable_server_title),
                            getString(R.string.tv_text_unreachable_server_message));
                }
                db.close();
            }
        });

    }

    /**
     * Asks the package manager for the store app's package; NameNotFoundException means the app is
     * not installed.
     */
    private Boolean isBazaarInstalled() {
        try{
            getPackageManager().getPackageInfo("com.farsitel.bazaar",PackageManager.GET_ACTIVITIES);
            return true;
        }catch(PackageManager.NameNotFoundException nnf){
            return false;
        }
    }
    //endregion

    //region activity overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseAnalytics.getInstance(this).setUserProperty("ACTIVITY", getClass().getSimpleName());
        // These three fields must be set before registerDevice, which sends versionName and whose
        // success path leads to the version comparison.
        packageDetails = getAppInfo();
        packageName = packageDetails[0];
        versionCode = Integer.valueOf(packageDetails[1]);
        versionName = packageDetails[2];
        //region binding views
        loadingBar = (ProgressBar) findViewById(R.id.pb_splash_loading);
        versionInfoView = (TextView) findViewById(R.id.tv_version_info);
        versionInfoView.setText(getString(R.string.text_version_info)+" "+versionName);
        //endregion
        registerDevice();
    }

    @Override
    protected void onDestroy() {
        // Unbinds so the service connection doesn't outlive the activity.
        super.onDestroy();
        if (serviceConnection != null) {
            unbindUpdateService();
        }
    }
    //endregion
}
