// Stand-in for the app-store billing client, which no registry here serves: it holds no purchase,
// so every product answers unpaid. Open, so that a test alone can play a paid user.
package billing

open class BillingProcessor {
    open fun isPurchased(productId: String): Boolean = false
}
