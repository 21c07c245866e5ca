/*
 * Tests the camera permission step of the main list. startScan(4) either asks the system right
 * away or first shows a rationale dialog, and onRequestPermissionsResult decides whether
 * CaptureActivity starts. A grant starts the capture screen with a .jpg output path. A denial or
 * an empty answer starts nothing. Each test gets a freshly built and idled main list, which
 * tearDown destroys.
 */
package kr.cylevia.documentrecognition_en_pro.permission;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import kr.cylevia.documentrecognition_en_pro.MainListActivity;
import kr.cylevia.documentrecognition_en_pro.capture.CaptureActivity;
import kr.cylevia.recognitionlib.image.ImageResource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission request and its rationale, through the table scan of the main list (request code
 * 4), the first screen that asks for the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    /**
     * Order matters: assertArrayEquals compares this array element by element with the requested
     * permissions.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ActivityController<MainListActivity> controller;
    private MainListActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        activity = controller.get();
        // Runs the work posted during setup, so each test begins with nothing pending on the main
        // thread.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void aFirstRequestAsksAtOnceAndAGrantGoesOn() {
        ShadowActivity shadow = shadowOf(activity);
        activity.startScan(4);

        // No rationale flag is set yet, so no dialog appears before the request.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
        // Only the system's permission screen is started, not the camera.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // Started intents are taken off a queue one at a time, so null here means the permission
        // screen was the only one.
        assertNull(shadow.getNextStartedActivity());

        // Granted in the shadow application as well, so later permission checks agree with the
        // result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(4, CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertTrue(capture.getStringExtra(CaptureActivity.EXTRA_OUTPUT).endsWith(".jpg"));
    }

    @Test
    public void anInterruptedRequestGoesNoFurther() {
        ShadowActivity shadow = shadowOf(activity);
        // The system hands empty arrays when the request is interrupted.
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        // Neither a capture screen nor a new request follows the empty answer.
        assertNull(shadow.getNextStartedActivity());
        assertNull(shadow.getLastRequestedPermission());
    }

    @Test
    public void afterADenialTheRationaleComesFirstAndGrantAsksAgain() {
        ShadowActivity shadow = shadowOf(activity);
        // The denial starts nothing and only sets up the state in which the rationale is due.
        activity.onRequestPermissionsResult(4, CAMERA,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // The rationale flag is set for CAMERA alone, which is enough for startScan to show the
        // dialog instead of requesting.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.startScan(4);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNull(shadow.getLastRequestedPermission());

        // Deny closes the dialog and asks for nothing.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the dialog's state is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(rationale.isShowing());
        assertNull(shadow.getLastRequestedPermission());

        // A new scan shows a new dialog. Its positive button sends the same request code with both
        // permissions.
        activity.startScan(4);
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(4, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
    }
}
