/*
 * Starts MainActivity with Bluetooth allowed and a robot advertising, then runs the main looper
 * until the robot's 0x0C command has had time to arrive. It prints the home screen before and
 * after that, then the description of each recorded command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvetro.bluetoothrobotcontrollib.RobotCommand;
import com.torrifen.jojo.dinomip.MainActivity;
import com.torrifen.jojo.dinomip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as its host does: MainActivity under Robolectric, with the stand-in robot switched
 * on. It prints what the home screen shows, then the commands that the robot received.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StandInRobot.allowBluetooth(application);
        StandInRobot robot = new StandInRobot(application);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        print("At start", app.get());

        robot.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // The intro comes 3 s after the link is up, and the wake-up a second after that
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        robot.waitForCommand(0x0C);
        print("Robot found", app.get());

        System.out.println("Commands the robot received:");
        for (byte[] command : robot.commands()) {
            System.out.println("  " + RobotCommand.fromBytes(command).getDescription());
        }
        app.destroy();
    }

    private static void print(String moment, MainActivity activity) {
        TextView bubble = activity.findViewById(R.id.textSpeechBubble);
        System.out.println(moment + ":");
        System.out.println("  title:  " + activity.getTitle() + " | " + activity.getActionBar().getSubtitle());
        System.out.println("  robot:  " + activity.getMipState());
        System.out.println("  bubble: " + (bubble.getVisibility() == View.VISIBLE ? bubble.getText() : "(hidden)"));
    }
}
