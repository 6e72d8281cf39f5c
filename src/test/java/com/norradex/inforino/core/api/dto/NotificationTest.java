/*
 * Checks Notification.tryParse: push data maps give a notification with or without a landing
 * action, and data lacking an id or a message is refused. A notification put into a Bundle under
 * the key notification also parses back to the same id, action and message.
 */
package com.norradex.inforino.core.api.dto;

import android.os.Bundle;

import com.norradex.inforino.core.R;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** How a push's data becomes a notification with or without a landing action. */
@RunWith(AppTestRunner.class)
public class NotificationTest {

    @Test
    public void anActionGivesTheNotificationItsArgumentAndLandingButton() {
        // With act present, the notification has a landing action and keeps arg. No button title
        // is sent, so the default landing string is used.
        Notification notification = Notification.tryParse(RuntimeEnvironment.getApplication(),
                data("id", "7", "msg", "Скидка", "act", "news", "arg", "3101"));

        assertTrue(notification.hasLandingAction());
        assertEquals("news", notification.getAction());
        assertEquals("3101", notification.getArgument());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_landing_default),
                notification.getButtonTitle());

        Notification plain = Notification.tryParse(RuntimeEnvironment.getApplication(),
                data("id", "8", "msg", "Привет", "arg", "3101"));
        // Without act there is no landing action and arg is dropped.
        assertFalse(plain.hasLandingAction());
        assertNull(plain.getArgument());
    }

    @Test
    public void aPushWithoutIdOrMessageIsRefused() {
        // Missing id, an id of 0, and a missing message each throw IllegalArgumentException.
        for (Map<String, String> data : new Map[]{data("msg", "Привет"), data("id", "0", "msg", "Привет"), data("id", "9")}) {
            try {
                Notification.tryParse(RuntimeEnvironment.getApplication(), data);
                fail("parsed " + data);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void theIntentOfTheSystemNotificationGivesBackThePush() {
        Notification pushed = Notification.tryParse(RuntimeEnvironment.getApplication(),
                data("id", "7", "msg", "Скидка", "act", "inbox"));
        Bundle extras = new Bundle();
        // The key notification is the one tryParse reads from the Bundle.
        extras.putParcelable("notification", pushed);

        Notification opened = Notification.tryParse(RuntimeEnvironment.getApplication(), extras);
        assertEquals(Long.valueOf(7), opened.getNotificationId());
        assertEquals("inbox", opened.getAction());
        assertEquals("Скидка", opened.getMessage());
    }

    private static Map<String, String> data(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments are taken as key, value pairs.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return data;
    }
}
