/*
 * Stand-in for the phone, which this machine doesn't have: it runs the app under Robolectric from a
 * terminal. It starts the launcher activity from the manifest, follows every screen that the app
 * starts or closes, reads one command a line from standard input and prints the screen after each:
 *
 *   type ID TEXT   tap ID   search ID (the field's right-hand search icon)   pick N (dropdown row)
 *   press LABEL (a dialog's button or list item)   photo (the camera answers)   back
 *   offline   online   quit
 *
 * Start it, with the stand-in ERP server unless erp.url names a server:
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubs.Phone
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Set<Activity> stopped = new HashSet<>();
    private Activity cameraCaller;
    private Intent cameraIntent;
    private NetworkInfo network;
    private int toastsSeen;

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (System.getProperty("erp.url") == null) {
            System.setProperty("erp.url", ErpServer.fromSettings().url());
        }
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run from a terminal: the commands of standard input, one a line. */
    @Test
    public void use() throws Exception {
        start();
        System.out.println(screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                exec(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println(screen());
        }
    }

    /** Opens the launcher activity of the manifest. */
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-stand-in");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.peek().get();
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public void exec(String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "type": {
                // A tap on the field, then the text as a keyboard enters it: the old text is
                // selected and the new text committed over it.
                TextView field = (TextView) view(words[1]);
                touch(field, field.getWidth() / 2f);
                field.requestFocus();
                InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
                keyboard.setSelection(0, field.length());
                keyboard.commitText(words.length > 2 ? words[2] : "", 1);
                break;
            }
            case "tap":
                view(words[1]).performClick();
                break;
            case "search":
                touchRightDrawable((TextView) view(words[1]));
                break;
            case "pick":
                pick(Integer.parseInt(words[1]));
                break;
            case "press":
                press(line.substring("press ".length()));
                break;
            case "photo":
                takePhoto();
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    // None of the app's screens handles Back itself: it closes the screen.
                    current().finish();
                }
                break;
            case "offline":
            case "online":
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                        .setActiveNetworkInfo(words[0].equals("online") ? network : null);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
        settle();
    }

    /** Runs the main looper until the server's answers are in and the screens have moved. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean waiting = dialog() instanceof ProgressDialog;
            quiet = follow() || waiting ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!screens.isEmpty() && stopped.add(current())) {
                screens.peek().pause().stop();
            }
            screens.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screens the app started and closes those it finished; true when any moved. */
    private boolean follow() {
        if (screens.isEmpty()) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        Activity caller = current();
        ShadowActivity top = shadowOf(caller);
        for (ShadowActivity.IntentForResult next; (next = top.getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        while (top.getNextStartedActivity() != null) {
            // already taken above, with their request codes
        }
        for (ShadowActivity.IntentForResult next : started) {
            if (next.intent.getComponent() == null) {
                cameraCaller = caller;
                cameraIntent = next.intent;
            } else {
                open(next.intent);
            }
        }
        boolean moved = !started.isEmpty();
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                it.remove();
                if (!stopped.remove(screen.get())) {
                    screen.pause().stop();
                }
                screen.destroy();
                moved = true;
            }
        }
        if (!screens.isEmpty() && stopped.remove(current())) {
            screens.peek().restart().start().resume();
        }
        return moved;
    }

    private View view(String name) {
        if (dialog() != null) {
            throw new IllegalStateException("a dialog is open");
        }
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 || current() == null ? null : current().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no " + name + " on this screen");
        }
        if (!view.isEnabled()) {
            throw new IllegalStateException(name + " is disabled");
        }
        return view;
    }

    private void touchRightDrawable(TextView field) {
        Drawable icon = field.getCompoundDrawables()[2];
        if (icon == null) {
            throw new IllegalArgumentException("that field has no search icon");
        }
        touch(field, field.getWidth() - field.getPaddingRight() - icon.getBounds().width() / 2f);
    }

    private static void touch(View view, float x) {
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The field whose dropdown is open with rows to show. */
    private AutoCompleteTextView dropdown(View view) {
        if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).isPopupShowing()
                && ((AutoCompleteTextView) view).getAdapter() != null) {
            return (AutoCompleteTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AutoCompleteTextView found = dropdown(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void pick(int row) {
        AutoCompleteTextView field = current() == null ? null : dropdown(current().getWindow().getDecorView());
        if (field == null || row < 1 || row > field.getAdapter().getCount()) {
            throw new IllegalArgumentException("no row " + row + " in an open dropdown");
        }
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(row - 1, null, list), row - 1, row - 1);
    }

    private void press(String label) {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            for (Button button : buttons(alert)) {
                if (button.getText().toString().equalsIgnoreCase(label)) {
                    button.performClick();
                    return;
                }
            }
            ListView list = alert.getListView();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (String.valueOf(list.getItemAtPosition(i)).equalsIgnoreCase(label)) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no " + label + " to press");
    }

    /** The dialog's shown buttons: positive, negative, neutral. */
    private static List<Button> buttons(AlertDialog dialog) {
        List<Button> shown = new ArrayList<>();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && button.isShown()) {
                shown.add(button);
            }
        }
        return shown;
    }

    /** The camera answers the screen that asked for it with a picture. */
    private void takePhoto() {
        if (cameraIntent == null) {
            throw new IllegalStateException("no screen asked for the camera");
        }
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        shadowOf(cameraCaller).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        cameraIntent = null;
    }

    public String screen() {
        Activity activity = current();
        if (activity == null) {
            return "(the app is closed)";
        }
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " | " + activity.getTitle() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        AutoCompleteTextView field = dropdown(activity.getWindow().getDecorView());
        if (field != null) {
            ListAdapter rows = field.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                out.append("   [").append(i + 1).append("] ").append(texts(rows.getView(i, null, null))).append('\n');
            }
        }
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
            out.append("-- dialog: ").append(alert.getTitle() == null ? "" : alert.getTitle()).append('\n');
            if (alert.getMessage() != null) {
                out.append(alert.getMessage()).append('\n');
            }
            List<String> choices = new ArrayList<>();
            for (Button button : buttons((AlertDialog) dialog)) {
                choices.add(button.getText().toString());
            }
            ListView items = ((AlertDialog) dialog).getListView();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                choices.add(String.valueOf(items.getItemAtPosition(i)));
            }
            out.append("-- choices: ").append(String.join(" / ", choices)).append('\n');
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("-- toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append('\n');
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = null;
        try {
            if (view.getId() != View.NO_ID
                    && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) {
                id = view.getResources().getResourceEntryName(view.getId());
            }
        } catch (RuntimeException e) {
            // an id made at run time
        }
        if (id != null) {
            out.append("  ").append(id).append(" (").append(view.getClass().getSimpleName()).append(") ");
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                boolean password = (text.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        && (text.getInputType() & InputType.TYPE_CLASS_TEXT) != 0;
                out.append('"').append(password ? "*".repeat(text.length()) : text.getText()).append('"');
                if (text.length() == 0 && text.getHint() != null) {
                    out.append(" hint: ").append(text.getHint());
                }
                if (text.getError() != null) {
                    out.append(" ERROR: ").append(text.getError());
                }
            } else if (view instanceof ImageView) {
                Drawable picture = ((ImageView) view).getDrawable();
                out.append(picture instanceof BitmapDrawable ? "[photo]" : picture == null ? "[empty]" : "[placeholder]");
            } else {
                out.append('"').append(texts(view)).append('"');
            }
            out.append(view.isEnabled() ? "" : " DISABLED").append(view.getAlpha() < 1 ? " DIMMED" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of a row or tile, joined. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return String.join(" | ", texts);
    }
}
