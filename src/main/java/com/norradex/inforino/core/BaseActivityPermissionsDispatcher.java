/*
 * Decides whether each of five permission-gated actions on a BaseActivity (calendar, camera,
 * location, notifications, storage) can run at once or must wait for the system permission dialog.
 * Each requestXWithPermissionCheck method runs the action straight away when every permission in
 * its set is already held. Otherwise it parks a GrantableRequest in a static field and asks the
 * system, tagged with that action's request code. When the host later passes the system's answer
 * into onRequestPermissionsResult, the matching pending request runs the action only if every
 * permission was granted, and the field is then cleared either way.
 */
package com.norradex.inforino.core;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {

    /**
     * Request codes 0 to 4 are distinct so onRequestPermissionsResult can tell which action a
     * system result belongs to; the same constant is used when asking and when matching.
     */
    private static final int REQUEST_REQUESTCALENDARPERMISSIONRESULT = 0;
    /**
     * PermissionUtils.hasSelfPermissions and verifyPermissions need every permission in a set, so
     * holding only READ_CALENDAR is not enough to run the calendar action.
     */
    private static final String[] PERMISSION_REQUESTCALENDARPERMISSIONRESULT =
            new String[] {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    /**
     * Static, so one pending slot per action is shared by every BaseActivity instance in the
     * process; it is set just before asking the system and cleared when the answer arrives.
     */
    private static GrantableRequest PENDING_REQUESTCALENDARPERMISSIONRESULT;
    private static final int REQUEST_REQUESTCAMERAPERMISSIONRESULT = 1;
    private static final String[] PERMISSION_REQUESTCAMERAPERMISSIONRESULT =
            new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static GrantableRequest PENDING_REQUESTCAMERAPERMISSIONRESULT;
    private static final int REQUEST_REQUESTLOCATIONPERMISSIONRESULT = 2;
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSIONRESULT =
            new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static GrantableRequest PENDING_REQUESTLOCATIONPERMISSIONRESULT;
    private static final int REQUEST_REQUESTNOTIFICATIONPERMISSIONRESULT = 3;
    private static final String[] PERMISSION_REQUESTNOTIFICATIONPERMISSIONRESULT =
            new String[] {"android.permission.POST_NOTIFICATIONS"};
    private static GrantableRequest PENDING_REQUESTNOTIFICATIONPERMISSIONRESULT;
    private static final int REQUEST_REQUESTSTORAGEPERMISSIONRESULT = 4;
    private static final String[] PERMISSION_REQUESTSTORAGEPERMISSIONRESULT =
            new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static GrantableRequest PENDING_REQUESTSTORAGEPERMISSIONRESULT;

    private BaseActivityPermissionsDispatcher() {
    }

    /**
     * Either calls the activity's camera action synchronously with the callback, or defers that
     * same call until a granted result comes back; the caller sees no difference beyond timing.
     */
    static void requestCameraPermissionResultWithPermissionCheck(@NonNull BaseActivity target, PermissionRequestCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSIONRESULT)) {
            target.requestCameraPermissionResult(callback);
        } else {
            // A second camera request made before the first result arrives overwrites this slot,
            // so only the latest target and callback are run on grant.
            PENDING_REQUESTCAMERAPERMISSIONRESULT = new BaseActivityRequestCameraPermissionResultPermissionRequest(target, callback);
            // Asynchronous: the dialog's answer comes back later through
            // onRequestPermissionsResult with code 1, which is what links it to the request stored
            // above.
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSIONRESULT, REQUEST_REQUESTCAMERAPERMISSIONRESULT);
        }
    }

    static void requestNotificationPermissionResultWithPermissionCheck(@NonNull BaseActivity target, PermissionRequestCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTNOTIFICATIONPERMISSIONRESULT)) {
            target.requestNotificationPermissionResult(callback);
        } else {
            PENDING_REQUESTNOTIFICATIONPERMISSIONRESULT = new BaseActivityRequestNotificationPermissionResultPermissionRequest(target, callback);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTNOTIFICATIONPERMISSIONRESULT, REQUEST_REQUESTNOTIFICATIONPERMISSIONRESULT);
        }
    }

    /**
     * Both location permissions are required; if the user grants ACCESS_COARSE_LOCATION but denies
     * ACCESS_FINE_LOCATION, the results fail verifyPermissions and the location action does not
     * run.
     */
    static void requestLocationPermissionResultWithPermissionCheck(@NonNull BaseActivity target, PermissionRequestCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSIONRESULT)) {
            target.requestLocationPermissionResult(callback);
        } else {
            PENDING_REQUESTLOCATIONPERMISSIONRESULT = new BaseActivityRequestLocationPermissionResultPermissionRequest(target, callback);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSIONRESULT, REQUEST_REQUESTLOCATIONPERMISSIONRESULT);
        }
    }

    static void requestStoragePermissionResultWithPermissionCheck(@NonNull BaseActivity target, PermissionRequestCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSIONRESULT)) {
            target.requestStoragePermissionResult(callback);
        } else {
            PENDING_REQUESTSTORAGEPERMISSIONRESULT = new BaseActivityRequestStoragePermissionResultPermissionRequest(target, callback);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSIONRESULT, REQUEST_REQUESTSTORAGEPERMISSIONRESULT);
        }
    }

    /**
     * Same flow as the camera check, using code 0 and the two calendar permissions.
     */
    static void requestCalendarPermissionResultWithPermissionCheck(@NonNull BaseActivity target, PermissionRequestCallback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCALENDARPERMISSIONRESULT)) {
            target.requestCalendarPermissionResult(callback);
        } else {
            PENDING_REQUESTCALENDARPERMISSIONRESULT = new BaseActivityRequestCalendarPermissionResultPermissionRequest(target, callback);
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCALENDARPERMISSIONRESULT, REQUEST_REQUESTCALENDARPERMISSIONRESULT);
        }
    }

    /**
     * Switches on the request code to pick one pending slot; codes outside 0 to 4 fall through the
     * switch and change nothing.
     */
    static void onRequestPermissionsResult(@NonNull BaseActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTCALENDARPERMISSIONRESULT:
                // verifyPermissions passes only when every entry is PERMISSION_GRANTED; for
                // example, results of granted and denied for the two camera permissions give
                // false, so the action is skipped.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The slot is null when no request of this kind was recorded in this process,
                    // and then a result is dropped without calling anything.
                    if (PENDING_REQUESTCALENDARPERMISSIONRESULT != null) {
                        PENDING_REQUESTCALENDARPERMISSIONRESULT.grant();
                    }
                }
                // Cleared on both grant and denial, so a denied request cannot run later when an
                // unrelated result with the same code arrives.
                PENDING_REQUESTCALENDARPERMISSIONRESULT = null;
                break;
            case REQUEST_REQUESTCAMERAPERMISSIONRESULT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTCAMERAPERMISSIONRESULT != null) {
                        PENDING_REQUESTCAMERAPERMISSIONRESULT.grant();
                    }
                }
                PENDING_REQUESTCAMERAPERMISSIONRESULT = null;
                break;
            case REQUEST_REQUESTLOCATIONPERMISSIONRESULT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTLOCATIONPERMISSIONRESULT != null) {
                        PENDING_REQUESTLOCATIONPERMISSIONRESULT.grant();
                    }
                }
                PENDING_REQUESTLOCATIONPERMISSIONRESULT = null;
                break;
            case REQUEST_REQUESTNOTIFICATIONPERMISSIONRESULT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTNOTIFICATIONPERMISSIONRESULT != null) {
                        PENDING_REQUESTNOTIFICATIONPERMISSIONRESULT.grant();
                    }
                }
                PENDING_REQUESTNOTIFICATIONPERMISSIONRESULT = null;
                break;
            case REQUEST_REQUESTSTORAGEPERMISSIONRESULT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_REQUESTSTORAGEPERMISSIONRESULT != null) {
                        PENDING_REQUESTSTORAGEPERMISSIONRESULT.grant();
                    }
                }
                PENDING_REQUESTSTORAGEPERMISSIONRESULT = null;
                break;
        }
    }

    /**
     * Ties one camera request to its activity and callback so the action can be replayed after the
     * system answers.
     */
    private static final class BaseActivityRequestCameraPermissionResultPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a pending request in the static slot does not keep a finished activity in
         * memory; if it has been collected, proceed and grant return without doing anything.
         */
        private final WeakReference<BaseActivity> weakTarget;

        private final PermissionRequestCallback callback;

        private BaseActivityRequestCameraPermissionResultPermissionRequest(@NonNull BaseActivity target, PermissionRequestCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.callback = callback;
        }

        /**
         * Asks the system again with the same permissions and code 1, so the answer reaches the
         * camera case of onRequestPermissionsResult.
         */
        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSIONRESULT, REQUEST_REQUESTCAMERAPERMISSIONRESULT);
        }

        /**
         * Runs the same call the dispatcher would have made had the permissions already been held,
         * passing the stored callback through unchanged.
         */
        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.requestCameraPermissionResult(callback);
        }

        /**
         * Does nothing, so no callback is invoked for this request on cancel.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same structure as the camera request, bound to the notification permission and code 3.
     */
    private static final class BaseActivityRequestNotificationPermissionResultPermissionRequest implements GrantableRequest {
        private final WeakReference<BaseActivity> weakTarget;

        private final PermissionRequestCallback callback;

        private BaseActivityRequestNotificationPermissionResultPermissionRequest(@NonNull BaseActivity target, PermissionRequestCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.callback = callback;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTNOTIFICATIONPERMISSIONRESULT, REQUEST_REQUESTNOTIFICATIONPERMISSIONRESULT);
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.requestNotificationPermissionResult(callback);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same structure as the camera request, bound to both location permissions and code 2.
     */
    private static final class BaseActivityRequestLocationPermissionResultPermissionRequest implements GrantableRequest {
        private final WeakReference<BaseActivity> weakTarget;

        private final PermissionRequestCallback callback;

        private BaseActivityRequestLocationPermissionResultPermissionRequest(@NonNull BaseActivity target, PermissionRequestCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.callback = callback;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSIONRESULT, REQUEST_REQUESTLOCATIONPERMISSIONRESULT);
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.requestLocationPermissionResult(callback);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same structure as the camera request, bound to the storage permission and code 4.
     */
    private static final class BaseActivityRequestStoragePermissionResultPermissionRequest implements GrantableRequest {
        private final WeakReference<BaseActivity> weakTarget;

        private final PermissionRequestCallback callback;

        private BaseActivityRequestStoragePermissionResultPermissionRequest(@NonNull BaseActivity target, PermissionRequestCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.callback = callback;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSIONRESULT, REQUEST_REQUESTSTORAGEPERMISSIONRESULT);
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.requestStoragePermissionResult(callback);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same structure as the camera request, bound to both calendar permissions and code 0.
     */
    private static final class BaseActivityRequestCalendarPermissionResultPermissionRequest implements GrantableRequest {
        private final WeakReference<BaseActivity> weakTarget;

        private final PermissionRequestCallback callback;

        private BaseActivityRequestCalendarPermissionResultPermissionRequest(@NonNull BaseActivity target, PermissionRequestCallback callback) {
            this.weakTarget = new WeakReference<>(target);
            this.callback = callback;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCALENDARPERMISSIONRESULT, REQUEST_REQUESTCALENDARPERMISSIONRESULT);
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.requestCalendarPermissionResult(callback);
        }

        @Override
        public void cancel() {
        }
    }
}
