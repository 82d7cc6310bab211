/*
 * Drives the buyer's address screens through the app's own activities and checks both the screens
 * and the backend's tables. Each test logs in as the buyer and opens the list the way the settings
 * page does, through openFromSettings. Child screens are reached with follow, and their results
 * are handed back with deliverResult; for the address editor this goes through backTo, which also
 * resumes the list. Typing goes straight into the EditText fields, and the address list is reached
 * through its pull-to-refresh wrapper by list.
 */
package com.bravero.ymctoc.buy;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.activity.AddressAddActivity;
import com.bravero.ymctoc.ui.activity.AddressesActivity;
import com.bravero.ymctoc.ui.activity.ProvinceActivity;
import com.bravero.ymctoc.ui.widget.YmTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The buyer's addresses, managed from the settings page: one is added with its province, city and
 * district picked from the lists (a missing name or phone is refused first), edited and made the
 * default, and another deleted.
 */
public class AddressTest extends BuyTestCase {

    @Test
    public void anAddressIsAddedEditedMadeDefaultAndAnotherDeleted() {
        loginAsBuyer();
        AddressesActivity addresses = openFromSettings();
        assertTrue(texts(addresses).contains("张三  13800000001"));

        // a new address: no name, then no phone, is refused before anything is sent
        click(addresses, R.id.address_add_new_btn);
        AddressAddActivity add = follow(AddressAddActivity.class);
        click(add, R.id.button_send);
        assertEquals("请填写收货人姓名", lastToast());
        type(add, R.id.address_receipt_name, "王五");
        click(add, R.id.button_send);
        assertEquals("请填写正确的手机号码", lastToast());
        // received() holds the command names the backend got. No add_address among them shows that
        // both refusals happen on the device, before any request is sent.
        assertFalse(backend.received().contains("add_address"));

        type(add, R.id.address_add_phone, "13700000003");
        type(add, R.id.address_detail_addr_info, "文三路200号");
        click(add, R.id.address_province);
        ProvinceActivity areas = follow(ProvinceActivity.class);
        ListView areaList = (ListView) areas.findViewById(R.id.area_list);
        clickRow(areaList, "浙江省");
        clickRow(areaList, "杭州市");
        clickRow(areaList, "西湖区");
        // The picker's result is handed back to the editor by hand. Its three picks then read as
        // one joined label, province first, then city, then district.
        deliverResult(add, areas);
        assertEquals("浙江省杭州市西湖区", text(add, R.id.address_province));
        click(add, R.id.button_send);
        // Sending alone does not change the list. The editor's result reaches the list only
        // through backTo, and only then does the new row appear.
        backTo(addresses, add);

        // The backend stores the picked district by its id, not by its label.
        Map<String, Object> added = rows("addresses", "name", "王五").get(0);
        assertEquals("330106", added.get("districtId"));
        assertTrue(texts(addresses).contains("浙江省杭州市西湖区文三路200号"));

        // edited and made the default: it moves to the top, marked 默认
        clickRow(list(addresses), "王五  13700000003");
        AddressAddActivity edit = follow(AddressAddActivity.class);
        type(edit, R.id.address_detail_addr_info, "文三路201号");
        click(edit, R.id.address_default);
        click(edit, R.id.button_send);
        assertEquals("保存成功", lastToast());
        backTo(addresses, edit);
        assertEquals(Boolean.TRUE, added.get("isDefault"));
        assertEquals(Boolean.FALSE, row("addresses", "a1").get("isDefault"));
        List<String> texts = texts(addresses);
        // The edited row must now come before the former first address, with its default mark and
        // its edited street between them.
        CartTest.assertInOrder(texts, "王五  13700000003", "默认", "浙江省杭州市西湖区文三路201号", "张三  13800000001");

        // another deleted in edit mode
        clickText(addresses, "编辑");
        // around climbs from the row's name label to the nearest ancestor that holds a delete
        // button. The button pressed is therefore the one in that row and not in another row.
        click(around(withText(addresses.getWindow().getDecorView(), "李四  13900000002"), R.id.delete));
        // Nothing is removed until the confirm button in the dialog is pressed.
        clickInDialog("确定");
        assertTrue(rows("addresses", "name", "李四").isEmpty());
        assertFalse(texts(addresses).contains("李四  13900000002"));
    }

    @Test
    public void aTapOnTheFooterRowBesideItsButtonKeepsTheListOpen() {
        loginAsBuyer();
        AddressesActivity addresses = openFromSettings();
        ListView list = list(addresses);
        View footer = list.findViewById(R.id.address_add_new_btn);
        // Climbs from the add button to the list's direct child, which is the footer row itself.
        // getPositionForView needs that row, not a view nested inside it.
        while (footer.getParent() != list) {
            footer = (View) footer.getParent();
        }
        int position = list.getPositionForView(footer);
        // A tap on the row outside its button goes through the list's item click at the footer's
        // position. The list must stay open and keep its rows.
        list.performItemClick(footer, position, list.getItemIdAtPosition(position));
        settle();
        assertFalse(addresses.isFinishing());
        assertTrue(texts(addresses).contains("张三  13800000001"));
    }

    @Test
    public void aProvinceWithoutCitiesPickedAfterGoingBackCarriesNoEarlierCity() {
        // A level-1 area with no children, inserted before login so that the picker lists it among
        // the provinces.
        Map<String, Object> noCities = new java.util.HashMap<String, Object>();
        noCities.put("id", "990000");
        noCities.put("name", "海外");
        noCities.put("level", 1);
        backend.state().insert("areas", noCities);
        loginAsBuyer();
        AddressesActivity addresses = openFromSettings();
        click(addresses, R.id.address_add_new_btn);
        AddressAddActivity add = follow(AddressAddActivity.class);
        click(add, R.id.address_province);
        ProvinceActivity areas = follow(ProvinceActivity.class);
        ListView areaList = (ListView) areas.findViewById(R.id.area_list);
        clickRow(areaList, "浙江省");
        clickRow(areaList, "杭州市");
        View back = ((YmTitleBar) areas.findViewById(R.id.title_bar)).getLeftButton();
        // The two presses leave the city list and then the district list. This returns to the
        // provinces with a city already picked once.
        click(back);
        click(back);
        clickRow(areaList, "海外");
        deliverResult(add, areas);
        // The label must hold only the childless province; a city left over from the earlier pass
        // would be appended after it.
        assertEquals("海外", text(add, R.id.address_province));
    }

    /** The address list as the settings page opens it. */
    private AddressesActivity openFromSettings() {
        // The extras mirror what the settings page sends: no address id, no result asked for, and
        // the settings page as the page it came from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressesActivity.class);
        intent.putExtra("address_id", (String) null);
        intent.putExtra("result_flag", false);
        intent.putExtra("fromPage", "settingActivity");
        return launch(intent, AddressesActivity.class);
    }

    private static ListView list(AddressesActivity addresses) {
        return ((PullToRefreshListView) addresses.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Sets the text directly, without simulating key presses.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Back on the list once the editor closed: its result, then the list resumes. */
    private void backTo(AddressesActivity addresses, Activity editor) {
        // The result goes first and the resume second, the order in which Android itself calls
        // them. settle then runs whatever work the resume queued.
        deliverResult(addresses, editor);
        new Instrumentation().callActivityOnResume(addresses);
        settle();
    }
}
