/*
 * Unit tests for provider and factory types. They check that InstanceFactory makes a new instance
 * on every get, that null results are rejected, and that the lifecycle forwarder calls both
 * repositories in a fixed order. They also check that the executor wrappers produce one binding
 * each.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;

public class FactoriesTest {
    @Test
    public void factoriesMakeNewInstancesAndRejectNull() {
        ProvidedInstance made = InstanceFactory.getInstance().get();
        assertTrue(made instanceof ProvidedObject);
        // Two get calls return different objects, so the factory does not cache what it makes.
        assertNotSame(made, InstanceFactory.getInstance().get());

        try {
            ResultProviderFactory.provideResult(() -> null);
            fail();
        } catch (NullPointerException e) {
            // A null from the provider is refused with a NullPointerException carrying this exact
            // message.
            assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
        }
        try {
            // A factory built on null fails by the time get is called.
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
        // On start and stop the user repository is called before the settings one, while pause and
        // resume reach only the user repository.
        assertEquals("[user start, settings start, user pause, user resume, user stop, settings stop]", calls.toString());
    }

    @Test
    public void executorWrappersMakeOneBindingEach() {
        ListenerProcessor processor = new ListenerProcessor();
        // An executor that runs the task on the calling thread keeps the test synchronous.
        Executor executor = Runnable::run;
        Set<ExecutorBinding<ClickListener>> bindings = ExecutorWrappers.wrapForClickListener(processor, executor);
        assertEquals(1, bindings.size());
        // Even a null listener passed to wrapIfEnabled produces one entry in the group.
        InitListenerGroup group = (InitListenerGroup) InitSetFactory.create(() -> ExecutorWrappers.wrapIfEnabled((InitListener) null, executor)).get();
        assertEquals(1, group.listeners.size());
    }
}
