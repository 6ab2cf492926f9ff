package draritor.integration.bus;

/**
 * Return an object remoting bus that can be configured various way.
 * @param <B>
 */
public interface ConfigurableBusInitializer<B> extends BusInitializer<B> {    
    /**
     * Retrieve bus from the Spring config.  
     * 
     * @param fromCurrentAppCtx
     */
    public void setFromCurrentAppCtx(boolean fromCurrentAppCtx);
    
    /**
     * URL containing visible to the environment.
     * @param resource
     */
    public void setSpringConfig(String resource);
 
    /**
     * Make the returned bus the thread default bus.
     */
    public void setProduceThreadLocalBus(boolean produceThreadLocalBus);
      
    /**
     * Produce default bus as well?
     */
    public void setProduceDefaultBus(boolean produceDefaultBus);

    /**
     * If 'true', force new bus creation even if the bus is reusable.
     * This option is overridden by the 'setFromCurrentAppCtx' and
     * 'setSpringConfig' options. 
     * @param forceCreate
     */
    public void setForceCreate(boolean forceCreate);
}
