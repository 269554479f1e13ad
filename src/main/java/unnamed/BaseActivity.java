package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * onCreate sets the layout from getLayoutId, then calls initStatusBar, initData, initView,
 * initContent, initViews and initListeners in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    public void initStatusBar() {
    }

    public void initView() {
    }

    public void initContent() {
    }

    public void setStatusBarColor(int color) {
        StatusBarUtils.setStatusBarColor(this, color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBar();

        initData(savedInstanceState);
        initView();
        initContent();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super is not called, so no view state is saved and restored state arrives without it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }
}
