/*
 * Checks that the proposal detail screen renders the model passed under "msg", with no server
 * involved: the proposal is parsed from JSON with Gson and the test reads back every text in the
 * window's view tree.
 */
package com.bratatix.ui.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratatix.ShownTexts;
import com.bratatix.model.PresentationModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A thesis proposal's page shows the proposal it is given. */
@RunWith(RobolectricTestRunner.class)
public class PresentationMailMessageActivityTest {

    @Test
    public void showsTheProposal() {
        // Only the fields in this JSON are set; the rest keep Gson's defaults.
        PresentationModel model = new Gson().fromJson("{\"presentationId\":4,\"presentationTitle\":\"校园二手交易平台\","
                + "\"presentationSignificance\":\"方便学生\",\"presentationTechnology\":\"SSM\","
                + "\"presentationCreatime\":\"2019-03-02\"}", PresentationModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationMailMessageActivity.class)
                .putExtra("msg", model);
        PresentationMailMessageActivity activity = Robolectric.buildActivity(PresentationMailMessageActivity.class, intent)
                .setup().get();
        String shown = ShownTexts.of(activity.getWindow().getDecorView());
        // Passing the shown text as the assertion message prints the whole screen when the check
        // fails.
        assertTrue(shown, shown.contains("校园二手交易平台\n2019-03-02\n"));
        // The eight leading spaces are part of the expected text, so the significance must be
        // shown indented.
        assertTrue(shown, shown.contains("        方便学生") && shown.contains("SSM"));
    }
}
