/*
 * Builds the transformer that requests go through. It first swaps a session-dead response for a
 * re-login followed by a resend, then subscribes on the io scheduler, delivers on the Android main
 * thread and disposes at the given lifecycle event. The two public overloads differ only in taking
 * an Activity or a Fragment event, and both share ioToMainUntil.
 */
package com.velviro.retrofitrxjavalibrary.http.rx;

import com.velviro.retrofitrxjavalibrary.RetroFactory;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.bean.RetryLoginI;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换 + 生命周期绑定：在 io 线程请求，主线程回调，到指定生命周期事件时取消订阅。
 * 返回类型不带泛型参数，同一个方法既用于 Observable&lt;JsonResultModel&lt;T&gt;&gt; 也用于其它返回类型，
 * 调用处写的 &lt;T&gt; 只作标注。
 */
public class RxUtil {

    public static <T> ObservableTransformer applySchedulers(LifecycleProvider<ActivityEvent> provider, ActivityEvent event) {
        return ioToMainUntil(provider, event);
    }

    public static <T> ObservableTransformer applySchedulers(LifecycleProvider<FragmentEvent> provider, FragmentEvent event) {
        return ioToMainUntil(provider, event);
    }

    /**
     * session 失效时重新登录重发，io 线程请求、主线程回调，到 provider 的 event 时取消订阅
     */
    private static <E> ObservableTransformer ioToMainUntil(final LifecycleProvider<E> provider, final E event) {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // The retry step sits upstream of observeOn, so the session-dead response never
                // reaches the main thread; only the result that replaces it does.
                return retryLoginIfSessionDead(upstream)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.bindUntilEvent(event));
            }
        };
    }

    /**
     * 返回 code -1（session 失效）时，先调用 RetroFactory 设置的 RetryLoginI 重新登录，再重发一次原请求
     */
    private static Observable<Object> retryLoginIfSessionDead(final Observable<Object> upstream) {
        return upstream.flatMap(new Function<Object, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(Object o) throws Exception {
                // getInstance must already be initialised here, or this line throws; the
                // RetryLoginI is read per response, so one set after the request started still
                // applies.
                RetryLoginI retryLogin = RetroFactory.getInstance().getRetryLoginImpl();
                // Anything that is not a JsonResultModel with code -1 passes through unchanged, as
                // does every response when no RetryLoginI is set.
                if (retryLogin == null || !(o instanceof JsonResultModel)
                        || ((JsonResultModel) o).getCode() != JsonResultModel.CODE_SESSION_DEAD) {
                    return Observable.just(o);
                }
                // Each item the re-login emits resubscribes upstream once, which sends the
                // original request again; a re-login that completes without an item sends nothing,
                // and a re-login error reaches the observer's onError. The resent response goes
                // straight out without passing this check, so a second -1 is delivered as is.
                return retryLogin.retryLogin().flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(Object login) throws Exception {
                        return upstream;
                    }
                });
            }
        });
    }
}
