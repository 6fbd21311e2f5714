/*
 * Dagger-style component that assembles the tipping presenter from three modules. Builder collects
 * a PaymentGraph, a ServiceLocator and a PaymentModule, and build() will not proceed until all
 * three are set. On each createPresenter() call the component builds a TippingViewModel from the
 * graph's money formatter, a ProductDeepLinkResolver over the selected-product action, and the
 * purchase-tip action.
 */
package app.tipping;

import app.bootstrap.ServiceLocator;
import app.payment3.FormatMoneyAction;
import actions.PurchaseTipAction;
import app.payment3.PaymentGraph;

import dagger.internal.Preconditions;

import deeplink.ProductDeepLinkResolver;

import payment.PaymentModule;

import product.GetSelectedProductAction;

public abstract class TippingComponentFactory {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private PaymentGraph featureModule;
        private ServiceLocator tipModule;
        private PaymentModule paymentModule;

        /**
         * Each missing module makes checkBuilderRequirement throw IllegalStateException naming its
         * class. Setters can run in any order, but none may be skipped.
         */
        public TippingComponent build() {
            Preconditions.checkBuilderRequirement(this.featureModule, PaymentGraph.class);
            Preconditions.checkBuilderRequirement(this.tipModule, ServiceLocator.class);
            Preconditions.checkBuilderRequirement(this.paymentModule, PaymentModule.class);
            return new TippingComponentImpl(this.featureModule, this.tipModule, this.paymentModule);
        }

        public Builder setFeatureModule(PaymentGraph paymentGraph) {
            // Null is rejected at set time with NullPointerException, before build() runs.
            this.featureModule = (PaymentGraph) Preconditions.checkNotNull(paymentGraph);
            return this;
        }

        public Builder setTipModule(ServiceLocator serviceLocator) {
            this.tipModule = (ServiceLocator) Preconditions.checkNotNull(serviceLocator);
            return this;
        }

        public Builder setPaymentModule(PaymentModule paymentModule) {
            this.paymentModule = (PaymentModule) Preconditions.checkNotNull(paymentModule);
            return this;
        }

        private Builder() {
        }
    }

    private static final class TippingComponentImpl implements TippingComponent {
        private final TippingComponentImpl self;
        private final PaymentModule paymentModule;
        private final PaymentGraph featureModule;

        /**
         * The returned presenter is a TippingViewModel; nothing is scoped, so each call builds a
         * new one.
         */
        @Override // app.tipping.TippingComponent
        public TippingPresenter createPresenter() {
            return createViewModel();
        }

        TippingComponentImpl(PaymentGraph paymentGraph, ServiceLocator serviceLocator, PaymentModule paymentModule) {
            this.self = this;
            this.featureModule = paymentGraph;
            this.paymentModule = paymentModule;
        }

        ProductDeepLinkResolver createTipContext() {
            // Each call makes a new resolver; a null action from the module throws
            // NullPointerException through checkNotNullFromComponent.
            return new ProductDeepLinkResolver((GetSelectedProductAction) Preconditions.checkNotNullFromComponent(this.paymentModule.getSelectedProductAction()));
        }

        TippingViewModel createViewModel() {
            return new TippingViewModel((FormatMoneyAction) Preconditions.checkNotNullFromComponent(this.featureModule.getFormatMoneyAction()), createTipContext(), (PurchaseTipAction) Preconditions.checkNotNullFromComponent(this.paymentModule.getPurchaseTipAction()));
        }
    }
}
