/*
 * Opens product p1's comments through the activity's static starter and checks listing, posting,
 * deleting and replying by what the screen shows, by the toast and by the comments table in the
 * backend state. Input is refused at both ends: blank text gets the empty-content toast and no
 * send_message_lq request reaches the backend, while 141 characters get the 140-character toast
 * and no row is stored. Rows and dialog items are picked by position, so the tests depend on the
 * seeded comment order and on the order of the action dialog's items.
 */
package com.bravero.ymctoc.product;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravero.lc.R;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.Product;
import com.bravero.ymctoc.ui.activity.GoodsCommentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A product's comments: listed, posted, deleted; an empty one is refused. */
public class GoodsCommentTest extends ProductTestCase {

    @Test
    public void aCommentIsPostedListedAndDeletedAndAnEmptyOneIsRefused() {
        loginAsBuyer();
        GoodsCommentActivity comments = open("p1");
        List<String> texts = texts(comments);
        assertTrue(texts.toString(), texts.contains("这条裙子有M码吗？"));
        assertTrue(texts.contains("回复了小买家:有的，欢迎选购"));

        TextView input = (TextView) comments.findViewById(R.id.talking_edit);
        // Three spaces count as empty content: the refusal toast shows and the backend receives no
        // send request.
        input.setText("   ");
        click(comments, R.id.send_button);
        assertEquals("评论内容不能为空", lastToast());
        assertFalse(backend.received().contains("send_message_lq"));

        input.setText("可以发顺丰吗？");
        click(comments, R.id.send_button);
        assertEquals("评论成功", lastToast());
        assertTrue(texts(comments).contains("可以发顺丰吗？"));
        // The id the backend gave the new comment, kept to confirm after deletion that the row is
        // gone.
        String id = (String) backend.state().findBy("comments", "content", "可以发顺丰吗？").get("id");

        // the newest comment is the list's first row (row 0 is the pull-to-refresh header)
        ListView list = (ListView) comments.findViewById(android.R.id.list);
        // The just-posted comment is now the newest, so it sits at position 1 right under the
        // header; the first item of its action dialog deletes it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog actions = ShadowDialog.getLatestDialog();
        ListView items = (ListView) actions.findViewById(R.id.ymdialog_listview);
        items.performItemClick(items.getChildAt(0), 0, 0);   // 删除
        settle();
        // Deleting asks again in a second dialog, whose right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_right_button).performClick();
        settle();

        assertEquals("评论已删除", lastToast());
        assertNull(backend.state().find("comments", id));
        assertFalse(texts(comments).contains("可以发顺丰吗？"));
    }

    @Test
    public void aReplyNamesTheCommentItAnswersAndTheServerRefusesAnOverlongComment() {
        loginAsBuyer();
        GoodsCommentActivity comments = open("p1");
        // the seller's answer (the newest comment) can only be replied to by the buyer
        ListView list = (ListView) comments.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ymdialog_listview);
        // The buyer is offered only these two items on the seller's comment, with no delete; the
        // first opens the reply dialog.
        assertEquals(2, items.getAdapter().getCount());   // 回复, 取消
        items.performItemClick(items.getChildAt(0), 0, 0);
        settle();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.talking_edit)).setText("好的，谢谢");
        click(reply.findViewById(R.id.send_button));
        assertEquals("评论成功", lastToast());
        assertTrue(texts(comments).toString(), texts(comments).contains("回复了好店铺:好的，谢谢"));
        // The stored reply carries replyId cm2, the id of the seller's comment that was tapped.
        assertEquals("cm2", backend.state().findBy("comments", "content", "好的，谢谢").get("replyId"));

        StringBuilder overlong = new StringBuilder();
        // 141 copies of one character, one more than the 140 the refusal toast names.
        for (int i = 0; i < 141; i++) {
            overlong.append('评');
        }
        ((TextView) comments.findViewById(R.id.talking_edit)).setText(overlong);
        click(comments, R.id.send_button);
        assertEquals("评论不能超过140字", lastToast());
        assertNull(backend.state().findBy("comments", "content", overlong.toString()));
    }

    /**
     * Builds a Product holding only its id and its seller's id, read from the products table,
     * hands it to startGoodsCommentActivity, and returns the comments screen that call started.
     */
    private GoodsCommentActivity open(String productId) {
        Product product = new Product();
        product.setId(productId);
        product.seller = new BaseUser();
        product.seller.id = (String) backend.state().find("products", productId).get("sellerId");
        GoodsCommentActivity.startGoodsCommentActivity(RuntimeEnvironment.getApplication(), product);
        return follow(GoodsCommentActivity.class);
    }
}
