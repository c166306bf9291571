package com.dravonor.android.myarea.exhibitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.dravonor.android.MainActivity;
import com.dravonor.android.R;
import com.dravonor.android.StubServerRule;
import com.dravonor.android.database.bean.ExhibitorSmall;
import com.dravonor.android.myarea.MyAreaTestAccess;
import com.dravonor.android.network.ResultCallback;
import com.dravonor.android.network.ViOroNetworkManager;
import com.dravonor.android.views.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Job 12: the favourite exhibitors, reordered by a drag (undone on a server error) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyExhibitorsFragmentTest {

    private static final String MARIO = "mario.rossi@example.com";

    @Rule
    public StubServerRule rule = new StubServerRule();

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        MyAreaTestAccess.forgetSingletons();
    }

    @After
    public void tearDown() {
        MyAreaTestAccess.close(controller);
    }

    @Test
    public void favouritesAreListedReorderedByDragAndDeleted() throws Exception {
        MyAreaTestAccess.login(MARIO, "secret1");
        controller = MyAreaTestAccess.openMyArea();
        final MainActivity main = controller.get();
        main.findViewById(R.id.my_exhibitor).performClick();
        StubServerRule.idleUntil(() -> list(main) != null && codes(list(main)).size() == 2 && list(main).getChildCount() == 2);
        assertEquals("[103, 101]", codes(list(main)).toString());

        drag(list(main), 0, 1);
        assertEquals("[101, 103]", codes(list(main)).toString());
        StubServerRule.idleUntil(() -> rule.server.userState(MARIO).contains("\"favourites\":[101,103]"));

        // 101 is no longer a favourite on the server: the move fails and the list is put back
        final AtomicBoolean deleted = new AtomicBoolean();
        ViOroNetworkManager.getInstance(main).deletePreferred(101, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                deleted.set(true);
            }

            @Override
            public void onError(int code) {
            }
        });
        StubServerRule.idleUntil(deleted::get);
        drag(list(main), 0, 1);
        StubServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[101, 103]", codes(list(main)).toString());
        ShadowDialog.getLatestDialog().dismiss();

        // long-press, delete: gone on the server and from the list
        final DragSortListView list = list(main);
        list.getChildAt(1).performLongClick();
        main.getSupportFragmentManager().executePendingTransactions();
        DialogFragment actions = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MyExhibitorsDialogActionMode.TAG);
        assertNotNull(actions);
        actions.getView().findViewById(R.id.delete).performClick();
        StubServerRule.idleUntil(() -> codes(list(main)).size() == 1);
        assertEquals("[101]", codes(list(main)).toString());
        assertTrue(rule.server.userState(MARIO).contains("\"favourites\":[]"));
    }

    private static DragSortListView list(MainActivity main) {
        return (DragSortListView) main.findViewById(R.id.my_exhibitors_list);
    }

    private static List<Integer> codes(DragSortListView list) {
        List<Integer> codes = new ArrayList<>();
        ListAdapter adapter = list.getInputAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            codes.add(((ExhibitorSmall) adapter.getItem(i)).getCodiceCatalogo());
        }
        return codes;
    }

    /** Presses the row's drag handle, moves to the other row's middle and lets go. */
    private static void drag(DragSortListView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag_handle);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, (y + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, (Integer) step[0], x, (Float) step[1], 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
