/*
 * Full-width search dialog at the top of the screen that lists lockable apps matching the typed
 * text. Each text change either clears the list when the field is empty or asks AppListLoader for
 * matches by key and hands the resulting list to the adapter. commitLocks forwards to the adapter
 * once the views exist.
 */
package com.lorvono.applock.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.lorvono.applock.bean.CommLockInfo;
import com.lorvono.ui.view.MyLinearLayoutManager;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppListLoader;
import unnamed.AppLockAdapter;
import unnamed.LockListCallbacks;

public class SearchDialog extends BaseDialog implements LockListCallbacks.LockListListener {

    private RecyclerView resultList;
    private EditText searchInput;
    private AppLockAdapter adapter;
    private AppListLoader searcher;
    /**
     * The constructor's context, kept for the loader, layout manager and adapter.
     */
    private Context context2;

    public SearchDialog(Context context) {
        super(context);
        context2 = context;
    }

    /**
     * Left empty; results of searches typed here arrive through the listener passed to loadByKey.
     */
    @Override
    public void onLoaded(List<CommLockInfo> list) {

    }

    @Override
    protected float getWidthRatio() {
        return 1f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected void initViews() {
        searcher = new AppListLoader(this, context2);
        resultList = (RecyclerView) findViewById(R.id.recycler_view);
        searchInput = (EditText) findViewById(R.id.edit_search);
        resultList.setLayoutManager(new MyLinearLayoutManager(context2));
        adapter = new AppLockAdapter(context2);
        resultList.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query empties the list without calling the loader.
                if (s.length() == 0) {
                    adapter.setData(new ArrayList<CommLockInfo>());
                } else {
                    searcher.loadByKey(s.toString(), new AppListLoader.LoadResultListener() {
                        @Override
                        public void onResult(List<CommLockInfo> list) {
                            // Replaces the adapter's data with whatever list the loader reports.
                            adapter.setData(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * Locks what was switched on here before a pattern existed.
     */
    public void commitLocks() {
        // adapter stays null until initViews runs from onCreate, so calling this before the dialog
        // is first shown does nothing.
        if (adapter != null) {
            adapter.commitLocks();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the window to the top of the screen by changing the attributes object in place.
        getWindow().getAttributes().gravity = Gravity.TOP;
    }
}
