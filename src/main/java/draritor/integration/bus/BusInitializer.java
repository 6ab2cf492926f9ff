package draritor.integration.bus;

/**
 * Return an object remoting bus.
 * @param <B>
 */
public interface BusInitializer<B> {  
    /**
     * Return the initialized bus.
     * @return
     */
    public B init();
}
