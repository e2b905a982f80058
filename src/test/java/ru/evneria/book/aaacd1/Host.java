package ru.evneria.book.aaacd1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.evneria.book.aaacd1.service.Constants;

/**
 * Хост приложения под Robolectric: делает то, что делает Android, и не больше. Запускает активити
 * лаунчера, затем каждую активити и сервис, которые просит приложение (IntentService работает в
 * своем рабочем потоке), крутит главный цикл, выводит имя каждого экрана, сохраняет его снимок в
 * target/screens и передает ввод пользователя.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    /** экраны по порядку появления, тосты, ссылки наружу (браузер) */
    public final List<String> screens = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final List<Intent> links = new ArrayList<>();

    /**
     * Activities from bottom to top. stopped holds the activities already stopped, or finished in
     * onCreate, so they are never paused or stopped twice.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();
    /**
     * Services that have not yet called stopSelf.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private Dialog dialog;
    /**
     * Screenshot counter. It is the file name prefix, and input uses it to tell whether settle
     * already took a screenshot.
     */
    private int shot;

    /** Новый процесс приложения: статические поля такие, как при его старте */
    public Host() {
        // Statics outlive a Host within one test, so each Host restores the values of a freshly
        // started process. Preferences, files and the database are kept.
        Constants.switchDayNight = 0;
        Constants.switchScreenLock = 0;
        Constants.indexSizeFont = 3;
        Constants.indexSpaceExtra = 1;
        Constants.markCheck = 0;
        Constants.linkAd1 = "";
        Constants.textAd1 = "";
        Constants.numPages = 0;
        Constants.curPage = 0;
        Constants.currentChapter = 0;
        Constants.countPages = false;
        Constants.brCastShow = false;
        Constants.brCastCount = false;
        Constants.rewardedOk = false;
        PageShowActivity.contentString = "";
        PageShowActivity.numberPart = -1;
    }

    /** Запуск с иконки лаунчера */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle();
    }

    public Activity top() {
        // null when every activity has been destroyed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Ввод пользователя: имя клавиши (MENU, DPAD_RIGHT, BACK), имя id вида — нажатие на него,
     * имя:N — выбор пункта N списка (в диалоге выбора: select_dialog_listview:N), LAUNCH — запуск с иконки.
     */
    public Activity input(String word) {
        if (word.equals("LAUNCH")) {
            return launch();
        }
        // keyCodeFromString returns KEYCODE_UNKNOWN for any word that is not a key name, so such a
        // word is treated as a view id.
        int key = KeyEvent.keyCodeFromString("KEYCODE_" + word);
        if (key != KeyEvent.KEYCODE_UNKNOWN) {
            // клавиша идет через окно, как на устройстве
            ViewRootImpl window = top().getWindow().getDecorView().getViewRootImpl();
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        } else {
            String[] part = word.split(":");
            View view = find(part[0]);
            if (part.length > 1) {
                AdapterView<?> list = (AdapterView<?>) view;
                int n = Integer.parseInt(part[1]);
                // getChildAt counts only visible rows. For example, item 5 with first visible
                // position 2 is child 3. The item must be on screen.
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else {
                view.performClick();
            }
        }
        // Snapshot count before settle, compared after it.
        int shots = shot;
        Activity top = settle();
        // снимок после ввода, если новый экран не снят при появлении
        if (top != null && shot == shots) {
            snap(top.getWindow().getDecorView(), top.getClass().getSimpleName());
        }
        return top;
    }

    public View find(String name) {
        // The app's own ids come first. Framework ids such as select_dialog_listview are found in
        // the android package.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // A showing dialog lies above the activity, so it is searched first.
        View view = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), id) : null;
        if (view == null) {
            view = shown(top().getWindow().getDecorView(), id);
        }
        if (view == null) {
            throw new IllegalArgumentException("на экране нет вида " + name);
        }
        return view;
    }

    /** Вид с id, который виден на экране (у ViewPager соседние страницы тоже в иерархии) */
    private static View shown(View view, int id) {
        // getGlobalVisibleRect is false for views off screen, so neighbouring ViewPager pages with
        // the same id are skipped.
        if (view.getId() == id && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Крутит главный цикл, пока приложение что-то делает */
    public Activity settle() {
        // Stops after 30 rounds in a row with nothing done (3 seconds of looper time at 100 ms per
        // round) or after 120 seconds of real time.
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 120_000;
        while (quiet < 30 && System.currentTimeMillis() < deadline) {
            boolean acted = false;
            // Advances the main looper clock by 100 ms and runs every post that comes due.
            acted |= dropped(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                acted = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                acted = true;
            }
            acted |= reap();
            // Catches up with the toasts shown since the last round.
            while (toasts.size() < ShadowToast.shownToastCount()) {
                toasts.add(ShadowToast.getTextOfLatestToast());
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // Each new dialog is recorded and snapped once, when it first shows.
            if (latest != dialog && latest != null && latest.isShowing()) {
                dialog = latest;
                snap(dialog.getWindow().getDecorView(), "Dialog");
            }
            quiet = acted ? 0 : quiet + 1;
            // An IntentService works on its own thread, so while any service runs the loop keeps
            // going and waits in real time.
            if (!services.isEmpty()) {
                quiet = 0;
                sleep();
            }
        }
        return top();
    }

    private void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // An intent without a component is resolved inside the app. If nothing resolves it, it is
        // recorded as a link to be opened outside.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // ссылку открыл бы браузер
                System.out.println("link: " + intent.getData());
                links.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = load(component.getClassName()).asSubclass(Activity.class);
        // CLEAR_TOP finishes the matching activity and everything above it. A new instance of it
        // is then created below.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        ActivityController<? extends Activity> above = stack.get(stack.size() - 1);
                        above.get().finish();
                        destroy(above);
                    }
                    break;
                }
            }
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Order as on a device: the previous activity pauses, the new one is created and resumed,
        // and only then is the previous one stopped.
        if (previous != null && !stopped.contains(previous.get())) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.create();
        Activity activity = controller.get();
        // An activity that finishes in onCreate is never started or shown. Marking it stopped
        // keeps destroy from pausing it.
        if (activity.isFinishing()) {
            stopped.add(activity);
        } else {
            dropped(() -> controller.start().postCreate(null).resume().visible());
            controller.windowFocusChanged(true);
            show(activity);
        }
        if (previous != null && !stopped.contains(previous.get())) {
            previous.stop();
            stopped.add(previous.get());
        }
    }

    private void show(Activity activity) {
        String name = activity.getClass().getSimpleName();
        screens.add(name);
        snap(activity.getWindow().getDecorView(), name);
    }

    /** Закрывает завершенные активити и сервисы, возвращает на экран верхнюю */
    private boolean reap() {
        boolean acted = false;
        // Goes from the top down because destroy removes entries from the stack.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                destroy(stack.get(i));
                acted = true;
            }
        }
        Activity top = top();
        // remove is true only if the new top had been stopped. It is then restarted and shown
        // again, so it appears in screens a second time.
        if (acted && top != null && stopped.remove(top)) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            dropped(() -> controller.start().resume());
            controller.windowFocusChanged(true);
            show(top);
        }
        // Iterates over a copy so that entries can be removed during the loop.
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(service);
                acted = true;
            }
        }
        return acted;
    }

    private void destroy(ActivityController<? extends Activity> controller) {
        // An activity that is already stopped goes straight to destroy.
        if (!stopped.remove(controller.get())) {
            controller.pause().stop();
        }
        dropped(controller::destroy);
        stack.remove(controller);
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = load(intent.getComponent().getClassName()).asSubclass(Service.class);
        System.out.println("service: " + type.getSimpleName());
        ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
        services.add(controller);
        // The start id is the number of running services.
        controller.startCommand(0, services.size());
    }

    /** Снимок экрана в target/screens */
    private void snap(View root, String name) {
        System.out.println("screen: " + name);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // A window not yet laid out has width 0, and a zero-size bitmap cannot be created, so it
        // is laid out at full display size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, shot 7 of PageShowActivity gives "07-PageShowActivity.png", so the files
        // sort in order of appearance.
        try (OutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Robolectric, в отличие от Android, доставляет рассылку и приемнику, снятому уже после ее
     * отправки; Android такую доставку отбрасывает, и приложение работает дальше.
     * Возвращает true, если доставка была отброшена.
     */
    private static boolean dropped(Runnable step) {
        try {
            step.run();
            return false;
        } catch (IllegalArgumentException e) {
            // String.valueOf turns a null message into "null" instead of throwing. Any other
            // IllegalArgumentException is passed on.
            if (!String.valueOf(e.getMessage()).startsWith("Receiver not registered")) {
                throw e;
            }
            System.out.println("dropped: " + e.getMessage());
            return true;
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
