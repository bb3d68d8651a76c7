/*
 * Runs the app's main activity under Robolectric as a console driven by standard input. run builds
 * the activity from the launch intent and hands each input line to take. After every line it calls
 * report, which prints what the app started, requested or showed, and whether it is finishing.
 * take sends host lines to host; other lines go through call and convert, which pick a public
 * method whose name and parameters fit the words. report records the last permission request,
 * which host answer replies to, and sets finishing, which ends the input loop.
 */
package com.zenrotix.n3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenrotix.n3d.activity.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Starts the app as Android does from the launcher, under Robolectric, and takes the game's calls
 * as lines on standard input: "NAME ARG..." calls the activity, "CLASS.NAME ARG..." a static method
 * (CLASS simple in com.zenrotix.util, or a full name), "host WHAT ARG..." what the device and its
 * user do. The README lists the forms and what the output lines mean.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private ActivityController<UnityMainActivity> controller;
    private UnityMainActivity activity;
    /**
     * Set by report when a new permission request appears; host answer replies to it and refuses
     * while it is null.
     */
    private ShadowActivity.PermissionsRequest lastRequest;
    private Dialog lastDialog;
    /**
     * Set once by report when the activity starts finishing; it stops the input loop in run.
     */
    private boolean finishing;
    /**
     * What call returns for void methods, so take can tell them from a method that returned null,
     * which prints as "= null".
     */
    private static final Object VOID = new Object();

    /**
     * Runs the test through JUnitCore so this works as a plain program, printing failure traces;
     * the exit code is 0 only on success.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UnityMainActivity.class, launch).create().start().resume().visible();
        activity = controller.get();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!finishing && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                take(line);
            } catch (InvocationTargetException e) {
                System.out.println("failed: " + line + ": " + e.getCause());
            } catch (Exception e) {
                System.out.println("cannot call: " + line + ": " + e.getMessage());
            }
            report();
        }
        Thread.sleep(200); // lets the app's own threads (doRestartApp's, say) finish what they started
        report();
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private void take(String line) throws Exception {
        // Splits off the first word only, so the rest keeps its inner spaces for convert;
        // "RomUtil.isOppo" gives one word and an empty rest.
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("host")) {
            String[] host = rest.split(" ", 2);
            host(host[0], host.length > 1 ? host[1] : "");
            return;
        }
        int dot = words[0].lastIndexOf('.');
        Object target = activity;
        Class<?> type = activity.getClass();
        // A dot after the first character marks CLASS.NAME: "RomUtil.isOppo" loads
        // com.zenrotix.util.RomUtil, while "a.b.C.m" loads a.b.C, and the null target makes call
        // pick static methods. With no dot, dot is -1 and the substring below is the whole word.
        if (dot > 0) {
            String className = words[0].substring(0, dot);
            type = Class.forName(className.contains(".") ? className : "com.zenrotix.util." + className);
            target = null;
        }
        Object value = call(type, target, words[0].substring(dot + 1), rest);
        shadowOf(Looper.getMainLooper()).idle();
        if (value != VOID) {
            System.out.println("= " + (value instanceof String[] ? String.join(",", (String[]) value) : value));
        }
    }

    /** Calls the first public method NAME of TYPE that the words fit, static when TARGET is null. */
    private static Object call(Class<?> type, Object target, String name, String rest) throws Exception {
        // Candidates come in getMethods order, which Java leaves unspecified; the first whose
        // name, static-ness and converted parameters all fit is invoked, and anything it throws
        // arrives wrapped in InvocationTargetException.
        for (Method method : type.getMethods()) {
            Object[] args;
            if (method.getName().equals(name) && (target == null) == Modifier.isStatic(method.getModifiers())
                    && (args = convert(method.getParameterTypes(), rest)) != null) {
                Object value = method.invoke(target, args);
                return method.getReturnType() == void.class ? VOID : value;
            }
        }
        throw new NoSuchMethodException("no " + name + " takes these arguments");
    }

    /** Converts the words to the parameter types, the last taking the rest; null when they don't fit. */
    private static Object[] convert(Class<?>[] types, String rest) {
        int n = types.length;
        boolean varargs = n > 0 && types[n - 1] == String[].class;
        // Without varargs the limit makes the last parameter take the rest: two String parameters
        // with "a b c" give "a" and "b c". The limit is at least 1, so a no-parameter method given
        // words gets one word and is rejected below; an empty rest gives no words.
        String[] words = rest.isEmpty() ? new String[0] : rest.split(" ", varargs ? -1 : Math.max(n, 1));
        if (varargs ? words.length < n - 1 : words.length != n) {
            return null;
        }
        Object[] args = new Object[n];
        try {
            for (int i = 0; i < n; i++) {
                // A word of two double quotes stands for the empty string, as does an index past
                // the words, which only the varargs slot reaches; the varargs array copies raw
                // words, so that word is kept as typed there.
                String word = i < words.length && !words[i].equals("\"\"") ? words[i] : "";
                if (varargs && i == n - 1) {
                    args[i] = Arrays.copyOfRange(words, i, words.length);
                } else if (types[i] == String.class) {
                    args[i] = word;
                } else if (types[i] == int.class) {
                    args[i] = Integer.parseInt(word);
                } else if (types[i] == float.class) {
                    args[i] = Float.parseFloat(word);
                } else if (types[i] == boolean.class && word.matches("true|false")) {
                    args[i] = Boolean.parseBoolean(word);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return args;
    }

    private void host(String what, String arg) throws Exception {
        String[] words = arg.isEmpty() ? new String[0] : arg.split(" ");
        switch (what) {
            case "key":
                // A number is the key code itself; otherwise the word names a KeyEvent constant,
                // so "host key BACK" sends KEYCODE_BACK, as a down followed by an up.
                int code = arg.matches("\\d+") ? Integer.parseInt(arg) : KeyEvent.class.getField("KEYCODE_" + arg).getInt(null);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "touch":
                touch(MotionEvent.ACTION_DOWN, words);
                touch(MotionEvent.ACTION_UP, words);
                break;
            case "grant":
                for (int i = 0; i < words.length; i++) {
                    // Short names get the android.permission prefix: "host grant CAMERA" grants
                    // android.permission.CAMERA.
                    words[i] = words[i].contains(".") ? words[i] : "android.permission." + words[i];
                }
                shadowOf(activity.getApplication()).grantPermissions(words);
                break;
            case "answer":
                boolean allow = arg.equals("allow");
                if (lastRequest == null || !(allow || arg.equals("deny"))) {
                    throw new IllegalArgumentException("answer allow|deny, after a request");
                }
                if (allow) {
                    // Grants before delivering the result, so checks the activity makes in its
                    // callback see the permissions as held.
                    shadowOf(activity.getApplication()).grantPermissions(lastRequest.requestedPermissions);
                }
                int[] results = new int[lastRequest.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(lastRequest.requestCode, lastRequest.requestedPermissions, results);
                break;
            case "click":
                int button = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
                break;
            default:
                // Any other WHAT names an ActivityController method taking arg, e.g. "host pause"
                // calls controller.pause().
                call(ActivityController.class, controller, what, arg);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, String[] xy) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
    }

    /** Prints what the app asked of the host since the last line. */
    private void report() {
        Intent started;
        // Drains every start since the last report; permission request intents are left out
        // because they are printed as "requested" below.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                System.out.println("started: " + started);
            }
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != lastRequest) {
            lastRequest = request;
            System.out.println("requested: " + String.join(",", request.requestedPermissions));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
        }
        if (!finishing && activity.isFinishing()) {
            finishing = true;
            System.out.println("finishing");
        }
    }
}
