/*
 * Covers three side paths of MainActivity: the quantity picker that DialogNumber puts up for a
 * detail row, the settings screen whose server value the next connection uses, and the update menu
 * entry that downloads an archive through DownloadManager and reacts to the completed download.
 */
package com.example.mpwysylka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class PickerSettingsUpdateTest extends ErpStandInTest {

    @Test
    public void quantityPickerSetsRowWithinMax() {
        newShipmentWithO1();

        AlertDialog picker = openPicker(0);
        enter(picker, 11); // over the row's max of 10
        // Set is wired in the dialog's onShow listener and returns early on a refused number, so
        // the picker stays open and row 0 keeps its 0.
        assertTrue(picker.isShowing());
        assertEquals("0", CustomAdapter.detArrayList.get(0).val);
        enter(picker, 4);
        assertEquals("4", CustomAdapter.detArrayList.get(0).val);
        assertEquals("4", ((TextView) list().getChildAt(0).findViewById(R.id.etIlosc)).getText().toString());

        picker = openPicker(0);
        // Cancel leaves the row at 4 and finishes DialogNumber, the activity that owns the picker.
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("4", CustomAdapter.detArrayList.get(0).val);
        assertTrue(picker.getOwnerActivity().isFinishing());
    }

    @Test
    public void settingsSavesServerThatConnectionUsesNext() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        UstawieniaSterownikaActivity settings = Robolectric.buildActivity(UstawieniaSterownikaActivity.class, started).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference server = (EditTextPreference) fragment.findPreference("prefKeyftphost");
        assertEquals(activity.getString(R.string.prefKeyftphost_title), server.getTitle());
        assertEquals(5, fragment.getPreferenceScreen().getPreferenceCount());

        String empty = newDatabase();
        server.setText(empty);
        // Pausing and resuming makes MainActivity read the changed preference into
        // ConnectionClass.url.
        app.pause().resume();
        assertEquals(empty, ConnectionClass.url);
        login(); // the new database has no open shipments: the new one is picked by itself
        assertEquals("nrPR:7,Nowa wysyłka", text(R.id.textView));
    }

    @Test
    public void updateDownloadsSettingUrlAndRefusesNoNewerArchive() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("prefKeyftpupdatedir", "http://localhost/MPWysylka.apk").commit();
        shadowOf(activity).clickMenuItem(R.id.action_update_app);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The URL comes from the prefKeyftpupdatedir preference set above, and the request is
        // saved under the updateAppFileName string.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://localhost/MPWysylka.apk", request.getUri().toString());
        assertEquals(activity.getString(R.string.updateAppFileName), request.getTitle());
        assertTrue(request.getDestination().getPath().endsWith("/" + activity.getString(R.string.updateAppFileName)));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast is sent by hand with the download's id. No newer archive lies
        // at the destination, so the app is expected to toast updateAppNoApp and stay open.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertToast(R.string.updateAppNoApp);
        assertTrue(!activity.isFinishing());
    }
}
