// Host driver, a stand-in for a device: starts the API server stand-in, points the app at it
// (system property ringtones.server), starts the app from its launcher activity under Robolectric
// and prints the texts the main screen shows. Run from the project root (see README).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.time.Duration;
import java.util.List;

import org.galdalin.ringtonesen.activity.MainActivity;
import org.galdalin.ringtonesen.activity.RingtonesBoxMainActivity;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.SandboxTestRunner;

/**
 * Runs the app once. Robolectric runs {@link #run()} in its Android sandbox; the driver is no test.
 */
@RunWith(RunApp.Runner.class)
public class RunApp {

    public static void main(String[] args) throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("ringtones.server", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        System.out.println("API server stand-in at " + server.url());
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        // Volley's threads never end on their own.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the launcher activity, lets the splash end, opens the main screen it asks for, waits
     * for the server's answers and prints every shown text.
     */
    public void run() throws InterruptedException {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (!splash.isFinishing()) {
            idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash done, starting " + next.getComponent().getShortClassName());
        RingtonesBoxMainActivity main = Robolectric.buildActivity(RingtonesBoxMainActivity.class, next)
                .setup().get();
        for (int i = 0; i < 40; i++) {
            idle();
        }
        System.out.println("Main screen shows:");
        printTexts(main.getWindow().getDecorView());
    }

    /** Runs the main looper 100 ms on, giving the server's answers real time to arrive. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Robolectric's runner with {@link #run()} as its one method, outside and inside the sandbox. */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected List<FrameworkMethod> computeTestMethods() {
            return runMethod(getTestClass().getJavaClass());
        }

        @Override
        protected SandboxTestRunner.HelperTestRunner getHelperTestRunner(Class<?> bootstrapped)
                throws InitializationError {
            return new HelperTestRunner(bootstrapped) {
                @Override
                protected List<FrameworkMethod> computeTestMethods() {
                    return runMethod(getTestClass().getJavaClass());
                }
            };
        }

        private static List<FrameworkMethod> runMethod(Class<?> runApp) {
            try {
                return List.of(new FrameworkMethod(runApp.getMethod("run")));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
