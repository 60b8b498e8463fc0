package com.galnovan.marketsensei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesLoadAndALibraryDialogShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(activity.getString(R.string.fragment_day_buy_label).length() > 0);

        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE).setTitleText("Careful").show();
        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("Careful", title.getText().toString());
    }
}
