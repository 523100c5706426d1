/*
 * Declares one injection method that takes a RateUsDialog instance.
 */
package app.ui;

public interface RateUsFragmentInjector {

    public abstract void injectRateUsFragment(RateUsDialog fragment);
}
