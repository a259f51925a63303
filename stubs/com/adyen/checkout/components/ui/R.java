/* Stand-in for the R class of Adyen's ui-core, which its AAR doesn't carry: the one attribute the redirect reads. */
package com.adyen.checkout.components.ui;

public final class R {
    public static final class attr {
        public static final int colorPrimary = android.R.attr.colorPrimary;
    }
}
