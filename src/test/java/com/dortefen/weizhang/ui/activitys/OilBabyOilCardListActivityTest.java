/*
 * Robolectric tests for the oil-card list as it is opened from the fuel-voucher confirm page,
 * checked against the stub server's card store and request log. Each test logs a user in, builds
 * the confirm page through confirm(), clicks through to the list and, where needed, the add-card
 * form. It then passes results back up by hand, because Robolectric does not deliver activity
 * results between activities itself. The request intent is captured with
 * peekNextStartedActivityForResult before next takes the child, and the child's result intent is
 * later given to receiveResult on the parent.
 */
package com.dortefen.weizhang.ui.activitys;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.login;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.next;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.settle;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.shown;
import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's oil cards, chosen or added from the confirm page. */
public class OilBabyOilCardListActivityTest extends AppTest {

    /**
     * Builds a confirm page whose intent carries, under DATA_KEY, what the service API's
     * submitOilBabyOrder("101") returns; setup() takes the activity through create, start and
     * resume so its views can be clicked at once.
     */
    private OilBabyConfirmOrderActivity confirm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OilBabyConfirmOrderActivity.class)
                .putExtra("DATA_KEY", DataAccess.getServiceApi(RuntimeEnvironment.getApplication()).submitOilBabyOrder("101"));
        return Robolectric.buildActivity(OilBabyConfirmOrderActivity.class, intent).setup().get();
    }

    /**
     * Both fields are set on every call, so each attempt replaces the earlier text rather than
     * adding to it; the click then runs the form's own checks.
     */
    private static void add(Activity add, String number, String again) {
        ((EditText) add.findViewById(R.id.ob_card_add_num)).setText(number);
        ((EditText) add.findViewById(R.id.ob_card_add_num_confirm)).setText(again);
        add.findViewById(R.id.ob_card_add_btn).performClick();
    }

    @Test
    public void addsACardWithItsChecksAndItComesBackToTheOrder() throws Exception {
        login(server, "13900006666");
        OilBabyConfirmOrderActivity confirm = confirm();
        // The agreement icon is clicked but no card is chosen yet, so buying must be refused with
        // the add-card toast.
        confirm.findViewById(R.id.ob_co_add_card_agree_iv).performClick();
        confirm.findViewById(R.id.ob_co_bottom_combo_view).findViewById(R.id.oc_common_bottom_btn).performClick();
        assertEquals("请先添加加油卡再购买充值套餐~", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.ob_co_add_card_tv).performClick();
        // Peeking leaves the started intent in place; it is kept as the request the list's result
        // is handed back against at the end.
        Intent toList = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        final OilBabyOilCardListActivity list = next(confirm, OilBabyOilCardListActivity.class);
        // The list counts as loaded once the stub server has logged the card-list request, and
        // settle lets the answer reach the views. For this user the tip stays hidden, while the
        // other test, which lists a card, waits for the tip to show.
        waitFor(() -> !server.log().find("api.prod.example", "/jiayoubao/oilcardlist").isEmpty());
        settle();
        assertFalse(list.findViewById(R.id.ob_card_list_tip_tv).isShown());

        list.findViewById(R.id.ob_card_add_card).performClick();
        Intent toAdd = shadowOf(list).peekNextStartedActivityForResult().intent;
        final OilBabyAddCardActivity add = next(list, OilBabyAddCardActivity.class);
        // The two numbers differ only in their last digit, so the form rejects them and the toast
        // is asserted at once, without waiting.
        add(add, "1000113200009876543", "1000113200009876544");
        assertEquals("请输入正确卡号", ShadowToast.getTextOfLatestToast());
        // The numbers match but are only nine digits long; this rejection comes later, so the test
        // waits for its toast and then checks that the form is still open.
        add(add, "123456789", "123456789");
        waitFor(() -> "卡号有误，请输入19位中石化或16位中石油加油卡卡号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // A matching 19-digit number is accepted: the form finishes itself, and the store records
        // the card under the logged-in mobile together with its card name.
        add(add, "1000113200009876543", "1000113200009876543");
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("中国石化加油卡", server.store("jiayoubao_cards").first("mobile", "13900006666").get("cardname"));

        // Giving the add form's result to the list makes the list finish as well, and the list's
        // result in turn puts the new number on the confirm page.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(confirm).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("[1000113200009876543]", shown(confirm.findViewById(R.id.ob_co_add_card_tv)));
    }

    @Test
    public void listsTheUsersCardsAndPicksOneOrNone() throws Exception {
        login(server, "13800138000");
        final OilBabyConfirmOrderActivity confirm = confirm();
        confirm.findViewById(R.id.ob_co_add_card_tv).performClick();
        Intent toList = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        final OilBabyOilCardListActivity list = next(confirm, OilBabyOilCardListActivity.class);
        final ListView cards = (ListView) list.findViewById(R.id.ob_card_list_lv);
        // The tip becoming visible is taken as the sign that this user's card list has loaded;
        // settle then lets the rows be laid out so getChildAt(0) exists.
        waitFor(() -> list.findViewById(R.id.ob_card_list_tip_tv).isShown());
        settle();
        assertEquals("[中国石化加油卡][1000113200001234567]", shown(cards.getChildAt(0)));

        // Choosing no card still returns a result, and the confirm page shows the
        // pay-first-bind-later label.
        list.findViewById(R.id.ob_card_no_add_card).performClick();
        shadowOf(confirm).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("[暂不绑定油卡，付款后绑定]", shown(confirm.findViewById(R.id.ob_co_add_card_tv)));

        confirm.findViewById(R.id.ob_co_add_card_tv).performClick();
        // A new list instance opens from the same click; toList from the first opening is reused
        // as the request when its result is handed back.
        final OilBabyOilCardListActivity again = next(confirm, OilBabyOilCardListActivity.class);
        final ListView cards2 = (ListView) again.findViewById(R.id.ob_card_list_lv);
        waitFor(() -> again.findViewById(R.id.ob_card_list_tip_tv).isShown());
        settle();
        // Picking row 0 sets its number in the result under reqult_oil_card_num, spelled as the
        // code spells it, and the confirm page then shows that number.
        cards2.performItemClick(cards2.getChildAt(0), 0, 0);
        assertEquals("1000113200001234567", shadowOf(again).getResultIntent().getStringExtra("reqult_oil_card_num"));
        shadowOf(confirm).receiveResult(toList, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertEquals("[1000113200001234567]", shown(confirm.findViewById(R.id.ob_co_add_card_tv)));
    }
}
