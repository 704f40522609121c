package news.presenter;

/**
 * 页面的 presenter 基类
 */
public class BasePresenter {
}
