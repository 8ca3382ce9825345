/*
 * Static helpers for the game side: share text or an image through the system chooser, open URLs,
 * drive Google Play Games sign-in, leaderboards and score submission through GoogleGameService,
 * and read locale and package information. setActivity must run first, because nearly every method
 * uses mActivity and UI work is posted through the handler it creates. Both image-share paths copy
 * the image to share.jpg in the external cache directory and then hand its file Uri to _share, so
 * each share overwrites the previous file.
 */
package com.cymetix.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.cymetix.leaderboard.GoogleGameService;
import com.cymetix.main.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class Social {
    private static final String TAG = "Social";
    protected static GLSurfaceView sGLSurfaceView = null;
    protected static Handler sMainThreadHandler = null;
    /**
     * Not assigned in this file. When it and sGLSurfaceView are both null, runOnGLThread runs the
     * runnable inline on the calling thread.
     */
    protected static Handler sGLThreadHandler = null;
    private static final int REQUEST_LEADERBOARDS = 10001;
    private static Activity mActivity;
    
    public static void setActivity(Activity activity) {
        mActivity = activity;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(r);
        }
    }

    public static void runOnGLThread(final Runnable r) {
        if (sGLSurfaceView != null) {
            sGLSurfaceView.queueEvent(r);
        } else if (sGLThreadHandler != null) {
            sGLThreadHandler.post(r);
        } else {
            Log.i(TAG, "call back invoked on main thread");
            r.run();
        }
    }
    
    public static String  _getPluginSocialVersion() {
        return "Social-v20150630";
    }
    
    private static void _share(final String text, final Uri uri) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (uri != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("text/plain");
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra("sms_body", text);        
                shareIntent.putExtra("Kdescription",text);
                mActivity.startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        });
    }
    
    public static void _shareWithImagePath(final String text, final String imagePath) {
        Uri uri;
        // If getExternalCacheDir returns null, the path becomes "null/share.jpg" and opening
        // it throws, which gives a text-only share. Both streams are closed either way.
        try (FileInputStream fosfrom = new FileInputStream(imagePath);
             FileOutputStream fosto = new FileOutputStream(mActivity.getExternalCacheDir()+"/share.jpg")) {
            // Copies in 1024-byte chunks until read returns -1.
            byte bt[] = new byte[1024];
            int c;
            while((c=fosfrom.read(bt))>0){      
               fosto.write(bt,0,c);           
            }                    
            File file = new File(mActivity.getExternalCacheDir()+"/share.jpg");
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            Log.d(TAG, "Exception: " + e.toString());
            uri = null;
        }
        
        _share(text, uri);

    }
    
    /**
     * The download and copy run through runOnGLThread, not on the main thread. A failure to open
     * the URL or to write the file is caught and falls back to a text-only share.
     */
    public static void _shareWithImageUrl(final String text, final String imageUrl) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Uri uri;
                try (InputStream is = new URL(imageUrl).openStream();         
                     FileOutputStream fosto = new FileOutputStream(mActivity.getExternalCacheDir()+"/share.jpg")) {
                    byte bt[] = new byte[1024];
                    int c;
                    while((c=is.read(bt))>0){      
                       fosto.write(bt,0,c);           
                    }                    
                    File file = new File(mActivity.getExternalCacheDir()+"/share.jpg");

                    uri = Uri.fromFile(file);
                    Log.d(TAG, "get uri");               
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e.toString());
                    uri = null;
                }       
                
                _share(text, uri);
            }
        });
    }
    
    /**
     * Any failure, such as no app handling the URL, is swallowed, so the call gives no feedback.
     */
    public static void _openURL(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mActivity.startActivity(i);
        } catch (Exception e) {
        }
    }
    
    /**
     * The URL goes to InAppBrowser under the "URL" extra, with request code 0.
     */
    public static void _openInAppBrowser(String url) {
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.setClass(mActivity, InAppBrowser.class);
        mActivity.startActivityForResult(intent, 0); 
    }
    
    public static boolean isSignedIn() {
        return GoogleGameService.getInstance().isSignedIn();
    }
    
    public static int _isGameCenterLogined() {
        return GoogleGameService.getInstance().isSignedIn() ? 1 : 0;
    }

    /**
     * The sign-in state is checked when the runnable runs on the main thread, so a call made while
     * already signed in does nothing.
     */
    public static void _gameCenterLogin() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!isSignedIn()) {
                    GoogleGameService.getInstance().beginUserInitiatedSignIn();
                }
            }
        });
    }
    
    public static void _gameCenterLogout() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(isSignedIn()){
                    GoogleGameService.getInstance().signOut();
                }
            }
        });
    }
    
    /**
     * When signed out, this only starts sign-in (if Play Games services can be used) and does not
     * show the leaderboards afterwards. The caller has to call again once sign-in completes.
     */
    public static void _showLeaderBoards() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(isSignedIn()) {
                    mActivity.startActivityForResult(
                            Games.Leaderboards.getAllLeaderboardsIntent(GoogleGameService.getInstance().getApiClient()),
                            REQUEST_LEADERBOARDS);
                } else {
                    if (GoogleGameService.canUseGooglePlayGameServices()) {
                        _gameCenterLogin();
                    }else{
                        String message = mActivity.getResources().getString(R.string.fail_show_leaderboards);                  
                        Log.d(TAG, message);
                    }                
                }
            }
        });
    }
    
    /**
     * When signed out, the score is not queued. The localized message has its {score} and
     * {leaderboardID} placeholders filled and is only logged. For example, score 120 on "lb1"
     * replaces {score} with "120".
     */
    public static void _submitScore(final String leaderboardId, final int score) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(isSignedIn()) {
                    Games.Leaderboards.submitScore(GoogleGameService.getInstance().getApiClient(), leaderboardId, score);
                } else {
                    String message = mActivity.getResources().getString(R.string.fail_submit_score_leaderboard);
                    message = message.replace("{score}", score + "");
                    message = message.replace("{leaderboardID}", leaderboardId);
                    Log.d(TAG, "submitScore" + score + message);
                }    
            }
        });
    }
    
    /**
     * Locale.toString joins language and country with an underscore, for example "en_US", while
     * the two methods below return "en" and "US" alone.
     */
    public static String _getLocaleIdentifier() {
        return Locale.getDefault().toString();
    }

    public static String _getLocaleLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
    
    public static String _getLocaleCountryCode() {
        return Locale.getDefault().getCountry();
    }
    
    /**
     * Only packages with a launcher activity are visible to this query. The match on the package
     * name is exact, and the method returns 1 on the first hit and 0 otherwise.
     */
    public static int _checkAppInstalled(final String unit) {
        final PackageManager manager = mActivity.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        int check  = 0;
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
        
        for (ResolveInfo app : apps) {
            String pkg = app.activityInfo.packageName;
            if (pkg.equals(unit)) {
                check = 1;
                break;
            }
        }
        
        return check;
    }
    
    public static String _getPackageName() {
        return mActivity.getPackageName();
    }
}
