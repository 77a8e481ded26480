/*
 * Hosts one fragment page per activity instance. open packs the page class name and its argument
 * bundle into an intent. onCreate resolves that class by name and places it, through the inherited
 * openPage, into the bare container that the base class builds for layout id 0. toBundle builds
 * the argument bundle for every page-opening helper.
 */
package com.torleto.pt.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面容器Activity：openNewPage 打开的页面都放在这里
 */
public class BaseActivity extends MyRxAppCompatActivity {

    public static final String KEY_PAGE = "page_class";
    public static final String KEY_ARGS = "page_args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start: after recreation the fragment manager restores the page
        // itself, and opening it again would stack a second copy.
        if (savedInstanceState == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Fragment> page = (Class<? extends Fragment>) Class.forName(getIntent().getStringExtra(KEY_PAGE));
                Bundle args = getIntent().getBundleExtra(KEY_ARGS);
                openPage(page, args == null ? new Bundle() : args);
            } catch (ClassNotFoundException e) {
                finish();
            }
        }
    }

    static void open(Context context, Class<? extends Fragment> page, Bundle args) {
        Intent intent = new Intent(context, BaseActivity.class)
                .putExtra(KEY_PAGE, page.getName())
                .putExtra(KEY_ARGS, args);
        // Starting an activity from a context that is not an activity needs a new task, or the
        // platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 页面参数：按值的类型放入 Bundle
     */
    static Bundle toBundle(String key, Object value) {
        Bundle bundle = new Bundle();
        // Order matters. Boxed numbers, booleans and strings are also Serializable, and a
        // Parcelable may be too, so they are tested first to get typed entries. A null or
        // unsupported value yields an empty bundle. Only a List that is not Serializable reaches
        // the last branch, and it is copied into an ArrayList.
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof List) {
            bundle.putSerializable(key, new ArrayList<>((List<?>) value));
        }
        return bundle;
    }
}
