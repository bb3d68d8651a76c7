/*
 * Detects whether the display has a notch or cutout, measures its height, and sets the window to
 * draw into the cutout area. Every method is static and shares no state. hasNotchInScreen and
 * getNotchHeight pick a device-specific probe from the RomUtil checks. The Huawei, vivo and Xiaomi
 * probes call platform classes by reflection and log failures through UnityMainActivity.log. When
 * the device probe gives no answer, the code falls back to the standard DisplayCutout API for
 * presence and to the status bar height for size.
 */
package com.zenrotix.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 检查与设置应用全屏显示并自动适配刘海屏
 */
public class NotchUtil
{
    // get notch height  (华为、OPPO、VIVO)
    public static int getNotchHeight(Context app) {
    	// Starting at 0 sends any device not matched below straight to the status-bar fallback.
    	int height = 0;
    	if (RomUtil.isHuawei()) {
    		// 华为设备使用华为接口查询
    		height = getHuaweiNotchHeight(app);
    	} else if (RomUtil.isOppo()) {
    		// oppo设备查询刘海高度
    		height = getOppoNotchHeight(app);
    	} else if (RomUtil.isVivo()) {
    		// vivo设备查询刘海高度
    		height = getVivoNotchHeight(app);
    	}
    	
    	// This also covers failed lookups, because getHuaweiNotchHeight returns 0 when its
    	// reflection fails.
    	if (height <= 0) {
    		// 非华为、oppo、vivo设备或查询刘海高度失败，返回状态栏高度
    		height = getStatusBarHeight(app);
    	}
    	UnityMainActivity.log("getNotchSize " + height);

    	return height;
    }
    
    public static int dpToPx(Context app, float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest; for example 27dp at
        // density 2.75 gives 74.25 + 0.5 = 74.75, which becomes 74.
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window's attributes are wrapped in LayoutParamsEx and addHwFlags is called with the
        // flag value as given; any failure, including a missing class, is swallowed and leaves the
        // window unchanged.
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
            // Pushes the decor view's layout params back through the window manager so the window
            // is laid out again with the new flag.
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns true only on API 28 and above, when the decor view's root insets report a cutout
     * with at least one bounding rect; before the decor view is attached the insets are null and
     * the result is false.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasDisplayCutout(Activity unityMainActivity) {
    	boolean ret = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        } else {
        	final View decorView = unityMainActivity.getWindow().getDecorView();
        	if (decorView != null) {
        		final WindowInsets windowInsets = decorView.getRootWindowInsets();
        		if (windowInsets != null) {
	                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
	                } else {
						final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
						if (displayCutout == null) {
							return false;
						}
						List<Rect> boundingRects = displayCutout.getBoundingRects();
						if (boundingRects != null && boundingRects.size() != 0) {
							ret = true;
						}

	                }
        		}

        	}
        }
        return ret;
    }

    /**
     * The device probe runs first; hasDisplayCutout is consulted whenever that probe returns false
     * or no RomUtil check matched.
     */
    public static boolean hasNotchInScreen(Context app, Activity unityMainActivity) {
        boolean ret = false;
        if (RomUtil.isHuawei()) {
    		UnityMainActivity.log("hasNotchInScreen 华为手机");
        	// 华为设备使用华为接口查询
			ret = hasHuaweiNotch(app);
    	} else if (RomUtil.isOppo()) {
    		UnityMainActivity.log("hasNotchInScreen OPPO手机");
    		// oppo手机上查询是否有刘海
			ret = hasOppoNotch(app);
    	} else if (RomUtil.isVivo()) {
    		UnityMainActivity.log("hasNotchInScreen VIVO手机");
    		// vivo手机上查询是否有刘海
			ret = hasVivoNotch(app);
		} else if(RomUtil.isXiaomi()) {
			UnityMainActivity.log("hasNotchInScreen 小米手机");
			ret = hasXiaomiNotch(app);
		}
        if (!ret) {
        	ret = hasDisplayCutout(unityMainActivity);
        }
		UnityMainActivity.log("hasNotchInScreen " + ret);
        return ret;
    }
    
    public static int getHuaweiNotchHeight(Context app) {
        // The default {0, 0} means the return in finally yields 0 when the lookup fails; index 1
        // of the returned array is taken as the height.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader cl = app.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
    		UnityMainActivity.log("getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
    		UnityMainActivity.log("getNotchSize NoSuchMethodException");
        } catch (Exception e) {
    		UnityMainActivity.log("getNotchSize Exception");
        } finally {
            return ret[1];
        }
    }
    
    
    /**
     * 调整Window为刘海屏全面显示模式（支持华为、小米、Android P及以上）
     */
    public static void enableNotchDisplayMode(Activity activity) {
    	
        Window window = activity.getWindow();
        // On API 28 and above only the standard cutout mode is set and device flags are skipped;
        // below 28, devices other than Huawei or Xiaomi get only the UI visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams param = window.getAttributes();
            param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(param);
        } else if(RomUtil.isHuawei()) { // 刘海屏全屏显示FLAG
            addHuaweiNotchFlag(window);
        } else if(RomUtil.isXiaomi()){
        	addXiaomiNotchFlags(window);
        }
		// Building from 0 replaces any visibility flags set earlier instead of merging with them;
		// LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content lay out behind the status bar without
		// hiding it.
		int systemUiVisibility = 0;
		systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; // 添加全屏标记

    	window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
    
    public static void addXiaomiNotchFlags(Window window) {
    	if (window == null) {
    		return;
    	}
    	try {
    		// addExtraFlags is looked up on Window itself, so a missing method only logs and
    		// leaves the window unchanged.
    		Method addExtraFlagsMethod = Window.class.getMethod("addExtraFlags", int.class);
    		addExtraFlagsMethod.invoke(window	, 0x00000700); // 0x00000700 1792
    	} catch (Exception e) {
			UnityMainActivity.log( "addExtraFlags not found.");
    	}
	}
    
    public static int getOppoNotchHeight(Context app) {
		// Only the second element is returned, so the result is always 80 px regardless of screen
		// density.
		int[] ret = new int[] { 324, 80 };
		return ret[1];
    }
    
    public static boolean hasOppoNotch(Context app) {
    	// A plain system feature query with no API level check; it returns false when the feature
    	// is not declared.
    	return app.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static int getStatusBarHeight(Context app) {
        int result = 0;
        // The platform dimen is resolved by name; if it is not found the id is 0 and the method
        // returns 0.
        int resourceId = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
        	result = app.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    
    public static int getVivoNotchHeight(Context app) {
		// Unlike the fixed pixel value used by getOppoNotchHeight, this scales with density; for
		// example at density 3 it is 27 × 3 + 0.5 = 81.5, which becomes 81.
		int[] ret = new int[] { dpToPx(app, 100f), dpToPx(app, 27f) };
		return ret[1];
    }
    
    public static boolean hasHuaweiNotch(Context app) {
        boolean ret = false;
        try {
            ClassLoader cl = app.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
    		UnityMainActivity.log("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
    		UnityMainActivity.log("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
    		UnityMainActivity.log("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
    
    public static boolean hasVivoNotch(Context app) {
        boolean ret = false;
        try {
        	// Below API 28 the probe is skipped and false is returned, and hasDisplayCutout is
        	// also false there.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	            ClassLoader cl = app.getClassLoader();
	            Class FtFeature = cl.loadClass("android.util.FtFeature");
	            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
	            ret = (boolean) isFeatureSupport.invoke(FtFeature, 0x00000020);
        	}
        } catch (ClassNotFoundException e) {
    		UnityMainActivity.log( "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
    		UnityMainActivity.log( "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
    		UnityMainActivity.log( "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
    
    public static boolean hasXiaomiNotch(Context app) {
        boolean ret = false;
        try {
            ClassLoader cl = app.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method getInt = SystemProperties.getMethod("getInt", String.class,int.class);
            // A missing property yields the default 0, and only exactly 1 counts as having a
            // notch.
            ret = ((int)getInt.invoke(SystemProperties, "ro.miui.notch", 0)) == 1;
        } catch (ClassNotFoundException e) {
    		UnityMainActivity.log("hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
    		UnityMainActivity.log("hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
    		UnityMainActivity.log("hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
}
