/*
 * Hosts the main screen: a bottom RadioGroup swaps four fragments into rl_main, while a 1.5-second
 * alpha animation on rl_splash acts as a splash delay. The advert screen starts only after both
 * the splash animation has ended (splashFinish) and loadUrlFinish has been called (loadFinish).
 * Whichever of these happens second starts it, and adverFinish limits it to one launch. When
 * AdvertsActivity returns request 1 with result 3, the tabs appear and the server version name is
 * compared with the installed one to offer an update dialog. Confirming the update stores mDownUrl
 * and mAppName, then either downloads at once or asks for storage permissions and resumes in
 * onRequestPermissionsResult. Back presses walk the home WebView history before a two-press exit.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.base.BaseFragmentActivity;
import com.raldalia.haoligouapp.constant.Config;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.manager.ManagerOfFragment;
import com.raldalia.haoligouapp.model.UpdateBean;
import com.raldalia.haoligouapp.ui.fragment.FragmentHome;
import com.raldalia.haoligouapp.utils.AppInnerDownLoder;
import com.raldalia.haoligouapp.utils.UIHelper;
import com.raldalia.haoligouapp.utils.UpdateUtils;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

/**
 * 主页
 */
public class MainNewActivity extends BaseFragmentActivity {

    /**
     * Set by the first back press in exit(), and cleared two seconds later by mHandler, so only a
     * second press inside that window kills the process.
     */
    private static boolean isExit = false;// 退出标识，默认是未退出

    private FrameLayout fl_main;//主要布局
    private RelativeLayout rl_main;//主要布局
    private RadioGroup rg_main;  //放置底部RadioButton
    private RadioButton rb_home;  //首页
    private RadioButton rb_type;  //分类
    private RadioButton rb_shopcar;  //购物车
    private RadioButton rb_person;  //我

    // 用来处理handler通知的消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; exit() posts what=0 with a 2000 ms delay, which defines
            // the double-press window.
            MainNewActivity.isExit = false;
        }
    };

    /**
     * Assigned in onCreate; refreshUI and the token-login callback use it to replace the content
     * of rl_main.
     */
    private FragmentManager fm;//fragment管理器

    /**
     * Static and reassigned to the newest instance in onCreate; getMainActivity returns it, and it
     * is used to start AdvertsActivity and query the package manager.
     */
    private static Context context;//一个Activity的context

    private static boolean isAnimationEnd;

    /**
     * Index 0 to 3 of the checked bottom tab; onResume uses it as the RadioGroup child index, so
     * it must match the buttons' child order.
     */
    public static int lastSelected;//上一个Fragment的位置

    private static RelativeLayout rl_splash;//启动界面提前布局，用于动画的展示

    private View activity_main_new;

    /**
     * Static, so it can carry true over from an earlier instance; onCreate resets it and only
     * loadUrlFinish sets it true.
     */
    private static boolean loadFinish;

    /**
     * Guards against two launches of AdvertsActivity, since both the animation end and
     * loadUrlFinish try to start it.
     */
    private boolean adverFinish;

    /**
     * True once the splash animation has ended; loadUrlFinish reads it to decide whether it must
     * start the advert screen itself.
     */
    static boolean splashFinish;

    /**
     * Build.MODEL and Build.BRAND joined by a space, filled in onCreate and appended to each
     * update-path log line sent through ApiClient.SetAppLog.
     */
    static String devicemodel;

    static String devicesystemversion;

    /*以下是版本更新需要的变量*/
    private String mAppName;

    /**
     * Rebuilt on every forceUpdate call.
     */
    private AlertDialog.Builder mDialog;

    /**
     * Copied from forceUpdate's arguments when the user confirms, because
     * onRequestPermissionsResult receives nothing about the download and reads these fields
     * instead.
     */
    private String mDownUrl;

    private String appversionname;

    private int appVersion;

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Requested together by verifyStoragePermissions with code REQUEST_EXTERNAL_STORAGE;
     * onRequestPermissionsResult looks only at the first result, which corresponds to
     * READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"
    };

    private static MainNewActivity mainNewActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        System.out.println("create");
        // loadFinish ends up false whether or not this extra is present, because it is reset
        // unconditionally just below.
        if (getIntent().hasExtra("visiable"))
            loadFinish = false;
        context = this;

        // Needed because the flag is static: a true left from an earlier instance would let the
        // splash end open adverts before this instance's page has loaded.
        loadFinish = false;  //设置初始url加载为未完成
        initUI();
        // The tab bar stays hidden until onActivityResult receives result 3 from the advert
        // screen.
        rg_main.setVisibility(View.INVISIBLE);
        // Start on the home tab; onResume checks child 0 accordingly.
        lastSelected = 0;  //设置最初的位置
        fm = getSupportFragmentManager();
        //设置默认的跳转
        fm.beginTransaction().add(R.id.rl_main, ManagerOfFragment.getFragmentHome()).commit();
        //设置splash启动动画，没有实际的动画，相当于延时，切换显示效果
        Animation animation = new AlphaAnimation(0, 1);
        // The fade from 0 to 1 lasts 1500 ms, so onAnimationEnd fires after roughly that delay and
        // serves as the splash timer.
        animation.setDuration(1500);
        rl_splash.startAnimation(animation);
        // Both flags are reset before the animation can end, so a new instance never inherits a
        // finished state.
        splashFinish = false;
        adverFinish = false;//设置动画结束标志
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //当动画结束后，判断此时URL加载是否完成，若完成则立即显示广告页
                //若没有完成，则显示splash，等待URL的加载完成！
                if (loadFinish) {
                    // The page loaded within the 1.5 s, so adverts start now; otherwise the splash
                    // stays visible and loadUrlFinish starts them later, because splashFinish will
                    // already be true.
                    if (!adverFinish) {
                        adverFinish = true;
                        /*不使用切换动画*/
                        overridePendingTransition(-1, -1);
                        Intent intent = new Intent(context, AdvertsActivity.class);
                        // Request code 1 is the only one onActivityResult reacts to.
                        startActivityForResult(intent, 1);
                    }
                } else {
                    rl_splash.setVisibility(View.VISIBLE);
                }
                // Set on both branches so that a later loadUrlFinish knows the splash delay is
                // over.
                splashFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //移除老版本的旧apk
        UpdateUtils.removeOldApk("示例商城");
        //获取版本版本与版本号
        PackageManager manager = context.getPackageManager();
        // The app reads its own package info; on NameNotFoundException the stack trace is printed
        // and ApiClient never receives the app info.
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appversionname = info.versionName; // 版本名
            appVersion = info.versionCode; // 版本号
            devicemodel = android.os.Build.MODEL + " " + android.os.Build.BRAND;
            devicesystemversion = android.os.Build.VERSION.RELEASE;
            // Sends version code, version name, device model and OS release to ApiClient once per
            // onCreate.
            ApiClient.SetAppInfoCollect(appVersion, appversionname, devicemodel, devicesystemversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        rb_type = (RadioButton) findViewById(R.id.rb_type);
        rb_shopcar = (RadioButton) findViewById(R.id.rb_shopcar);
        rb_person = (RadioButton) findViewById(R.id.rb_person);
        rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        activity_main_new = findViewById(R.id.activity_main_new);
        // Each check maps the tab id to index 0 to 3, then calls refreshUI; an id not listed
        // leaves lastSelected unchanged but still refreshes.
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        lastSelected = 0;
                        break;
                    case R.id.rb_type:
                        lastSelected = 1;
                        break;
                    case R.id.rb_shopcar:
                        lastSelected = 2;
                        break;
                    case R.id.rb_person:
                        lastSelected = 3;
                        break;
                }
                refreshUI();
            }
        });
    }

    /**
     * 当加载初始地址完成时，调用此方法
     */
    public void loadUrlFinish() {
        // Only the first call acts; later calls see loadFinish already true. If the splash has not
        // ended yet, nothing starts here and onAnimationEnd launches the adverts instead.
        if (!loadFinish) {
            loadFinish = true;
            if (splashFinish && !adverFinish) {
                adverFinish = true;
                overridePendingTransition(-1, -1);
                Intent intent = new Intent(context, AdvertsActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 广告页回来的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request:" + requestCode);
        System.out.println("result:" + resultCode);
        // Only request 1 returning result code 3 reveals the main UI; any other result leaves the
        // splash showing and skips the version check.
        if (requestCode == 1 && resultCode == 3) {
            //显示主界面的UI
            rg_main.setVisibility(View.VISIBLE);
            rl_splash.setVisibility(View.INVISIBLE);
            fl_main.setVisibility(View.VISIBLE);
            //此处进行更新检测
            ApiClient.GetAppVer(new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // Assumes the callback delivers an UpdateBean; a null bean or null version
                    // name skips the check entirely.
                    UpdateBean updateBean = (UpdateBean) response;
                    if (updateBean != null && updateBean.getVersionname() != null) {
                        PackageManager manager = context.getPackageManager();
                        try {
                            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                            // This is a plain string inequality, not an ordering: a server name of
                            // "1.2" against an installed "1.3" still opens the dialog.
                            if (!(updateBean.getVersionname().equals(info.versionName))) {
                                // getIsmustupdate() == 1 makes the dialog non-cancelable and
                                // removes the postpone button.
                                forceUpdate(MainNewActivity.this, "示例商城", "http://www.shop.example/mob/home/DownloadApp?u=&sys=android", updateBean.getReleasenote(), updateBean.getIsmustupdate() == 1 ? true : false);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the context of the most recently created instance, or null before any onCreate.
     */
    public static Context getMainActivity() {
        return context;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RadioButton) rg_main.getChildAt(lastSelected)).setChecked(true);
        // setChecked fires the change listener only when the checked state actually changes, so
        // this explicit call makes sure the fragment is shown even when the tab was already
        // checked.
        refreshUI();
    }

    public void refreshUI() {
        // Each case replaces rl_main with the shared fragment instance returned by
        // ManagerOfFragment.
        switch (lastSelected) {
            case 0:
                fm.beginTransaction().replace(R.id.rl_main, ManagerOfFragment.getFragmentHome()).commit();
                break;
            case 1:
                fm.beginTransaction().replace(R.id.rl_main, ManagerOfFragment.getFragmentType()).commit();
                break;
            case 2:
                fm.beginTransaction().replace(R.id.rl_main, ManagerOfFragment.getFragmentShopCar()).commit();
                break;
            case 3:
                // The person tab requires login; when Config.isLogin is false, login() decides
                // whether to show the fragment or the login screen.
                if (Config.isLogin) {
                    fm.beginTransaction().replace(R.id.rl_main, ManagerOfFragment.getFragmentPerson()).commit();
                    break;
                }
                login();
                break;
        }
    }

    private void login() {
        // Reads the token saved under key "TOKENAU" in the preferences file of the same name; the
        // empty default means no token, so the login screen opens directly.
        SharedPreferences shared = getSharedPreferences("TOKENAU", MODE_PRIVATE);
        String tokenau = shared.getString("TOKENAU", "");
        if (!TextUtils.isEmpty(tokenau)) {
            ApiClient.Login("", "", tokenau, new GklCallBack() {
                @Override
                public void response(Object response, int id) {
                    // An id of 1 is treated as a successful token login; any other id shows a
                    // toast and opens the login screen.
                    if (id == 1) {
                        fm.beginTransaction().replace(R.id.rl_main, ManagerOfFragment.getFragmentPerson()).commit();
                    } else {
                        Toast.makeText(MainNewActivity.this, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                        UIHelper.showLogin(MainNewActivity.this);
                    }
                }
            });
        } else {
            UIHelper.showLogin(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses FragmentHome's static WebView. A null URL or either of the two home addresses leads
        // to exit(); any other URL steps back one page in the WebView history.
        if (FragmentHome.webView != null) {
            if (FragmentHome.webView.getUrl() == null || FragmentHome.webView.getUrl().equals("http://shop.example/mob?isapp=1") || FragmentHome.webView.getUrl().equals("http://shop.example/mob")) {
                exit();
            } else
                FragmentHome.webView.goBack();
        } else
            exit();
    }

    private void exit() {
        // The first press sets the flag, shows a toast and schedules clearing it after 2000 ms. A
        // second press within that time logs the event and kills the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
                    Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Log.e("ApiClient", "exit application");
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    public void turnTo() {
        // Calls onResume directly to re-check the current tab and reload its fragment.
        onResume();
    }

    private void checkAppVersion() {
        // Registers a listener with the update manager library. When an update is reported, the
        // result string is turned into an AppBean and its release note is shown. The negative
        // button opens a download page through ACTION_VIEW, and the positive button only closes
        // the dialog.
        PgyUpdateManager.register(this,
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final String result) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        new AlertDialog.Builder(MainNewActivity.this)
                                .setTitle("更新")
                                .setMessage(appBean.getReleaseNote())
                                .setNegativeButton(
                                        "立即下载",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri
                                                        .parse("http://www.shop.example/mob/home/app");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                            }
                                        })
                                .setPositiveButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int i) {
                                            }
                                        }).show();
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("requestPermissionSuccess");
        // The request code is not checked, so any permission result is handled here. If the first
        // result is granted, the download starts with the stored mDownUrl and mAppName; otherwise
        // only a log entry is sent.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The tag is "android_test" followed by the current milliseconds, so each log call
            // carries a different tag.
            ApiClient.SetAppLog("request permisson success," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
            AppInnerDownLoder.downLoadApk(MainNewActivity.this, mDownUrl, mAppName);
        } else {
            ApiClient.SetAppLog("request permisson failed," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
        }
    }

    //强制更新
    private void forceUpdate(Context context, final String appName, final String downUrl, String updateinfo, boolean isMust) {
        // A fresh builder is made on every call, so earlier button settings do not carry over.
        mDialog = new AlertDialog.Builder(context);
        mDialog.setTitle(appName + "又更新咯！");
        mDialog.setMessage(updateinfo);
        // For a mandatory update there is no dismiss button and setCancelable(!isMust) is false,
        // so updating is the only way out.
        if (!isMust) {
            mDialog.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        mDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                ApiClient.SetAppLog("before check downLoadState", "android_test");
                // If the system download manager is disabled, nothing is stored and its settings
                // page opens instead.
                if (canDownloadState()) {
                    mDownUrl = downUrl;
                    mAppName = appName;
                    ApiClient.SetAppLog("downLoadState is true", "android_test");
                    // Below API 23, storage permissions are granted at install time, so the
                    // download starts immediately.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ApiClient.SetAppLog("sdk<23,download begin," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
                        AppInnerDownLoder.downLoadApk(MainNewActivity.this, mDownUrl, mAppName);
                    } else {
                        // Both branches call verifyStoragePermissions; the rationale check only
                        // changes which log line is sent.
                        if (!(ActivityCompat.shouldShowRequestPermissionRationale(MainNewActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(MainNewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(MainNewActivity.this,
                                "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"))) {
                            ApiClient.SetAppLog("sdk>=23,request permissions," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
                            verifyStoragePermissions(MainNewActivity.this);
                        } else {
                            ApiClient.SetAppLog("sdk>=23,user has refused this request," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
                            verifyStoragePermissions(MainNewActivity.this);
                        }
                    }
                } else {
                    ApiClient.SetAppLog("downLoadState is false ", "android_test");
                    showDownloadSetting();
                }
            }

            /**
             * 打开下载管理界面
             */
            private void showDownloadSetting() {
                ApiClient.SetAppLog("showDownloadSetting", "android_test");
                // This is the system download provider's package;
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens its app-info
                // screen, where the user can enable it again.
                String packageName = "com.android.providers.downloads";
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + packageName));
                ApiClient.SetAppLog("showDownloadSetting startActivity", "android_test");
                startActivity(intent);
            }
        }).setCancelable(!isMust).create().show();
    }

    /**
     * 判断下载管理器是否可用
     *
     * @return
     */
    private boolean canDownloadState() {
        // Starts as false, so any exception during the query, such as the package not being found,
        // makes the method return false.
        boolean downloadManagerEnabled = false;
        try {
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Any state other than the three disabled variants, including DEFAULT and ENABLED,
            // counts as usable.
            downloadManagerEnabled = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadManagerEnabled;
    }

    /**
     * Requests the storage permissions from the user.
     *
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        ApiClient.SetAppLog("request permissions," + devicemodel + "," + devicesystemversion, "android_test" + System.currentTimeMillis());
        // The request is asynchronous; the outcome arrives in the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
        );
        ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

}
