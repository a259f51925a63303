package au.com.fenleno

/**
 * The app's Adyen account: the public key that encrypts card fields ("<exponent hex>|<modulus hex>"), the client key of
 * the checkout components and the merchant account that Google Pay pays. Each holds a placeholder until an integrator
 * sets the account's values, before the first payment (see the README); they are read at each use.
 */
object AdyenSettings {
    /**
     * Declared var so that an integrator or a test can set them at runtime rather than at build
     * time.
     */
    var publicKey = "YOUR_ADYEN_PUBLIC_KEY"
    var clientKey = "YOUR_ADYEN_CLIENT_KEY"
    var merchantAccount = "YOUR_ADYEN_MERCHANT_ACCOUNT"
}
