/*
 * Dagger factory that produces a RemoteConfigManager by calling UiModule.provideMyBillPresenter,
 * and throws NullPointerException with the given message if that call returns null. It does no
 * caching itself.
 */
package com.jalvador.android.myvm.di.module;

import com.jalvador.android.myvm.remoteconfig.RemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProviderFactory implements Factory<RemoteConfigManager> {
    private final UiModule module;

    public ModuleProviderFactory(UiModule uiModule) {
        this.module = uiModule;
    }

    public static ModuleProviderFactory create(UiModule uiModule) {
        return new ModuleProviderFactory(uiModule);
    }

    public static RemoteConfigManager createModuleProvider(UiModule uiModule) {
        return provideModuleProvider(uiModule);
    }

    public static RemoteConfigManager provideModuleProvider(UiModule uiModule) {
        RemoteConfigManager remoteConfigManager = uiModule.provideMyBillPresenter();
        Preconditions.checkNotNull(remoteConfigManager, "Cannot return null from a non-@Nullable @Provides method");
        return remoteConfigManager;
    }

    @Override
    public RemoteConfigManager get() {
        // Each call runs the module method again, so two calls may yield different instances
        // unless the module itself returns a shared one.
        return createModuleProvider(this.module);
    }
}
