/*
 * Runs at process start. It installs a custom crash handler that writes into a log directory, but
 * only when external storage is present. It also keeps an in-memory registry of activities.
 * addActivity and removeActivity maintain that registry, while exit, activityPauseHome and
 * activityFinish walk it in registration order and call finish on the entries they select.
 */
package com.telleria.shopping;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.exception.CustomExceptionHandler;
import com.telleria.shopping.library.utils.ToolsFile;
import com.telleria.shopping.library.utils.ToolsKit;

import java.util.LinkedList;
import java.util.List;

/**
 * 程序入口
 */
public class ShopApplication extends Application {

    /**
     * Kept in registration order. Adding the same activity twice stores it twice, and
     * removeActivity drops only the first equal entry.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    private boolean mShopIntent = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // init appLib
        initAppLib();
        // 捕获全局异常
        appException();
    }

    private void initAppLib() {
    }

    /**
     * 捕获全局异常
     */
    private void appException() {

        // Without an SD card, no directory is created and the handler's init is never called.
        boolean sdCanRead = ToolsFile.isSdcardExist();
        // sd卡是否存在
        if (sdCanRead) {
            // 创建日志目录
            String dir = Constant.LOG_DIR_PATH;
            ToolsFile.createDirFile(dir);

            CustomExceptionHandler mCustomExceptionHandler = CustomExceptionHandler.getInstance();
            // init receives the application context rather than an activity context, together with
            // the directory just created.
            mCustomExceptionHandler.init(getApplicationContext(), dir);
        }
    }

    public void addActivity(Activity activity) {
        Log.e("@@@", "add:" + activity);
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (!ToolsKit.isEmpty(activityList)) {
            Log.e("@@@", "remove:" + activity);
            activityList.remove(activity);
        }
    }

    /**
     * 退出應用
     */
    public void exit() {
        // Any exception ends the loop and is discarded, so activities after the failing one are
        // not finished.
        try {
            for (Activity activity : activityList) {
                Log.e("@@@", "exit:" + activity);

                activity.finish();

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 关闭HomeActivity之前的Activity
     */
    public void activityPauseHome() {
        for (Activity activity : activityList) {
            Log.e("@@@", "exit:" + activity);
            // Stops at the first HomeActivity, so only activities registered before it are
            // finished. If no HomeActivity is registered, every listed activity is finished.
            if (activity instanceof HomeActivity) {
                break;
            }
            activity.finish();
        }
    }

    /**
     * 关闭指定类型的Activity
     *
     * @param clzss
     */
    public void activityFinish(Class<?> clzss) {
        try {
            for (Activity activity : activityList) {

                // Matches on simple names only. Same-named classes from different packages both
                // match, while subclasses of clzss do not. A null clzss throws inside the try and
                // is swallowed.
                if (activity.getClass().getSimpleName().equals(clzss.getSimpleName())) {
                    activity.finish();
                }

            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Returns the live list itself, so a caller's changes alter the registry.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * Stores the given list by reference with no copy, so later addActivity and removeActivity
     * calls modify the caller's list.
     */
    public void setActivityList(
            List<Activity> list) {
        this.activityList = list;
    }

    public boolean isShopIntent() {
        return mShopIntent;
    }

    public void setShopIntent(boolean shopIntent) {
        this.mShopIntent = shopIntent;
    }
}
