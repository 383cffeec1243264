/*
 * Shows one advertisement image for a few seconds at start-up, then closes with result 0x0003.
 * onCreate requests the advert list, and the callback turns the outcome into a handler message;
 * the handler either loads the image or finishes. Once the image is on screen, startTimeTask and
 * the TIME_REFRESH case form a one-second countdown loop over secondsLeft. A request error, an
 * empty list and a failed image load all end the same way as the countdown, with result 0x0003 and
 * finish.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.base.BaseActivity;
import com.raldalia.haoligouapp.model.AdvertBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description:广告界面
 */
public class AdvertsActivity extends BaseActivity{
    private static final String TAG = "AdvertActivity";
    /**
     * Message codes for the handler; only their distinctness matters.
     */
    private static final int REFRESH_PHOTO = 0x029D;
    private static final int TIME_REFRESH = 0x0012;
    private static final int FINISH = 0x1BD;
    private ImageView iv_advr;
    private RelativeLayout rl_splash;
    private ImageLoader imageLoader;
    private FrameLayout activity_adverts;
    private TextView tv_guanggao_daoshu;
    /**
     * Remaining display seconds, held in a one-element array; it is created only when an advert is
     * found, before the image load that starts the countdown.
     */
    private int[] secondsLeft;
    /**
     * All UI changes go through this handler, created on the main thread with the activity, so the
     * network and timer code only posts messages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_PHOTO:
                    String url = (String) msg.obj;
                    DisplayImageOptions options;
                    // Every placeholder is the splash image, so the screen looks unchanged while
                    // loading or when the URL is empty; images are cached on disk but not in
                    // memory.
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.splash_640x960)
                            .showImageForEmptyUri(R.mipmap.splash_640x960)
                            .showImageOnFail(R.mipmap.splash_640x960)
                            .cacheInMemory(false)
                            .cacheOnDisc(true)
                            .considerExifParams(true)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .considerExifParams(true)
                            .delayBeforeLoading(100)
                            .resetViewBeforeLoading(true)
                            .displayer(new FadeInBitmapDisplayer(100))// 淡入
                            .build();
                    imageLoader.displayImage(url, iv_advr, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed load skips the advert entirely and returns the same result
                            // code as a normal finish.
                            setResult(0x0003);
                            finish();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ((ImageView) view).setImageBitmap(bitmap);
                            // The countdown label appears and the splash overlay is hidden only
                            // once the bitmap is ready, and only then does the timer start.
                            tv_guanggao_daoshu.setVisibility(View.VISIBLE);
                            rl_splash.setVisibility(View.INVISIBLE);
                            startTimeTask();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    break;
                case FINISH:
                    setResult(0x0003);
                    finish();
                    break;
                case TIME_REFRESH:
                    // The boxed Integer from startTimeTask unboxes to the value shown; displaying
                    // it and calling startTimeTask again continues the loop.
                    int seconds = (int) msg.obj;
                    tv_guanggao_daoshu.setText("广告："+seconds +"秒");
                    startTimeTask();
                    break;
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adverts);
        activity_adverts = (FrameLayout) findViewById(R.id.activity_adverts);
        iv_advr = (ImageView) findViewById(R.id.iv_advr);
        tv_guanggao_daoshu = (TextView) findViewById(R.id.tv_guanggao_daoshu);
        rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);
        tv_guanggao_daoshu.setVisibility(View.INVISIBLE);
        // On a request error FINISH is posted, so the activity still closes rather than waiting.
        ApiClient.advertList(TAG, "214", "5", "1", new Callback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Message message = Message.obtain();
                message.what = FINISH;
                handler.sendMessage(message);
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return null;
            }

            @Override
            public void onResponse(Object o, int id) {
                List<AdvertBean> list = new ArrayList<>();
                Message message = Message.obtain();
                list = (List<AdvertBean>) o;
                if(list != null && list.size()>0){
                    // imageLoader and secondsLeft are set in this branch before the message is
                    // sent, because the REFRESH_PHOTO case and startTimeTask use them and nothing
                    // else sets them.
                    imageLoader = AppContext.getImageLoader();
                    // The image address is the first advert's imgsrc joined directly to its body,
                    // with no separator; any later adverts are ignored.
                    String url = list.get(0).getImgsrc()+list.get(0).getBody();

                    message.what = REFRESH_PHOTO;
                    message.obj = url;
                    // Starting at 2 gives about three seconds on screen: the first tick shows 1,
                    // the second shows 0, and the third, finding 0, sends FINISH.
                    secondsLeft = new int[]{2};
                }else{
                    // A null or empty list closes the activity at once.
                    message.what = FINISH;
                }
                handler.sendMessage(message);
            }
        });

    }
    /**
     * 广告时间定时器
     */
    private void startTimeTask() {

        // Each call schedules one step a second later. A positive count is decremented and sent
        // back as TIME_REFRESH, whose handler schedules the next step; a zero count sends FINISH,
        // which ends the loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                if(secondsLeft[0] > 0){
                    secondsLeft[0] -- ;
                    msg.what = TIME_REFRESH;
                    msg.obj = secondsLeft[0];
                }else{
                    msg.what = FINISH;
                }
                handler.sendMessage(msg);
            }
        },1000);
    }
}
