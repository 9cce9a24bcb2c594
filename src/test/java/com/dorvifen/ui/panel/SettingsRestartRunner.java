package com.dorvifen.ui.panel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs the restart tests: DorviFen.restartApp ends in System.exit, which must not end the test JVM.
 * The application class is instrumented and its System.exit call records the status instead
 * (read it with {@link #exitStatus()}); nothing else of the program changes.
 */
public class SettingsRestartRunner extends RobolectricTestRunner {

    /**
     * The status lives in a System property, which is JVM-wide, rather than in a static field.
     */
    private static final String EXIT = "com.dorvifen.test.exit";

    public SettingsRestartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Robolectric's own interceptors are kept and this one is added to them.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Only this class is instrumented here, so only its System.exit calls are caught.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("com.dorvifen.DorviFen")
                .build();
    }

    /** The status the program passed to System.exit since the last call, or null. */
    public static String exitStatus() {
        // remove() reads and clears at once, so each status is seen once. The result is null when
        // there was no exit since the last read.
        return (String) System.getProperties().remove(EXIT);
    }

    public static void exit(int status) {
        // Kept as a string, so exit(0) reads back as "0".
        System.setProperty(EXIT, String.valueOf(status));
    }

    public static final class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // The call returns normally instead of ending the JVM, so code after System.exit in
            // the caller still runs.
            return (theClass, value, params) -> {
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // Must match System.exit's own shape, an int in and void out.
            return MethodHandles.lookup().findStatic(SettingsRestartRunner.class, "exit",
                    MethodType.methodType(void.class, int.class));
        }
    }
}
