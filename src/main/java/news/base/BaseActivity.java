/*
 * Fixes the setup order of each screen in onCreate: the content view from getLayoutId(), then the
 * presenter from createPresenter(), then initView() and initData(), so both init steps can already
 * find the views and use the presenter.
 */
package news.base;

import android.app.Activity;
import android.os.Bundle;

import news.presenter.BasePresenter;

/**
 * 页面基类：设置布局，创建 presenter，然后 initView、initData
 */
public abstract class BaseActivity<P extends BasePresenter> extends Activity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();
}
