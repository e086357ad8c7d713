package com.bratatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratatix.R;
import com.bratatix.Screens;
import com.bratatix.ShownTexts;
import com.bratatix.TestServer;
import com.bratatix.TopicScreens;
import com.bratatix.ui.FrameworkActivity;
import com.bratatix.ui.main.CreatShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void boardListsPinnedAndSharedTopicsAndFiltersByType() {
        TestServer.start("{\"TypeModel\":[{\"typeId\":\"1\",\"typeName\":\"Android\"},{\"typeId\":\"2\",\"typeName\":\"JavaWeb\"}],"
                + "\"TopicModel\":[{\"topicId\":\"9\",\"topicTitle\":\"分享须知\",\"topicIsTop\":\"1\",\"topicImage\":\"\",\"topicState\":\"2\"},"
                + "{\"topicId\":\"8\",\"topicTitle\":\"安卓源码合集\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\",\"topicChoiceType\":\"1\"},"
                + "{\"topicId\":\"7\",\"topicTitle\":\"SSH 教程\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"2\",\"topicChoiceType\":\"2\"},"
                + "{\"topicId\":\"6\",\"topicTitle\":\"求一个商城\",\"topicIsTop\":\"0\",\"topicImage\":\"\",\"topicState\":\"1\"}]}");
        FrameworkActivity activity = Screens.main();
        View page = Screens.page(activity, "分享").getView();
        final ListView list = page.findViewById(R.id.listview);
        TestServer.await(() -> ShownTexts.rows(list).contains("SSH 教程"));
        String shown = ShownTexts.rows(list);
        assertTrue(shown.contains("分享须知"));
        assertTrue(shown.contains("安卓源码合集"));
        assertFalse(shown.contains("求一个商城"));

        ((CheckBox) page.findViewById(R.id.mbtnShare)).setChecked(true);
        final ListView types = page.findViewById(R.id.mListMessage);
        TestServer.await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        types.performItemClick(null, 1, 1);
        TestServer.await(() -> !ShownTexts.rows(list).contains("安卓源码合集"));
        assertTrue(ShownTexts.rows(list).contains("SSH 教程"));
        assertEquals(View.GONE, page.findViewById(R.id.mllShowType).getVisibility());

        page.findViewById(R.id.mivCreateTopic).performClick();
        assertEquals(CreatShareActivity.class.getName(), TopicScreens.nextStarted().getComponent().getClassName());
    }
}
