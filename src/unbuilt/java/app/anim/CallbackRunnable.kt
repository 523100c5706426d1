/*
 * Dispatches one deferred call picked by callType, casting params1 and params2 to what that branch
 * needs. Type 0 starts the fade-in for a batch of added RecyclerView holders on an
 * ExplosionItemAnimator. Types 1 to 7 pass both params to fixed static methods. Every other value
 * runs params1 as a Runnable and reports any Exception to the handler in params2.
 */
package app.anim

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.errors.ErrorReporter
import com.applovin.impl.a3_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.mediation.g_2
import com.applovin.impl.s2_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.t2_2
import com.applovin.impl.y4_2
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener

// Runs one of several deferred tasks, chosen by callType.
public class CallbackRunnable(@JvmField val callType: Int, @JvmField val params1: Any?, @JvmField val params2: Any?) :
    Runnable {

    override fun run() {
        when (callType) {
            0 -> {
                for(item in (params1 as ArrayList<RecyclerView.ViewHolder>)) {
                    item.itemView.let {
                        // Each holder is put in addAnimations before start() is called, so it is
                        // already tracked when its listener first runs; the fade goes to full
                        // alpha over the animator's addDuration.
                        var anim = it.animate()
                        (params2 as ExplosionItemAnimator)
                            .addAnimations.add(item)
                        anim.alpha(1f).setDuration(params2.addDuration).setListener(
                            AddAnimatorListener(it, anim, item, params2)
                        ).start()
                    }
                }
                (params1 as ArrayList<RecyclerView.ViewHolder>).clear()
                (params2 as ExplosionItemAnimator).additionsList.remove(params1)
            }
            1 -> {
                // The nullable casts in types 1 to 7 let null params reach the callee, but a param
                // of the wrong type still throws ClassCastException.
                l2_2.e(
                    params1 as AppLovinAdDisplayListener?,
                    params2 as AppLovinAd?
                )
            }
            2 -> {
                MaxAdViewImpl.b(
                    params1 as MaxAdViewImpl?,
                    params2 as s2_2?
                )
            }
            3 -> {
                MaxFullscreenAdImpl.b_2.f(
                    params1 as MaxFullscreenAdImpl.b_2?,
                    params2 as t2_2?
                )
            }
            4 -> {
                g_2.r(
                    params1 as g_2?,
                    params2 as Activity?
                )
            }
            5 -> {
                // The argument order is reversed here: params2 goes first and params1 second.
                ImageViewUtils.d(
                    params2 as Uri?,
                    params1 as ImageView?
                )
            }
            6 -> {
                y4_2.e(
                    params1 as y4_2?,
                    params2 as a3_2?
                )
            }
            7 -> {
                AppLovinAdapterAdViewListener.a(
                    params1 as AppLovinAdapterAdViewListener?,
                    params2 as AppLovinAd?
                )
            }
            else -> {
                // The casts sit inside the try, so a null or wrong-typed params1 is reported like
                // any other Exception. The exception is swallowed, not rethrown, and an Error is
                // not caught.
                try {
                    (params1 as Runnable).run()
                } catch (e: Exception) {
                    (params2 as ErrorReporter.Handler).report(e)
                }
            }
        }
    }
}
