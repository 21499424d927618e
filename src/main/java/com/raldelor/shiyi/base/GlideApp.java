package com.raldelor.shiyi.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

/**
 * The entry point that Glide's annotation processor generates for {@link MyGlideAppModule}:
 * {@code GlideApp.with(context)} gives the typed {@link GlideRequests}. Written by hand here (the
 * processor does not run), so the requests are tied to the application's lifetime, as Glide does
 * for a request made from a plain Context.
 */
public final class GlideApp {
    private static GlideRequests requests;

    private GlideApp() {
    }

    @NonNull
    public static synchronized GlideRequests with(@NonNull Context context) {
        if (requests == null) {
            Context applicationContext = context.getApplicationContext();
            requests = new GlideRequests(Glide.get(applicationContext), new ApplicationLifecycle(),
                    new RequestManagerTreeNode() {
                        @NonNull
                        @Override
                        public Set<RequestManager> getDescendants() {
                            return Collections.emptySet();
                        }
                    }, applicationContext);
        }
        return requests;
    }

    /** A lifecycle that has started and never stops. */
    private static final class ApplicationLifecycle implements Lifecycle {
        @Override
        public void addListener(@NonNull LifecycleListener listener) {
            listener.onStart();
        }

        @Override
        public void removeListener(@NonNull LifecycleListener listener) {
        }
    }
}
