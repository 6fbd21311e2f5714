/*
 * Component entry point that creates a TippingPresenter.
 */
package app.tipping;

public interface TippingComponent {
    TippingPresenter createPresenter();
}
