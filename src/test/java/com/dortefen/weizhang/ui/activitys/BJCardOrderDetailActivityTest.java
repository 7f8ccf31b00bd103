/*
 * Opens the detail screen for the logged-in user's first order, fetched through the app's
 * ServiceApi. It drives that screen's refund, feedback link and mailing-info editing. open stops
 * early unless the order is BJ00000002, because both tests check that order in the server's
 * bjcard_orders store. Refunding asks for confirmation showing the order id, sets status 8 and
 * returns RESULT_OK. Editing enables the fields, refuses a blank receiver and a short phone
 * number, saves a valid set and leaves edit mode. Back while editing asks before leaving.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BJCardBean;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An entry-card order's detail: refund, mailing info, feedback. */
public class BJCardOrderDetailActivityTest extends AppTest {

    /** The user's paid order (seeded), opened as the order list opens it. */
    private BJCardOrderDetailActivity open() throws Exception {
        login(server, "13800138000");
        BJCardBean paid = DataAccess.getServiceApi(RuntimeEnvironment.getApplication()).getBjCardOrders().getCardBeans().get(0);
        // Both tests assert against this order id in the store, so a different first order fails
        // here.
        assertEquals("BJ00000002", paid.getOrderId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BJCardOrderDetailActivity.class).putExtra("BEAN_TAG", paid);
        return Robolectric.buildActivity(BJCardOrderDetailActivity.class, intent).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void refundsAPaidOrderAndLinksToFeedback() throws Exception {
        final BJCardOrderDetailActivity detail = open();
        // The status texts are read from the parent of the top view, so its sibling texts are
        // included in order.
        assertEquals("[订单已支付][已支付，等待办理]", shown((View) detail.findViewById(R.id.bj_card_order_detail_top_cs).getParent()));
        assertTrue(detail.findViewById(R.id.bj_card_detail_refund).isShown());

        detail.findViewById(R.id.bj_card_detail_feedback).performClick();
        // Feedback only starts MoreFeedbackActivity; the detail screen stays open for the refund
        // that follows.
        assertEquals(MoreFeedbackActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.bj_card_detail_refund).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("[BJ00000002]"));
        ask.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8L, server.store("bjcard_orders").first("orderid", "BJ00000002").get("orderstatus"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // A second dialog reports the refund. The screen finishes only after that dialog is
        // dismissed and the looper settles.
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.dismiss();
        settle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editsTheMailingInfoWithItsChecks() throws Exception {
        final BJCardOrderDetailActivity detail = open();
        EditText receiver = field(detail, R.id.bj_card_deatil_content_receivere_info);
        assertFalse(receiver.isEnabled());
        detail.findViewById(R.id.bj_card_detail_modify).performClick();
        assertTrue(receiver.isEnabled() && detail.findViewById(R.id.bj_card_detail_save).isShown());

        receiver.setText(" ");
        detail.findViewById(R.id.bj_card_detail_save).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        // A blank receiver is refused before any request to the mail-info endpoint.
        assertTrue(server.log().find("api.prod.example", "/beijingcard/modfiyorderinfo/mail").isEmpty());

        receiver.setText("赵六");
        field(detail, R.id.bj_card_deatil_content_phonenum_info).setText("1380013");
        detail.findViewById(R.id.bj_card_detail_save).performClick();
        // The short phone number's toast is waited for, and the save button stays visible, so edit
        // mode survives the rejection.
        waitFor(() -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.bj_card_detail_save).isShown());

        field(detail, R.id.bj_card_deatil_content_phonenum_info).setText("13700137000");
        field(detail, R.id.bj_card_deatil_content_address_info).setText("天津市河西区友谊路20号");
        detail.findViewById(R.id.bj_card_detail_save).performClick();
        waitFor(() -> "邮寄信息已修改".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save hides the save button and disables the fields again.
        assertFalse(detail.findViewById(R.id.bj_card_detail_save).isShown() || receiver.isEnabled());
        Map<String, Object> order = server.store("bjcard_orders").first("orderid", "BJ00000002");
        assertEquals("赵六", order.get("receiver"));
        assertEquals("13700137000", order.get("phone"));
        assertEquals("天津市河西区友谊路20号", order.get("receiveraddress"));

        detail.findViewById(R.id.bj_card_detail_modify).performClick();
        // Back in edit mode does not finish the screen; only the dialog's positive button does.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(detail.isFinishing());
    }
}
