package app.res;

import app.reactive.Call;
import app.reactive.Observable;
import app.reactive.Signal;
import app.stream.Flow;

/**
 * Getters return raw Signal, Observable, Call and Flow types, so element types go unchecked by the
 * compiler. The void methods act on the screen directly and return nothing to check.
 */
public interface ScreenBindings {

    Signal getHeader();

    Signal getFooter();

    Observable getTitleView();

    Observable getIconView();

    Observable getSubtitleView();

    Observable getButtonView();

    Observable getImageView();

    Observable getLabelView();

    Observable getDividerView();

    Observable getBadgeView();

    void showLoading();

    Observable getCheckboxView();

    void hideLoading();

    Observable getProgressView();

    void clear();

    Observable getContainerView();

    void refresh();

    void dismiss();

    Observable getListView();

    Observable getEmptyView();

    void showMessage(String message);

    void showError(String message);

    void navigateBack();

    Observable getSearchView();

    Observable getHintView();

    Observable getAvatarView();

    void bindViews();

    Observable getMenuView();

    Call getAdapter();

    Observable getSwitchView();

    Observable getSpinnerView();

    void scrollToTop();

    void expand();

    Observable getCloseView();

    Observable getMoreView();

    void collapse();

    Flow getRouter();

    Observable getTabView();

    Flow getNavHost();

    void reset();

    Observable getRootView();

    Observable getFabView();

    Observable getSheetView();

    void startAnimation();

    Observable getFooterView();
}
