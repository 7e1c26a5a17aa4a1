/*
 * Builds a per-screen injector that holds one lazily created, cached RemoteConfigManager and
 * passes that same instance to a MainActivity, a MyBillFragment or a VmAemFragment through their
 * member injectors. Callers go through builder(), supply a UiModule with activityModule(...), then
 * call build() before any inject method; build() fails at once when the module is missing. The
 * cached provider is the only state, so all injections from one component share one instance,
 * while separate components each get their own.
 */
package com.jalvador.android.myvm.inject.component;

import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager;
import com.jalvador.android.myvm.billing.ui.ContentMembersInjector;
import com.jalvador.android.myvm.billing.ui.MyBillFragment;
import com.jalvador.android.myvm.di.module.ModuleProviderFactory;
import com.jalvador.android.myvm.di.module.UiModule;
import com.jalvador.android.myvm.feature.aem.VmAemFragment;
import com.jalvador.android.myvm.feature.aem.VmAemFragmentMembersInjector;
import com.jalvador.android.myvm.feature.main_activity.MainActivity;
import com.jalvador.android.myvm.feature.main_activity.MainActivityMembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityComponentImpl implements UiComponent {
    /**
     * DoubleCheck wraps this provider, so the first get() creates the value through the UiModule
     * and later calls return that same object.
     */
    private Provider<RemoteConfigManager> featureDependencyProvider;

    public static ActivityComponentBuilder builder() {
        return new ActivityComponentBuilder();
    }

    @Override
    public void injectMainActivity(MainActivity injectActivity) {
        injectMainActivityMembers(injectActivity);

    }

    @Override
    public void injectMyBillFragment(MyBillFragment injectFragment) {
        injectFeatureHost(injectFragment);

    }

    @Override
    public void injectVmAemFragment(VmAemFragment injectFragment) {
        injectVmAemFragmentMembers(injectFragment);

    }

    /**
     * Each helper reads the cached provider, so the activity and both fragment types injected by
     * this component receive an identical instance.
     */
    private MainActivity injectMainActivityMembers(MainActivity instance) {
        MainActivityMembersInjector.injectValue(instance, featureDependencyProvider.get());
        return instance;
    }

    private VmAemFragment injectVmAemFragmentMembers(VmAemFragment instance) {
        VmAemFragmentMembersInjector.injectValue(instance, featureDependencyProvider.get());
        return instance;
    }

    private MyBillFragment injectFeatureHost(MyBillFragment instance) {
        ContentMembersInjector.injectValue(instance, featureDependencyProvider.get());
        return instance;
    }

    private ActivityComponentImpl(ActivityComponentBuilder app) {
        initialize(app);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ActivityComponentBuilder app) {
        // Runs from the constructor, so the provider is set before any inject method can be
        // reached. Nothing is created until the first get().
        this.featureDependencyProvider = DoubleCheck.provider(ModuleProviderFactory.create(app.activityModule));
    }

    public static final class ActivityComponentBuilder {
        private UiModule activityModule;

        private ActivityComponentBuilder() {
        }

        /**
         * activityModule has no default, so this throws IllegalStateException naming UiModule if
         * the setter was never called.
         */
        public UiComponent build() {
            if (activityModule == null) {
                throw new IllegalStateException(UiModule.class.getCanonicalName() + " must be set");
            }
            return new ActivityComponentImpl(this);
        }

        public ActivityComponentBuilder activityModule(UiModule activityModule) {
            // A null module fails here with a NullPointerException instead of reaching build().
            Preconditions.checkNotNull(activityModule);
            this.activityModule = activityModule;
            return this;
        }
    }
}
