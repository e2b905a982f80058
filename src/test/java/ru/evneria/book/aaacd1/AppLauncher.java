package ru.evneria.book.aaacd1;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Запуск приложения под Robolectric, как его запустил бы пользователь с иконки:
 * mvn -q test -Dtest=AppLauncher -Dinput=rewardNo,DPAD_RIGHT,MENU
 * Ввод (свойство input, через запятую) описан в Host.input; снимки экранов в target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        // listFiles returns null when the directory does not exist yet. Old screenshots are
        // removed because numbering starts again at 01.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Host host = new Host();
        host.launch();
        // With no input property, split gives one empty word, which is skipped, so the app is only
        // launched.
        for (String word : System.getProperty("input", "").split(",")) {
            if (!word.trim().isEmpty()) {
                System.out.println("input: " + word.trim());
                host.input(word.trim());
            }
        }
    }
}
