package com.raldalia.haoligouapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalia.haoligouapp.R;
import com.raldalia.haoligouapp.app.ApiClient;
import com.raldalia.haoligouapp.app.AppContext;
import com.raldalia.haoligouapp.inter.GklCallBack;
import com.raldalia.haoligouapp.widget.PMSwipeRefreshLayout;

/**
 * Small UI helpers shared by the screens: sizes, dialogs, the pull-to-refresh look and logging in
 * again with the stored token.
 */
public class UIUtils {

    /**
     * dp to px with the app's screen density, rounded: 30dp is 90px at density 3.
     */
    public static int dip2px(int dp) {
        float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Same as ListViewUtil.setListViewHeightBasedOnChildren.
     */
    public static void initListViewHeight(ListView listView) {
        ListViewUtil.setListViewHeightBasedOnChildren(listView);
    }

    public static void initPullToRefresh(PMSwipeRefreshLayout pullToRefresh) {
        pullToRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Logs in again with the token stored under "TOKENAU". With no token, or when the token is
     * refused, the login screen opens.
     */
    public static void login(final Context context) {
        String tokenau = context.getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
        if (TextUtils.isEmpty(tokenau)) {
            UIHelper.showLogin(context);
            return;
        }
        ApiClient.Login("", "", tokenau, new GklCallBack() {
            @Override
            public void response(Object response, int id) {
                if (id != 1) {
                    Toast.makeText(context, "登录已过时，请重新登录", Toast.LENGTH_SHORT).show();
                    UIHelper.showLogin(context);
                }
            }
        });
    }

    /**
     * Logs in again with the token stored under "TOKENAU" and reports to callBack: id 1 on
     * success, 0 on failure. With no token it reports 0 at once (response null).
     */
    public static void login(Context context, GklCallBack callBack) {
        String tokenau = context.getSharedPreferences("TOKENAU", Context.MODE_PRIVATE).getString("TOKENAU", "");
        if (TextUtils.isEmpty(tokenau)) {
            callBack.onResponse(null, 0);
            return;
        }
        ApiClient.Login("", "", tokenau, callBack);
    }

    /**
     * Asks before leaving a screen in the middle of a task; confirming finishes that screen, which
     * context must be.
     */
    public static void showBackPressDialog(final Context context, String message) {
        showWordDialog(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Shows layoutResId in a dialog of heightPx that slides in at the bottom of the screen, and
     * returns it for the caller to look up its views.
     */
    public static Dialog showBottomInDialog(Context context, int layoutResId, int heightPx) {
        Dialog dialog = new Dialog(context, R.style.regionsDialog);
        dialog.setContentView(layoutResId);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = heightPx;
        win.setWindowAnimations(R.style.dialogButtomInStyle);
        win.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * A message with confirm and cancel; confirm closes the dialog and then runs onConfirm.
     */
    public static void showSingleWordDialog(Context context, String message, View.OnClickListener onConfirm) {
        showWordDialog(context, message, onConfirm);
    }

    /**
     * showSingleWordDialog in the orange of the to-home screens.
     */
    public static void showSingleWordDialogOrange(Context context, String message, View.OnClickListener onConfirm) {
        Dialog dialog = showWordDialog(context, message, onConfirm);
        ((TextView) dialog.findViewById(R.id.tv_ensure)).setTextColor(Color.parseColor("#FF7E00"));
    }

    private static Dialog showWordDialog(Context context, String message, final View.OnClickListener onConfirm) {
        final Dialog dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(R.layout.dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.tv_num)).setText(message);
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
