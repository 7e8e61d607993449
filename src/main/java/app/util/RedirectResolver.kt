/*
 * Opens a URL in a given package. It first resolves the URL over the network when redirectCheckUrl
 * contains "_redirect". openUrlFollowingRedirect chooses the path. resolveRedirect fetches the URL
 * on the IO scheduler, then hands the target to its callback on the main thread, and the callback
 * opens it through Utils2.
 */
package app.util

import android.content.Context
import app.network.ApiClient2
import com.quadarix.bobblesdk.core.executor.BobbleSchedulers
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.Response

object RedirectResolver {
    @JvmStatic
    fun openUrlFollowingRedirect(
        packageName: String,
        redirectCheckUrl: String?,
        url: String?,
        context: Context
    ) {
        val isFdu = redirectCheckUrl?.contains("_redirect");
        // isFdu is null when redirectCheckUrl is null, so the comparison with true treats that
        // case as no redirect. A null or empty url also skips resolution.
        if (!url.isNullOrEmpty() && isFdu == true) {
            resolveRedirect(url) { dynamicUrl ->
                Utils2.openUriInPackage(packageName, context, dynamicUrl)
            }
        } else {
            // The url is passed as given here, which may be null or empty.
            Utils2.openUriInPackage(packageName, context, url)
        }
    }

    private fun resolveRedirect(url: String, onResolved: (String) -> Unit) {
        ApiClient2.fetch(url)
            .subscribeOn(BobbleSchedulers.io()) // Perform network call on the IO thread
            .observeOn(BobbleSchedulers.main()) // Ensure UI updates happen on the main thread
            .subscribe(object : SingleObserver<Response<Unit>> {
                // Any status other than 308, such as 200 or 302, calls nothing, so no URL is
                // opened.
                override fun onSuccess(response: Response<Unit>) {
                    // Only a permanent redirect carries the resolved target
                    if (response.code() == 308) {
                        // If the location header is missing, the original url is opened instead.
                        val finalUrl = response.headers().get("location") ?: url
                        onResolved(finalUrl)
                    }
                }

                override fun onError(e: Throwable) {
                    // A network failure is only logged, and nothing is opened.
                    Utils2.logError("Network call failed: message", e)
                }

                // The Disposable is not stored, so the request cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }


            })

    }
}
