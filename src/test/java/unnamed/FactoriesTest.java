package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;

public class FactoriesTest {
    @Test
    public void factoriesProvideTheirValuesAndRejectNull() {
        ProvidedInstance given = new ProvidedInstance();
        assertSame(given, InstanceFactory.create(given).get());
        ProvidedInstance made = InstanceFactory.getInstance().get();
        assertTrue(made instanceof ProvidedObject);
        assertNotSame(made, InstanceFactory.getInstance().get());
        assertEquals("interstitial", InterstitialTypeProvider.getInstance().get());

        int[] calls = {0};
        ProvidedResult result = new ProvidedResult();
        ProviderModule module = () -> {
            calls[0]++;
            return calls[0] == 3 ? null : result;
        };
        assertSame(result, DelegatingSupplier.of(module).get());
        assertSame(result, new ResultProviderFactory(module).get());
        try {
            ResultProviderFactory.provideResult(module);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
        try {
            InstanceFactory.create(null).get();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void lifecycleForwarderReachesBothRepositoriesInOrder() {
        List<String> calls = new ArrayList<>();
        UserRepository user = new UserRepository() {
            public void onStart() { calls.add("user start"); }
            public void onStop() { calls.add("user stop"); }
            public void onPause() { calls.add("user pause"); }
            public void onResume() { calls.add("user resume"); }
        };
        SettingsRepository settings = new SettingsRepository() {
            public void onStarted() { calls.add("settings start"); }
            public void onStopped() { calls.add("settings stop"); }
        };
        LifecycleListener forwarder = (LifecycleListener) ProviderFactory.create(() -> user, () -> settings).get();
        forwarder.onStart();
        forwarder.onPause();
        forwarder.onResume();
        forwarder.onStop();
        assertEquals("[user start, settings start, user pause, user resume, user stop, settings stop]", calls.toString());
    }

    @Test
    public void executorWrappersBindTheProcessorToTheExecutor() {
        ListenerProcessor processor = new ListenerProcessor();
        Executor executor = Runnable::run;
        Set<ExecutorBinding<ClickListener>> bindings = ExecutorWrappers.wrapForClickListener(processor, executor);
        ExecutorBinding<ClickListener> binding = bindings.iterator().next();
        assertEquals(1, bindings.size());
        assertSame(processor, binding.listener);
        assertSame(executor, binding.executor);
        InitListenerGroup group = (InitListenerGroup) InitSetFactory.create(() -> ExecutorWrappers.wrapIfEnabled((InitListener) null, executor)).get();
        assertEquals(1, group.listeners.size());
    }
}
