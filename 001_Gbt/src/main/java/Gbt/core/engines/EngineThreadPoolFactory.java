/*
 * A fluent builder over one factory instance: each setter writes straight into the protected
 * fields of AbstractEngineThreadFactory, and build hands back that same instance.
 */
package Gbt.core.engines;

/**
 * The engine's thread factory, configured through its {@link FactoryBuilder}.
 */
public class EngineThreadPoolFactory extends AbstractEngineThreadFactory {

    private EngineThreadPoolFactory() {
    }

    public static final class FactoryBuilder {
        /**
         * Created together with the builder, so calling build twice returns the same object, and
         * later setter calls still change it.
         */
        private final EngineThreadPoolFactory factory = new EngineThreadPoolFactory();

        public FactoryBuilder setPoolName(String poolName) {
            factory.poolName = poolName;
            return this;
        }

        public FactoryBuilder setThreadNumber(int threadNumber) {
            // No check here; createExecutorService lifts any value below 1 to one thread.
            factory.threadNumber = threadNumber;
            return this;
        }

        public FactoryBuilder setPoolType(EngineThreadPoolTypes poolType) {
            factory.poolType = poolType;
            return this;
        }

        public FactoryBuilder setPriority(int priority) {
            factory.priority = priority;
            return this;
        }

        public EngineThreadPoolFactory build() {
            return factory;
        }
    }
}
