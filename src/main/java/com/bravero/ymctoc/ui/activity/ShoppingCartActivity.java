/*
 * Hosts the shopping cart screen: the static launcher opens it, initView sets the layout, and
 * processLogic adds a ShoppingCartFragment, created with newInstance(true), into the container
 * view.
 */
package com.bravero.ymctoc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.bravero.lc.R;
import com.bravero.ymctoc.ui.fragment.ShoppingCartFragment;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseNewActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shoppingcart);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // The fragment is added, not replaced, into R.id.container, which the
        // activity_shoppingcart layout must provide.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ShoppingCartFragment cartFragment = ShoppingCartFragment.newInstance(true);
        transaction.add(R.id.container, cartFragment);
        transaction.commit();
    }
}
