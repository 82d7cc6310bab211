package com.bravero.ymctoc;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the backend stand-in (package backendstub) loaded outside the
 * sandboxes. Robolectric makes one sandbox, with its own copy of every class, per configuration
 * (e.g. per GraphicsMode); a stand-in loaded in each would start one server per sandbox, and the
 * server settings (system properties, one per JVM) would name only the last one started. Loaded
 * once, it is one server for the whole JVM, as for a real app.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backendstub.")
                .build();
    }
}
