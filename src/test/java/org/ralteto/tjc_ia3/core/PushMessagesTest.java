/*
 * Builds the app's Firebase messaging service by hand and feeds it messages, then checks the
 * WorkManager jobs for MyWorker and the token log. A notification message (marked by "gcm.n.e")
 * enqueues no work, while a data-only message ends with one MyWorker job that succeeds. The
 * content provider has to be set up first, so that WorkManager is initialised before the service
 * asks for it.
 */
package org.ralteto.tjc_ia3.core;

import static org.junit.Assert.assertTrue;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest extends AppTestSupport {
    private List<WorkInfo> work() throws Exception {
        // WorkManager adds the worker's class name as a tag to each request, so this lists every
        // MyWorker job.
        return WorkManager.getInstance(context).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void dataMessagesRunTheWorkerAndNotificationsDoNot() throws Exception {
        // the device starts the provider that the manifest declares, which initialises WorkManager
        Robolectric.setupContentProvider(InitializationProvider.class, "org.ralteto.tjc_ia3.androidx-startup");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.body", "Hello").build());
        // The notification message leaves no MyWorker job.
        assertTrue(work().isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("news", "1").build());
        // Polls until exactly one job exists and it has SUCCEEDED. The lambda cannot throw the
        // checked exceptions of get(), so it rethrows them as AssertionError.
        waitUntil(() -> {
            try {
                return work().size() == 1 && work().get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A new token is only written to the log under the MyFirebaseMsgService tag.
        service.onNewToken("token-42");
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.msg.equals("Refreshed token: token-42")));
    }
}
