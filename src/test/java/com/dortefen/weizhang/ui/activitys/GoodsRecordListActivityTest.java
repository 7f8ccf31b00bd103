/*
 * Checks the prize list screen against the test server's stores. Each test logs a user in, inserts
 * goods_records rows (and sometimes a mail address), opens the list from a bare host activity and
 * reads rows through the list's adapter. The first test follows a tap into the address editor,
 * saves an edited address and hands the editor's result back to the list so the row updates. The
 * second covers an empty list and a shipped prize, and the third shows a refused save leaving the
 * editor open and the record without an address.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.testing.AppTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Json;

/** Won prizes and their delivery address. */
public class GoodsRecordListActivityTest extends AppTest {

    /**
     * Launches through GoodsRecordListActivity.start from a plain set-up Activity, the way the
     * screen is started in the app. It then uses next to pick up the GoodsRecordListActivity
     * started from that host.
     */
    private GoodsRecordListActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsRecordListActivity.start(host, "2");
        return next(host, GoodsRecordListActivity.class);
    }

    /**
     * Builds the view for one position with no recycled view and flattens its texts with shown,
     * which brackets each text. Callers strip "[]" so empty text views do not affect the
     * comparison.
     */
    private static String row(ListView list, int position) {
        return shown(list.getAdapter().getView(position, null, list));
    }

    private static String field(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void givesAPrizeItsDeliveryAddress() throws Exception {
        Map<String, Object> user = login(server, "13200001111");
        Map<String, Object> prize = server.store("goods_records").insert(Json.map("userid", user.get("id"), "name", "洗车券", "pic", "", "state", 1));
        server.store("mail_addresses").insert(Json.map("userid", user.get("id"), "receiver", "王五",
                "receivermobile", "13200001111", "receiveraddress", "广州市天河区体育西路4号"));
        final GoodsRecordListActivity prizes = open();
        final ListView list = (ListView) prizes.findViewById(R.id.goods_record_listview);
        // One prize was inserted, yet the test waits for a count of 2, so the adapter holds one
        // item beyond the prize rows. The wait also makes sure the server reply has reached the
        // list before rows are read.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // With state 1 and no address on the record, the row offers to add an address and shows
        // the prize as not yet sent.
        assertEquals("[洗车券][添加收货地址][待发货]", row(list, 0).replace("[]", ""));

        list.performItemClick(null, 0, 0);
        // The intent is only peeked, so next can still take the same started activity. It is kept
        // so the editor's result can be handed back to the list at the end.
        Intent edit = shadowOf(prizes).peekNextStartedActivityForResult().intent;
        final GoodsAddressEditActivity address = next(prizes, GoodsAddressEditActivity.class);
        // The editor fills its fields from the user's stored mail address, so the receiver name
        // appearing shows that load has finished.
        waitFor(() -> "王五".equals(field(address, R.id.mailaddress_person_edittext)));
        assertEquals("13200001111", field(address, R.id.mailaddress_phone_edittext));
        ((EditText) address.findViewById(R.id.mailaddress_address_edittext)).setText("广州市越秀区中山五路5号");
        address.findViewById(R.id.goods_edit_commit_btn).performClick();
        waitFor(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        // After the save, the stored record carries the edited address, and the last update
        // request named this record's id.
        assertEquals("广州市越秀区中山五路5号", prize.get("address"));
        assertEquals(String.valueOf(prize.get("id")), server.log().last("/coupon/updategoodsrecord").param("id"));

        // The editor's result is delivered to the list by hand with receiveResult. The wait below
        // then shows the list reloading and showing the new address.
        shadowOf(prizes).receiveResult(edit, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        waitFor(() -> row(list, 0).contains("收货地址：广州市越秀区中山五路5号"));
    }

    @Test
    public void noPrizesSaySoAndASentPrizeKeepsItsAddress() throws Exception {
        Map<String, Object> user = login(server, "13200002222");
        final GoodsRecordListActivity empty = open();
        // With no records, the loading layout shows the empty-list text in place of rows.
        waitFor(() -> shown(empty.findViewById(R.id.goods_record_loading_layout)).contains("还没有奖品，快去参加活动吧"));

        server.store("goods_records").insert(Json.map("userid", user.get("id"), "name", "车载手机支架", "pic", "", "state", 2,
                "username", "赵六", "phone", "13200002222", "address", "深圳市南山区科技园6号"));
        // A fresh screen is opened after the insert so the list loads again and includes the new
        // record.
        final GoodsRecordListActivity prizes = open();
        final ListView list = (ListView) prizes.findViewById(R.id.goods_record_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A state 2 record with receiver data shows phone, name and address, and is marked as
        // sent.
        assertEquals("[车载手机支架][13200002222][赵六][收货地址：深圳市南山区科技园6号][已发货]", row(list, 0).replace("[]", ""));
        list.performItemClick(null, 0, 0);
        // Tapping a sent prize starts nothing, so its address cannot be edited from here.
        assertNull(shadowOf(prizes).getNextStartedActivity());
    }

    @Test
    public void anAddressTheServerRefusesKeepsTheForm() throws Exception {
        Map<String, Object> user = login(server, "13200003333");
        server.store("goods_records").insert(Json.map("userid", user.get("id"), "name", "洗车券", "pic", "", "state", 1));
        final GoodsRecordListActivity prizes = open();
        final ListView list = (ListView) prizes.findViewById(R.id.goods_record_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        final GoodsAddressEditActivity address = next(prizes, GoodsAddressEditActivity.class);
        // Settles before typing, so anything the editor loads on start is in place before the
        // fields are overwritten.
        settle();
        ((EditText) address.findViewById(R.id.mailaddress_person_edittext)).setText("孙七");
        ((EditText) address.findViewById(R.id.mailaddress_phone_edittext)).setText("1320000333x");
        ((EditText) address.findViewById(R.id.mailaddress_address_edittext)).setText("杭州市西湖区文三路7号");
        // The phone value is not all digits. The test expects the server to refuse this update.
        address.findViewById(R.id.goods_edit_commit_btn).performClick();
        // First waits for the request to be logged, then settles so the refusal reply is handled
        // before the checks.
        waitFor(() -> server.log().last("/coupon/updategoodsrecord") != null);
        settle();
        // The refusal shows as the generic network error toast. The editor does not finish, and
        // the stored record gets no address.
        assertEquals(address.getString(R.string.public_error_network), ShadowToast.getTextOfLatestToast());
        assertFalse(address.isFinishing());
        assertNull(server.store("goods_records").first("userid", user.get("id")).get("address"));
    }
}
